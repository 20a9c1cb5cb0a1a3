/*
 * Holds one VM type's hardware, its per-interval price and its setup time. The short constructor
 * sets the memory, storage and bandwidth costs to 0 and copies SystemSetting.vmsetuptime as it
 * stands at that call. getPrice ignores the time and returns the same on-demand price, so
 * OndemandPricingModel's charges never vary over simulated time.
 */
package org.solvolia.intervalpricing;

import org.solvolia.SystemSetting;

/**
 * A VM type offered by a datacenter: its hardware and its on-demand price per pricing interval.
 */
public class VMconfig {
	/**
	 * Protected and FIX by default; no method here changes it.
	 */
	protected PricingModelInterface.PricingType pricetype = PricingModelInterface.PricingType.FIX;
	private final String configtype;
	private final String vmtype;
	private final long storagesize;
	private final double mips;
	private final int numberOfPes;
	private final int ram;
	private final long bw;
	private final String vmm;
	private final double price;
	/**
	 * IntervalPricingVM passes this to OndemandPricingModel as the length of a pricing interval.
	 */
	private final double interval;
	private final double costPerMem;
	private final double costPerStorage;
	private final double costPerBW;
	/**
	 * The only field with a setter, so the datacenter can be assigned after the config is built.
	 */
	private int datacenterid;
	private final double setuptime;

	public VMconfig(String configtype, String vmtype, long storagesize, double mips, int numberOfPes, int ram,
			long bw, String vmm, double price, double interval, double costPerMem, double costPerStorage,
			double costPerBW, int centerid, double setuptime) {
		this.configtype = configtype;
		this.vmtype = vmtype;
		this.storagesize = storagesize;
		this.mips = mips;
		this.numberOfPes = numberOfPes;
		this.ram = ram;
		this.bw = bw;
		this.vmm = vmm;
		this.price = price;
		this.interval = interval;
		this.costPerMem = costPerMem;
		this.costPerStorage = costPerStorage;
		this.costPerBW = costPerBW;
		this.datacenterid = centerid;
		this.setuptime = setuptime;
	}

	public VMconfig(String configtype, String vmtype, long storagesize, double mips, int numberOfPes, int ram,
			long bw, String vmm, double price, double interval, int centerid) {
		// A later change to SystemSetting.vmsetuptime does not reach configs that already exist.
		this(configtype, vmtype, storagesize, mips, numberOfPes, ram, bw, vmm, price, interval, 0, 0, 0, centerid,
				SystemSetting.vmsetuptime);
	}

	public PricingModelInterface.PricingType getPricetype() {
		return pricetype;
	}

	public String getVmtype() {
		return vmtype;
	}

	public double getMips() {
		return mips;
	}

	public int getNumberOfPes() {
		return numberOfPes;
	}

	/** The on-demand price of one pricing interval. */
	public double getOndemandPrice() {
		return price;
	}

	/** The price of one pricing interval at simulated time curtime. */
	public double getPrice(double curtime) {
		// curtime is unused, so this equals getOndemandPrice at every time.
		return price;
	}

	public double getInterval() {
		return interval;
	}

	public double getSetuptime() {
		return setuptime;
	}

	public int getDatacenterid() {
		return datacenterid;
	}

	public void setDatacenterid(int datacenterid) {
		this.datacenterid = datacenterid;
	}
}
