package org.solvolia.intervalpricing;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cloudbus.cloudsim.Log;
import org.solvolia.FuncLib;
import org.solvolia.SystemParameters;

/**
 * Charges a spot VM per pricing interval, each interval at the spot price in effect at its start.
 */
public class SpotPricingModel implements PricingModelInterface {

	private String costarray= "";
	public PricingType ptype = PricingType.SPOT;

	private SpotVMconfig vmconfig;//the spot VM configuration providing the prices
	double starttime;// start rent time
	double intervallength;// the length of the Pricing interval;
	double setuptime;
	double bid;
	
	
	public double getOutofbidtime() {
		return outofbidtime;
	}

	public void setOutofbidtime(double outofbidtime) {
		this.outofbidtime = outofbidtime;
	}

	/**
	 * -1 means no out-of-bid event has happened; both getCost methods test for exactly -1.
	 */
	private double outofbidtime=-1;// the out of bid time point.

	/**
	 *
	 * @param starttime
	 *            the time point to start the rent the VM
	 * @param intervallength
	 *            The length of pricing interval of the cloud provider. e.g.,
	 *            EC2 is an hour, and the interval begin and end time is the
	 *            integral multiples of hour.
	 * @param pvmconfig the spot VM configuration providing the prices.
	 */
	
	public SpotPricingModel(double setuptime,double starttime, double intervallength,SpotVMconfig pvmconfig,double pbid){
		this.starttime = starttime;
		this.intervallength = intervallength;
		this.setuptime=setuptime;
		vmconfig=pvmconfig;
		bid=pbid;
		
		// Intervals shorter than 1.0 are raised to 1.0, so the interval loops in getCost always
		// advance.
		if (intervallength<1.0) {
			this.intervallength=1.0;
		}
	}

	@Override
	public PricingType getPricingType() {
		return ptype;
	}
	@Override
	public String getPricearray() {
		return costarray;
	}

	public double getPrice(double time) {
		return vmconfig.getPrice(FuncLib.getDateofSimulationTime(time));
	}
	/**
	 * Return the cost of renting the VM from begintime to endtime.
	 * @param begintime
	 * @param endtime
	 * @return
	 */
	@Override
	public double getCost(double begintime, double endtime) {
		//if the begintime is before the starttime, we set the begintime to the starttime
		if (begintime<starttime) {
			begintime=starttime;
		}
		
		// find the starttime pricing point and endpricing tpoint
		double index=Math.floor((begintime-starttime)/intervallength);
		// Aligns to the interval grid from starttime. E.g. starttime 100, interval 3600, begintime
		// 5000 give index 1, so the first interval runs from 3700 to 7300.
		double beginpricepoint = this.starttime + index * intervallength;
		double nextpricepoint = beginpricepoint + intervallength;
		
		
		double totalcost = 0;
		while (beginpricepoint<endtime) {
			double price=getPrice(beginpricepoint);
			double intervalstart=beginpricepoint;
			if (intervalstart<begintime) {
				intervalstart=begintime;
			}
			double intervalfinishtime=nextpricepoint;
			if (intervalfinishtime >= endtime) {
				// After an out-of-bid termination, the interval that reaches endtime is not
				// charged at all.
				if (outofbidtime!=-1) {//if the VM has been terminated
					return totalcost;
				}
				else {
					intervalfinishtime = endtime;
				}
				
			}
			// Partial intervals are prorated, e.g. price 0.2 over 1800 of a 3600 interval costs
			// 0.1.
			double cost=price*((intervalfinishtime - intervalstart)/intervallength );
			totalcost = totalcost + cost;
			beginpricepoint = nextpricepoint;
			nextpricepoint = nextpricepoint + intervallength;
		}
		return totalcost;
	}
	
	/**
	 * Return the cost of renting the VM, the curtime should be later than the starttime of the VM
	 */
	@Override
	public double getCost(double curtime) {
		if (curtime<starttime) {
			return 0;
		} 
		double totalcost = 0;
		double pricingpoint=starttime;
		double finishtime=curtime;
		// Once out of bid, charging stops at outofbidtime whatever curtime is.
		if (outofbidtime!=-1) {
			finishtime=outofbidtime;
		}
		// Rebuilt on every call, with one "price-" entry per charged interval.
		costarray="";
		double setupprice=-1;
		double cprice=-1;
		int intervals=0;
		while (true) {
			cprice=getPrice(pricingpoint);
			// -1 means no price data for this point, and the cost is then reported as
			// Double.MAX_VALUE.
			if (cprice == -1) {
				return Double.MAX_VALUE;
			}
			if (setupprice == -1) {
				setupprice = cprice;
			}
			// Intervals ending before finishtime are charged in full at their start price, not
			// prorated.
			if (!FuncLib.LessDouble(pricingpoint+intervallength, finishtime, -6)) {
				break;
			}
			totalcost += cprice;
			intervals++;
			// add the cost array
			costarray = costarray + String.valueOf(cprice) + "-";
			pricingpoint += intervallength;
		}
		//if this is the last interval, we should determine whether we should calculate this interval or not because of the outofbidtime.
		if (FuncLib.EqualDouble(pricingpoint+intervallength, finishtime, -6)) {//the last price interval
			// The last interval ends at finishtime, so it is charged in full.
			totalcost += cprice;
			intervals++;
			// add the cost array
			costarray = costarray + String.valueOf(cprice) + "-";
		}
		else if(outofbidtime!=-1){
			// Ended by out of bid: the unfinished last interval is free and marked "-uncharge".
			Log.printLine("Message:"+curtime+" outofbidtime:"+outofbidtime + "-starttime:" + starttime+",intervals:"+intervals);
			Log.printLine("Message:The vm is destroyed by out of bid event and the last interval is not charged");
			costarray = costarray + "-uncharge";
		}
		else {//the last pricing interval because of the end of workflow.
			// Otherwise the whole last interval is charged even though it ends after finishtime.
			totalcost += cprice;
			intervals++;
			// add the cost array
			costarray = costarray + String.valueOf(cprice) + "-";
			Log.printLine(curtime+" curtime:"+ curtime+ "-starttime:" + starttime+",intervals:"+intervals);
		}
		return totalcost;
	}
	@Override
	public double getPricingStarttime() {
		return starttime;
	}
	@Override
	public double getPricePerUnit() {
		return 0;
	}
	@Override
	public double getLengthofPriceInterval() {
		return intervallength;
	}
	
	/**
	 * Return how many pricing intervals have been rented for the VM.
	 * @return
	 */
	private int rentedintervals = 1;
	@Override
	public void addNewinterval() {
		rentedintervals=rentedintervals+1;
	}
	@Override
	public int getRentedIntervals() {
		return rentedintervals;
	}
	
	/**
	 * This method determines when the VM get an out of bid from the Amazon. 
	 * While the amazon only use the current price, so we can not find the future price. 
	 * Here, we assume the current price is the future price. Then we can find when this VM could get an out of bid event.
	 * @param curtime is the time when checking the out of bid time.
	 * @return the out of bid time, Long.MAX_VALUE if none is found, or -1 if the start date can not be parsed.
	 */
	public long getOutofbidTime(double curtime){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			Date startdate = sdf.parse(SystemParameters.startsimulationtime);
			long startmillis = startdate.getTime();
			
			// curtime is taken as seconds after the simulation start date.
			long srentmills = (long) (startmillis + curtime * 1000);
			Date startrentdate=new Date();
			startrentdate.setTime(srentmills);
			
			Date tdate = vmconfig.getOutofbidTime(startrentdate,bid);
			if (tdate==null) {
				return Long.MAX_VALUE;
			}
			// Seconds from the simulation start, not from curtime; any millisecond remainder is
			// truncated.
			long outofbidtime = (tdate.getTime() - startdate.getTime()) /1000;
			return outofbidtime;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/*
	 *get the remaining length of the current rented pricing interval 
	 *The totime should be later than the start time.
	 **/
	@Override
	public double getLeftLengthOnRentedinterval(double totime) {
		// E.g. starttime 0, interval 3600, totime 5000: ceil gives 2, leaving 7200 - 5000 = 2200.
		// On an exact boundary the result is 0.
		double ceildv = Math.ceil((totime - starttime) / intervallength);
		double freelength = ceildv * intervallength - (totime - starttime);
		return freelength;
	}




}
