/*
 * Abstract contract for spot price forecasters: check a forecast, update it for a config, and look
 * up a predicted price at a simulation time.
 */
package org.solvolia.spotpriceprediction;

import java.util.HashMap;

import org.solvolia.intervalpricing.PriceSegment;
import org.solvolia.intervalpricing.SpotVMconfig;

public abstract class SpotPriceForecast {
	
	
	/**
	 * Forecasts cached per VM config, filled, reused and removed by subclasses.
	 */
	protected HashMap<SpotVMconfig, PriceSegment> PredictedPriceSegmentmap = new HashMap<SpotVMconfig, PriceSegment>();
	
	public abstract void CheckPredictprice(SpotVMconfig scf);
	
	public abstract PriceSegment UpdatePredict(SpotVMconfig scf);
	
	public abstract double getPredictedPrice(SpotVMconfig scf,double time);
	

}
