package org.solvolia.intervalpricing;

/**
 * How a rented VM is charged: per pricing interval from its pricing start time.
 */
public interface PricingModelInterface {
	enum PricingType {
		FIX, SPOT
	}

	PricingType getPricingType();

	/** The prices charged so far, as the last getCost(curtime) call listed them. */
	String getPricearray();

	/** Cost of the rent between begintime and endtime, partial intervals prorated. */
	double getCost(double begintime, double endtime);

	/** Cost of the rent from the start to curtime, in whole intervals. */
	double getCost(double curtime);

	double getPricingStarttime();

	double getPricePerUnit();

	double getLengthofPriceInterval();

	void addNewinterval();

	int getRentedIntervals();

	/** Time left in the interval that has been paid for at totime. */
	double getLeftLengthOnRentedinterval(double totime);
}
