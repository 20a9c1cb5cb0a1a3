/*
 * Abstract base for job runtime distributions. Subclasses supply sampling, seeding, cloning, mean,
 * standard deviation and maximum, while this class holds the distribution type and a fixed runtime
 * that defaults to -1.
 */
package org.solvolia.stochasticruntime;

import org.solvolia.SystemParameters;

public abstract class RuntimeDistribution {

	protected SystemParameters.DistributionType type;

	// the time used for when we set to fixed runtime
	protected double fixedtime = -1;

	public abstract double getRunTime();

	public abstract void setSeedTime(double seedTime);

	public abstract RuntimeDistribution Clone();

	public abstract double getAverageTime();

	public abstract double getStandardDeviation();
	
	public SystemParameters.DistributionType getDistributeType()
	{
		return type;
	}
	
	/**
	 * Only stores the value; subclasses decide how getRunTime uses it.
	 */
	public void setFixedTime(double fixedtime)
	{
		this.fixedtime =fixedtime;
	}
	
	public abstract double getMaximumtime();
	


}
