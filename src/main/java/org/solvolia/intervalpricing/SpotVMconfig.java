package org.solvolia.intervalpricing;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonReader;

import org.cloudbus.cloudsim.Log;
import org.solvolia.FuncLib;
import org.solvolia.SystemParameters;

/**
 * Spot VM configuration priced from loaded history; all lookups scan finalpseg and expect its
 * dates ascending.
 */
public class SpotVMconfig extends VMconfig {
	PriceSegment finalpseg=new PriceSegment();
	public SpotVMconfig(String configtype, String vmtype, long storagesize, double mips, int numberOfPes, int ram,
			long bw, String vmm, double price, double interval, double costPerMem, double costPerStorage,
			double costPerBW,int centerid,double setuptime) {
		super(configtype, vmtype, storagesize, mips, numberOfPes, ram, bw, vmm, price, interval, costPerMem,
				costPerStorage, costPerBW,centerid,setuptime);
		
		this.pricetype = PricingModelInterface.PricingType.SPOT;
	}
	
	public SpotVMconfig(String configtype, String vmtype, long storagesize, double mips, int numberOfPes, int ram,
			long bw, String vmm, double price, double interval,int centerid) {
		super(configtype,  vmtype,  storagesize,  mips,  numberOfPes,  ram,
				 bw,  vmm,  price,  interval,centerid);

		this.pricetype = PricingModelInterface.PricingType.SPOT;
	}

	@Override
	public double getPrice(double curtime) {
		Date curdate=FuncLib.getDateofSimulationTime(curtime);
		return getPrice(curdate);
	}
	
	public double getHistoryPrice(Date tdate) {
		return getPrice(tdate);
	}

	protected double getPrice(Date cdate) {
		PriceSegment pseg = getPrices(cdate, cdate);
		// Uses the first entry of the segment; -1 is the value callers test for missing data.
		if (pseg!=null &&pseg.datelist.size()>0) {
			return pseg.pricelist.get(0);
		}
		Log.printLine("ERROR: We can not find the price of date:"+cdate.toString()+"Because we do not have the data. we need to check the price files");
		return -1;
	}
	/**
	 * Parses the two times and returns the price segment between them.
	 * @param starttime
	 * @param endtime
	 * @return
	 */
	protected PriceSegment getPrices(String starttime,String endtime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			Date sdate=sdf.parse(starttime);
			Date edate=sdf.parse(endtime);
			return getPrices(sdate,edate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	
	public PriceSegment getPriceHistory(Date sdate,Date edate,double curtime){
		Date curdate=FuncLib.getDateofSimulationTime(curtime);
		// Refuses an end date after the current simulated time unless both fall in the same
		// minute.
		if (curdate.before(edate)&&!FuncLib.isSameMinute(edate, curdate)){
			//the edate is after the curdate.
			Log.printLine("ERROR:the required price is after the current time");
			return null;
		} else
			return getPrices(sdate,edate);
	}
	
	public Date getOutofbidTime(Date startrentdate,double bid){
		//the first price above the bid at or after the start of the rent
		for(int i=0;i<finalpseg.datelist.size();i++) {
			Date tdate=finalpseg.datelist.get(i);
			if (!tdate.before(startrentdate)) {
				if (finalpseg.pricelist.get(i)>bid) {
					
					return tdate; //find the out of bid time
				}
			}
		}
		return null;
	}
	/**
	 * The method returns the price segment with the start date sdate, and end date edate.
	 * When the edate differs from the sdate, it returns all the prices whose datestamp lies between the two times,
	 * each widened by one minute.
	 * Else it returns the price in effect at sdate.
	 * @param sdate
	 * @param edate
	 * @return The price segment with datestamps between sdate and edate.
	 */
	protected PriceSegment getPrices(Date sdate,Date edate) {
		try {
			PriceSegment pseg=new PriceSegment();
			if (sdate.compareTo(edate)!=0) {
				// Widens the range by one minute each way by changing the caller's own Date
				// objects.
				sdate.setTime(sdate.getTime()-60000L);
				edate.setTime(edate.getTime()+60000L);
				for(int i=0;i<finalpseg.datelist.size();i++) {
					Date tstamp=finalpseg.datelist.get(i);
					if (tstamp.compareTo(sdate)>=0 && tstamp.compareTo(edate)<=0) {
						pseg.datelist.add(tstamp);
						pseg.pricelist.add(finalpseg.pricelist.get(i));
					}
					// Stopping at the first later timestamp relies on ascending dates.
					if (tstamp.compareTo(edate)>0) {
						break;
					}
					
				}
			}
			else {//edate=sdate

				// Equal dates: find the sample whose span, from its timestamp to the next one,
				// holds sdate.
				for(int i=0;i<finalpseg.datelist.size();i++) {
					Date tstamp=finalpseg.datelist.get(i);
					Date tnext=null;
					if (i+1<finalpseg.datelist.size()) {
						tnext=finalpseg.datelist.get(i+1);
					}
					// Before the first sample, its price is accepted only within one minute.
					if (i==0 &&tstamp.after(sdate)) {
						double distance=Math.abs(tstamp.getTime()-sdate.getTime());
						if (distance<60000.0) {//if the distance is within 1 min
							pseg.datelist.add(tstamp);
							pseg.pricelist.add(finalpseg.pricelist.get(i));
							break;
						} else {
							Log.printLine("ERROR:SpotVMConfig: sdate.before(tstamp)"+sdate);
							return null;
						}
					}
					else if (tnext!=null && !sdate.before(tstamp) && sdate.before(tnext)) {
						pseg.datelist.add(tstamp);
						pseg.pricelist.add(finalpseg.pricelist.get(i));
						break;
					}
					else if (sdate.after(tstamp) && tnext==null) {
						// Past the last sample there is no next timestamp to bound the price, so
						// the data counts as too short.
						Log.printLine("ERROR:SpotVMConfig: sdate.after(tstamp) the spot price data is not enough");
						return null;
					}
				}
			}
			// Also reached when sdate equals the last timestamp exactly, since no branch above
			// matches it.
			if (pseg.datelist.size()==0) {
				Log.printLine("ERROR:SpotVMConfig: pseg.datelist.size()==0");
				return null;
			}

			return pseg;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception gives null, the same result as missing data.
			return null;
		}
	}
	
	
	/**
	 * If either date fails to parse, the file is skipped with only a stack trace.
	 */
	public void AddpriceFiles(String stime,String etime,String pricefile){
		//load the pricing files
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			Date sdate=sdf.parse(stime);
			Date edate=sdf.parse(etime);
			
			SpotPriceTimeSeries timeseries=new SpotPriceTimeSeries(sdate,edate,pricefile);
			this.priceseries.add(timeseries);
			finalpseg.append(timeseries.getTotalpseg());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}

	private ArrayList<SpotPriceTimeSeries> priceseries=new ArrayList<SpotPriceTimeSeries>();
	/**
	 * This class, SpotPriceTimeSeries, includes the date stimestamps, and the spot prices of the time stamps.
	 * Attention, the price in this object could only be found in between the starttime and endtime 
	 * not exactly from the starttime and endtime. 
	 *
	 */
	private class SpotPriceTimeSeries{
		private Date starttime=null;
		private Date endtime=null;
		private String spotpricefile=null;
		private PriceSegment totalpseg=null;
		
		public PriceSegment getTotalpseg(){
			return this.totalpseg;
		}
		public SpotPriceTimeSeries(Date pstarttime,Date pendtime,String pspotpricefile){
			this.starttime=pstarttime;
			this.endtime=pendtime;
			this.spotpricefile=pspotpricefile;
			
			LoadPrices();
			
		}
		public boolean LoadPrices() {
			// A segment cached by spmanager for this file is used first; the file is read only
			// when none is cached.
			totalpseg=SystemParameters.spmanager.getSpotPriceSegment(this.spotpricefile);
			if (totalpseg==null) {	
				InputStream is=null;
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				File inputfile=new File(this.spotpricefile);
				// A missing file leaves totalpseg null.
				if (!inputfile.exists()){
					Log.printLine("Error in getPrices SpotVMconfig"  +this.spotpricefile);
					return false;
				}
				Log.printLine("Warning: we did not find PriceSegment from spmanager");
				Log.printLine("Loading spot prices from " + this.spotpricefile);
				try {
					is = new FileInputStream(inputfile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				JsonReader jsonReader = Json.createReader(is);
				JsonObject object = jsonReader.readObject();
				JsonArray array=object.getJsonArray("SpotPriceHistory");
				totalpseg=new PriceSegment();
				for (int i=0;i<array.size();i++){
					JsonObject tobj=array.getJsonObject(i);
					Iterator<String> keys = tobj.keySet().iterator();
					Date tstamp=null;
					double price=0;
					while(keys.hasNext()){
						String key = keys.next();
						//two types of JsonValue:STRING, NUMBER
						if (key.contains("Timestamp")) {
							String value = tobj.getString(key);
							try {
								tstamp=sdf.parse(value);
							} catch (ParseException e) {
								e.printStackTrace();
								
							}
						}
						else if(key.contains("SpotPrice")){
							JsonNumber value = tobj.getJsonNumber(key);
							price = value.doubleValue();
						}

				   }
					// Each entry after the first goes to the front, so the list ends up in reverse
					// file order.
					if (totalpseg.datelist.size()==0) {
						totalpseg.datelist.add(tstamp);
						totalpseg.pricelist.add(price);
					}
					else {
						totalpseg.datelist.add(0, tstamp);
						totalpseg.pricelist.add(0, price);
					}
					
				}
				jsonReader.close();
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return true;
		}
	}

}
