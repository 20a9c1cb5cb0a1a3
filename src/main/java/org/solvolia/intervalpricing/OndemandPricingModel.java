/*
 * Charges a rented VM at its config's per-interval price, starting from a fixed start time.
 * getCost(curtime) bills every interval that has begun, while getCost(begintime, endtime) prorates
 * by fraction of an interval. getLeftLengthOnRentedinterval gives the time to the next pricing
 * point. The rentedintervals counter moves only through addNewinterval and is never used by the
 * cost methods.
 */
package org.solvolia.intervalpricing;

/**
 * Charges an on-demand VM its config's price for each pricing interval from the start of the rent,
 * the way SpotPricingModel charges a spot VM.
 */
public class OndemandPricingModel implements PricingModelInterface {
	private final VMconfig vmconfig;
	private final double starttime;
	private double intervallength;
	private int rentedintervals = 1;

	public OndemandPricingModel(double starttime, double intervallength, VMconfig vmconfig) {
		this.starttime = starttime;
		this.intervallength = intervallength;
		this.vmconfig = vmconfig;
		// An interval below 1 s is raised to 1 s, so the divisions by intervallength below never
		// divide by zero.
		if (intervallength < 1.0) {
			this.intervallength = 1.0;
		}
	}

	@Override
	public PricingType getPricingType() {
		return PricingType.FIX;
	}

	@Override
	public String getPricearray() {
		return String.valueOf(getPricePerUnit());
	}

	@Override
	public double getCost(double begintime, double endtime) {
		begintime = Math.max(begintime, starttime);
		if (endtime <= begintime) {
			return 0;
		}
		// For example, price 2, interval 60 and the span 0 to 90 give 2 * 90 / 60 = 3.
		return vmconfig.getPrice(begintime) * (endtime - begintime) / intervallength;
	}

	@Override
	public double getCost(double curtime) {
		if (curtime < starttime) {
			return 0;
		}
		// With start 0 and interval 60, curtime 120 bills 2 intervals and 121 bills 3. The 1e-6
		// keeps a time a rounding error past a boundary from adding an interval, and curtime equal
		// to start still bills 1.
		double intervals = Math.max(1, Math.ceil((curtime - starttime) / intervallength - 1e-6));
		return vmconfig.getPrice(curtime) * intervals;
	}

	@Override
	public double getPricingStarttime() {
		return starttime;
	}

	@Override
	public double getPricePerUnit() {
		return vmconfig.getOndemandPrice();
	}

	@Override
	public double getLengthofPriceInterval() {
		return intervallength;
	}

	@Override
	public void addNewinterval() {
		rentedintervals++;
	}

	@Override
	public int getRentedIntervals() {
		return rentedintervals;
	}

	@Override
	public double getLeftLengthOnRentedinterval(double totime) {
		// With start 0 and interval 60, totime 100 gives 2 * 60 - 100 = 20; totime exactly 120
		// gives 0, not a whole interval.
		double ceildv = Math.ceil((totime - starttime) / intervallength);
		return ceildv * intervallength - (totime - starttime);
	}
}
