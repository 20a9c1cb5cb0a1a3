/*
 * Spot VM that adds no members of its own; its constructor passes every argument unchanged to
 * SpotVM.
 */
package org.solvolia.intervalpricing;

import org.cloudbus.cloudsim.CloudletScheduler;

public class SpotVMSFDuration extends SpotVM{
	public SpotVMSFDuration(int id, int userId, SpotVMconfig cf,CloudletScheduler cloudletScheduler,double pbid,double curtime) {
		super(id, userId, cf, cloudletScheduler,pbid,curtime);
	}
}
