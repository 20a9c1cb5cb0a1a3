/*
 * Forecasts spot VM prices with a seasonal ARIMA model fitted in an embedded R engine.
 * UpdatePredict takes the price history from the last 3 weeks and 3 days and reduces every 60
 * samples to their 70% quantile. It fits the model to the newest learnstep values and caches an
 * hourly forecast per config in the inherited map. getPredictedPrice refits when the cached
 * forecast is stale, then returns the forecast value nearest the requested time, or else the
 * current history price. All R work shares one Rengine and named R globals, so the eval steps must
 * run in their given order.
 */
package org.solvolia.spotpriceprediction;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.cloudbus.cloudsim.Log;
import org.cloudbus.cloudsim.core.CloudSim;
import org.solvolia.FuncLib;
import org.solvolia.SystemParameters;
import org.solvolia.intervalpricing.PriceSegment;
import org.solvolia.intervalpricing.SpotVMconfig;
import org.rosuda.JRI.REXP;
import org.rosuda.JRI.Rengine;

public class SeasonARIMA extends SpotPriceForecast {

	/**
	 * Source of the simulation clock in seconds, which every date lookup here is based on.
	 */
	protected CloudSim CloudSim = null;
	
	String spotpricepath = null;
	private Rengine re = null;
	/**
	 * Minimum number of reduced values needed for a fit; below it UpdatePredict returns null.
	 */
	int learnstep = 504;
	int updatestep = 3;
	/**
	 * Forecast horizon in reduced steps: 168 + 3 + 5 = 176.
	 */
	int prestep = 168+updatestep+5;
	
	
	public SeasonARIMA(CloudSim cs) {
		CloudSim = cs;

		re = SystemParameters.InitEngine();
		spotpricepath=SystemParameters.spotpricepath;
		File direct = new File(SystemParameters.spotpricepath);
		// Falls back to the second configured path when the first one does not exist on disk.
		if (!direct.exists()) {
			spotpricepath = SystemParameters.spotpricepath2;
		}
	}

	@Override
	public void CheckPredictprice(SpotVMconfig scf) {

	}


	@Override
	public PriceSegment UpdatePredict(SpotVMconfig scf) {
		Date curdate = getDateofSimulationTime(CloudSim.clock());
		Calendar curcal = Calendar.getInstance();
		curcal.setTime(curdate);
		Calendar startcal = Calendar.getInstance();
		startcal.setTime(curdate);
		// Moves the window start back 3 weeks, then 3 more days, so it begins 24 days before now.
		startcal.add(Calendar.WEEK_OF_YEAR, -3);
		startcal.add(Calendar.DAY_OF_YEAR, -3);
		PriceSegment pseg = scf.getPriceHistory(startcal.getTime(), curcal
				.getTime(), CloudSim.clock());
		if (pseg == null) {
			Log.printLine("ERROR:No price history before " + curdate);
			return null;
		}

		// every 60 samples are reduced to one hourly value (70% quantile)
		int count = 0;
		// fsamp starts as 1, but the first write goes to index k=1 and overwrites it. fsamp
		// therefore ends with one value per complete group of 60, or keeps length 1 if there is
		// none.
		re.eval("fsamp<-1");
		re.eval("k<-1");
		String timeseries = "c(";
		for (int i = 1; i <= pseg.datelist.size(); i++) {
			double price = pseg.pricelist.get(i - 1).doubleValue();
			// A trailing group shorter than 60 samples is never sent to R, so it is dropped.
			if (++count == 60) {

				timeseries = timeseries + String.valueOf(price) + ")";
				re.eval("hourdata<-" + timeseries);
				re.eval("fsamp[k]<-quantile(hourdata,probs=0.7)");
				re.eval("k<-k+1");
				count = 0;
				timeseries = "c(";
			} else {
				timeseries = timeseries + String.valueOf(price) + ",";
			}

		}

		re.eval("fsamp").asDoubleArray();

		re.eval("Lsamp<-length(fsamp)");
		REXP length_f = re.eval("length(fsamp)");
		int totallength = length_f.asInt();

		// For example, 500 complete groups give length 500, which is under 504, so no forecast is
		// made.
		if (totallength < learnstep) {
			Log.printLine("ERROR:The length of existing price is "
					+ totallength + ", smaller than learnstep:" + learnstep);
			return null;
		}

		re.eval("learnstep<-" + String.valueOf(learnstep));
		re.eval("prestep<-" + String.valueOf(prestep));

		// Takes the tail from index Lsamp-learnstep to Lsamp. For Lsamp 576 that is indices
		// 72..576, which is 505 values.
		re.eval("temp<-fsamp[(Lsamp-learnstep):Lsamp]");		

		// AR(1) with a seasonal AR(1) term and one seasonal difference over a period of 24.
		re
				.eval("ar1maorigi=arima(temp,order=c(1,0,0),seasonal=list(order=c(1,1,0),period=24))");
		// The forecast for prestep steps is read from the pred component of b.
		re
				.eval("b=plot(ar1maorigi,n.ahead=prestep,type='b',xlab='time',ylab='price',Plot=FALSE)");
		PriceSegment predictedseg = null;
		if (PredictedPriceSegmentmap.containsKey(scf)) {
			predictedseg = PredictedPriceSegmentmap.get(scf);
		} else {
			predictedseg = new PriceSegment();
			PredictedPriceSegmentmap.put(scf, predictedseg);
		}
		// The cached entry is reused and emptied, so a failed fit leaves nothing stale in it.
		predictedseg.datelist.clear();
		predictedseg.pricelist.clear();


		REXP predictedarrayrep = re.eval("b$pred");


		// fall back to simpler seasonal models when the fit yields no prediction
		if (predictedarrayrep == null
				|| predictedarrayrep.rtype == REXP.XT_NULL) {
			// First retry: drops the seasonal AR term and keeps only the seasonal difference.
			re
					.eval("ar1maorigi=arima(temp,order=c(1,0,0),seasonal=list(order=c(0,1,0),period=24))");
			Log.printLine("Predict retry begin WARNING WARNING WARNING WARNING WARNING !!!!!!");
			re
					.eval("b=plot(ar1maorigi,n.ahead=prestep,type='b',xlab='time',ylab='price',Plot=FALSE)");
			Log.printLine("Predict finish");
			predictedarrayrep = re.eval("b$pred");
			
			if(predictedarrayrep == null
					|| predictedarrayrep.rtype == REXP.XT_NULL){
				// Second retry: the same model, fitted with method 'CSS'.
				re
				.eval("ar1maorigi=arima(temp,order=c(1,0,0),seasonal=list(order=c(0,1,0),period=24),method='CSS')");
				Log.printLine("Predict retry again begin WARNING WARNING WARNING WARNING WARNING !!!!!!");
		re
				.eval("b=plot(ar1maorigi,n.ahead=prestep,type='b',xlab='time',ylab='price',Plot=FALSE)");
		Log.printLine("Predict finish");
		predictedarrayrep = re.eval("b$pred");
				
			}
		}

		if (predictedarrayrep != null && predictedarrayrep.rtype != REXP.XT_NULL) {
			double[] predictedarray = predictedarrayrep.asDoubleArray();
			Calendar tempcal = Calendar.getInstance();
			tempcal.setTime(curdate);

			String predicted = "";
			for (int i = 0; i < predictedarray.length; i++) {
				// The first predicted date is one hour after curdate, and each later value adds
				// one more hour.
				tempcal.add(Calendar.HOUR, 1);
				predictedseg.datelist.add(tempcal.getTime());				
				predicted = predicted + predictedarray[i] + ",";
				if (Double.isNaN(predictedarray[i])) {
					// NaN is stored as 0, which getPredictedPrice treats as no usable prediction.
					predictedarray[i] = 0;
				}
				predictedseg.pricelist.add(predictedarray[i]);
			}
		}else
		{
			// The entry is removed, but the emptied segment is still returned. The caller then
			// finds no matching date and uses the history price.
			PredictedPriceSegmentmap.remove(scf);
		}

		// Clears the R globals from the shared engine so the next fit starts without leftovers.
		re.eval("rm(f)");
		re.eval("rm(ar1maorigi)");
		re.eval("rm(temp)");
		re.eval("rm(fsamp)");
		re.eval("rm(b)");
		re.eval("rm(Filteredtemp)");
		re.eval("rm(model2)");
		re.eval("rm(rw)");
		re.eval("gc()");

		return predictedseg;
	}

	@Override
	public double getPredictedPrice(SpotVMconfig scf, double time) {
		// Shifts time back a week at a time until it is within a week of now. For example, clock 0
		// and time 1,000,000 become 395,200.
		double predistance = Math.abs(time - CloudSim.clock());
		double limittime = 60 * 60 * 24 * 7;
		while (predistance > limittime) {
			time = time - limittime;
			predistance = Math.abs(time - CloudSim.clock());
		}
		Date requiredate = getDateofSimulationTime(time);
		Date currentdate = getDateofSimulationTime(CloudSim.clock());
		PriceSegment predictedseg = null;
		if (PredictedPriceSegmentmap.containsKey(scf)) {
			predictedseg = PredictedPriceSegmentmap.get(scf);

			if (predictedseg.datelist.size() > 0) {
				Date fromdate = predictedseg.datelist.get(0);
				long distance = Math.abs(currentdate.getTime()
						- fromdate.getTime());
				// (3-1) hours is 7,200,000 ms. A forecast whose first date is more than 2 hours
				// from now gets refitted.
				double refitmillis = (updatestep - 1) * 60 * 60 * 1000;
				if (distance > refitmillis) {

					predictedseg = UpdatePredict(scf);
				}

			}

		} else {
			predictedseg = UpdatePredict(scf);
		}

		// Null when the history is missing or shorter than learnstep.
		if (predictedseg == null) {
			Log.printLine("WARNNING:predictedseg==null in getPredictedPrice using current price");
			return scf.getHistoryPrice(FuncLib.getDateofSimulationTime(CloudSim.clock()));
		}

		long requiredatetime = requiredate.getTime();
		long shortestdistance = Long.MAX_VALUE;
		int closestindex = -1;
		double onehourmis = 1 * 1000 * 60 * 60;
		double predictedcurprice = -1.0;
		// A linear scan that keeps the index of the predicted date closest to the requested date.
		for (int i = 0; i < predictedseg.datelist.size(); i++) {
			Date tempdate = predictedseg.datelist.get(i);
			long temptime = tempdate.getTime();
			long distance = Math.abs(temptime - requiredatetime);
			if (distance < shortestdistance) {
				closestindex = i;
				shortestdistance = distance;
			}

		}
		// A match counts only within one hour. Otherwise the method warns and uses the current
		// history price.
		if (closestindex != -1 && shortestdistance < onehourmis) {
			double price = predictedseg.pricelist.get(closestindex)
					.doubleValue();
			// A non-positive value, including NaN that was stored as 0, falls back to the current
			// history price.
			if (price <= 0) {
				return scf.getHistoryPrice(FuncLib.getDateofSimulationTime(CloudSim.clock()));
			} else {
				return price;
			}
		} else {
			Log
					.printLine("WARNING:Can not find the price within one hour for given time"
							+ requiredate);
		}

		return scf.getHistoryPrice(FuncLib.getDateofSimulationTime(CloudSim.clock()));
	}


	/**
	 * Adds time, in seconds, to the configured start date, which is parsed in the default time
	 * zone. Returns null if that date fails to parse.
	 */
	public Date getDateofSimulationTime(double time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			Date startdate = sdf.parse(SystemParameters.startsimulationtime);
			long startmillis = startdate.getTime();
			long timemills = (long) (startmillis + time * 1000);
			Date enddate = new Date();
			enddate.setTime(timemills);
			return enddate;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return null;

	}

}
