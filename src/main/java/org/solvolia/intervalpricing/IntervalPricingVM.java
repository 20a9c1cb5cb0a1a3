package org.solvolia.intervalpricing;

import org.cloudbus.cloudsim.CloudletScheduler;
import org.cloudbus.cloudsim.Vm;

/**
 * A VM rented per pricing interval: its config, its pricing model, its state (ElasticSimTags VM
 * statuses) and the release flag that ends the rent at the next pricing point.
 */
public class IntervalPricingVM extends Vm {
	private final VMconfig config;
	private PricingModelInterface pricemodel;
	private boolean release = false;
	private int state = 0;
	private double creatingrequestsendtime = -1;

	public IntervalPricingVM(int id, int userId, VMconfig cf, CloudletScheduler cloudletScheduler, double curtime) {
		super(id, userId, cf.getMips(), cf.getNumberOfPes(), cloudletScheduler);
		this.config = cf;
		this.pricemodel = new OndemandPricingModel(curtime, cf.getInterval(), cf);
	}

	public VMconfig getConfig() {
		return config;
	}

	public PricingModelInterface getPricemodel() {
		return pricemodel;
	}

	public void setPricemodel(PricingModelInterface pricemodel) {
		this.pricemodel = pricemodel;
	}

	public boolean isRelease() {
		return release;
	}

	public void setRelease(boolean release) {
		this.release = release;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setCreatingrequestsendtime(double creatingrequestsendtime) {
		this.creatingrequestsendtime = creatingrequestsendtime;
	}
}
