/*
 * Spot-priced VM that keeps its bid and charges through a pricing model built from the same
 * config.
 */
package org.solvolia.intervalpricing;

import org.cloudbus.cloudsim.CloudletScheduler;

public class SpotVM extends IntervalPricingVM{
	private double bid=0.0;
	public SpotVM(int id, int userId, SpotVMconfig cf, CloudletScheduler cloudletScheduler,double pbid,double curtime) {
		super(id, userId, cf, cloudletScheduler, curtime);

		this.bid=pbid;
		// Charging starts at curtime.
		setPricemodel(new SpotPricingModel(cf.getSetuptime(), curtime, cf.getInterval(), cf, pbid));
	}
	public double getBid() {
		return bid;
	}
	

}
