/*
 * Replays request timestamps, in milliseconds, from numbered trace files and turns each one into a
 * WebCloudlet sent to the broker, reading one minute of simulated time per READREQUEST event.
 * OpenFile moves to the file whose numeric index is the next one above the current file, either as
 * a cached TraceFile read by position (MEM) or line by line through the shared trace data manager
 * (Disk). getNextRequest returns the next entry and opens the next file when the current one runs
 * out. ReadFromOriginalFile maps timestamps onto the simulation clock relative to the first one,
 * sends requests that fall within the next 60 seconds, and keeps the first later entry for the
 * following call. setBroker must be called before the first READREQUEST, because broker.getId() is
 * used for every request.
 */
package org.renrotra;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.cloudbus.cloudsim.Log;
import org.cloudbus.cloudsim.core.CloudSim;
import org.cloudbus.cloudsim.core.SimEntity;
import org.cloudbus.cloudsim.core.SimEvent;
import org.solvolia.SystemParameters;

/**
 * This class replays web requests from trace files and sends them to the broker
 */
public class WebUser extends SimEntity {
	WebBroker broker = null;

	public void setBroker(WebBroker pbroker) {
		this.broker = pbroker;
	}

	public WebUser(CloudSim cs, String name) {
		super(name, cs);
	}
	/**
	 * 0 means no timestamp has been read yet; it is then set to the first parsed entry and used as
	 * the zero point for all later entries.
	 */
	public double tracestartime=0;
	/**
	 * Starts at 0, so the first OpenFile picks the smallest positive file index.
	 */
	protected long curfileindex=0;
	protected int flag=0;
	protected double currenttime=0;
	protected enum TracedataType {
		ORIGINAL,Disk,MEM
	};
	protected TracedataType tdtype=TracedataType.Disk;

	@Override
	public void startEntity() {
		Log.printLine(getName() + " is starting...");
		try {
			// Opens the first trace file; its boolean result is not used, and the first read still
			// happens at startsendrequesttime.
			OpenFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		schedule(getId(), WEBAPPsetting.startsendrequesttime, WEBAPPsetting.READREQUEST);

	}

	@Override
	public void processEvent(SimEvent ev) {
		switch (ev.getTag()) {
		case WEBAPPsetting.READREQUEST:
			ReadRequest(ev);
			break;
		}
	}

	@Override
	public void shutdownEntity() {
		curfiledata=null;
		WEBAPPsetting.tracedatamanager.CloseFilehandles();
	}

	private String curtracefile=null;
	private TraceFile curfiledata=null;
	/**
	 * Position in curfiledata for MEM mode; reset to 0 only when a MEM file is opened.
	 */
	private int requestindex=0;
	/** A Disk line read past the current minute; the next getNextRequest returns it first. */
	private String pendingrequest=null;
	private boolean OpenFile() throws IOException{
		/*
		 * read dataset of requests
		 */
		File dir = new File(SystemParameters.tracedatapath);
		// Only logs; a missing directory makes listFiles return null, and the method then returns
		// false.
		if (!dir.exists() || !dir.isDirectory()) {
			Log.printLine("Can not find tracedata " + dir);
		}

		File[] tracefiles = dir.listFiles();
		if(tracefiles==null){
			return false;
		}
		long newfileindex=0;

		// pick the trace file with the smallest index after the current one
		for (int i = 0; i < tracefiles.length; i++) {
			File tracefile = tracefiles[i];
			// Only names containing .gz or .fl count. The index is what is left after removing
			// "wiki.", ".gz" and ".fl", so "wiki.3.gz" gives 3; names that do not parse are
			// printed and skipped.
			if (tracefile.getName().contains(".gz")||tracefile.getName().contains(".fl")) {

				try{
					long index=Long.parseLong(tracefile.getName().replace("wiki.", "").replace(".gz", "").replace(".fl", ""));
					// newfileindex 0 means none found yet. With the current index at 2 and files
					// 1, 3 and 5, this picks 3.
					if(index>curfileindex&&(index<newfileindex||newfileindex==0)){
						newfileindex=index;
					}
				}catch(NumberFormatException e){
					System.out.println(e);
				}

			}

		}
		// No higher index exists, so curfileindex stays as it is and the caller treats the trace
		// as finished.
		if(newfileindex==0){
			return false;
		}


		curfileindex=newfileindex;
		String filepath=SystemParameters.tracedatapath + "wiki." +String.valueOf(curfileindex);
		switch(tdtype){
		case MEM:

			// On a null result the method returns false and the previous curfiledata stays in
			// place.
			TraceFile filedata=WEBAPPsetting.tracedatamanager.getTraceFile("wiki." +String.valueOf(curfileindex),filepath);
			if(filedata==null) return false;
			curfiledata=filedata;
			requestindex=0;
			break;
		case Disk:

			// Disk mode leaves requestindex unchanged.
			WEBAPPsetting.tracedatamanager.OpenNextDiskFile(filepath);
			break;
		default:
		}

		return true;
	}
	private boolean ReadRequest(SimEvent ev) {

		return ReadFromOriginalFile();
	}
	private  String getNextRequest(){
		try{
			String content=null;
			while(content==null){
				switch(tdtype){
				case MEM:

					// The post-increment moves the position forward even when no entry comes back.
					Long time=curfiledata.readNext(requestindex++);
					if(time!=null)
						content=String.valueOf(time);
					break;
				case Disk:
					// A line held back by ReadFromOriginalFile is returned before anything new is
					// read, then cleared.
					content=pendingrequest!=null?pendingrequest:WEBAPPsetting.tracedatamanager.getNextDataFromDisk();
					pendingrequest=null;
					break;
				default:
				}


				if(content==null||content=="null"){

					// The current source gave nothing, so the next file is opened and the loop
					// reads again; once no file is left, null ends the replay.
					boolean reqfile=OpenFile();
					if(reqfile==false){
						Log.printLine("Read all the files/////////////////////////////");
						return null;
					}
				}
			}
			return content;

		}catch(IOException e){
			e.printStackTrace();
			return null;
		}
	}

	private boolean ReadFromOriginalFile() {
		Log.printLine("Read requests of another minutes" + CloudSim.clock());
		double nexttime=0;
		WebCloudlet cloudlet = null;
		String s=null;

		int cMinCloudletnum=0;

		s=getNextRequest();
		while (s != null) {
			try {
				String strtime=s;


				long originalrequesttime=-1;
				try{

					// Entries that are not numbers are skipped and the next one is read.
					originalrequesttime = Long.parseLong(strtime);
				}catch(Exception e){
					System.out.println(curtracefile+"has null value");
					s=getNextRequest();
					continue;
				}

				//Check starting time
				if (tracestartime ==0) {
					tracestartime = originalrequesttime;
					Date date=new Date();//initializes to now
					date.setTime(Long.parseLong(strtime));
					Log.printLine("Start sending requests time : "+date);
				}


				// With the first timestamp at 1,000,000 ms and an entry at 1,030,500 ms, this
				// gives 30.5 s plus startsendrequesttime; tracestartime is a double, so the
				// division keeps fractions.
				double requestTime=(originalrequesttime-tracestartime)/1000+WEBAPPsetting.startsendrequesttime;

				// Entries whose time is already past are dropped and not scheduled.
				if(requestTime<CloudSim.clock()){//omit the requests which will not be scheduled
					Log.printLine("requestTime<CloudSim.clock() omit"+requestTime+",CloudSim.clock()="+CloudSim.clock());
				}else{

					if(cMinCloudletnum==0){
						Date date=new Date();//initializes to now
						date.setTime(originalrequesttime);
						Log.printLine("Start sending requests time : "+date);
					}

					// request belongs to a later minute: keep it and read again in 60 seconds
					if (requestTime- CloudSim.clock()>= 60) {
						// Steps the MEM read position back, and keeps the Disk line, so the next
						// READREQUEST reads this entry again.
						requestindex--;
						pendingrequest=s;
						if(cMinCloudletnum==0){
							Log.printLine(" No requests have been sent in : " + CloudSim.clock() + "-"
									+ (CloudSim.clock() + 60) +" ---------,from="+curtracefile);
						}else{
							Log.printLine("--------- " + cMinCloudletnum+" requests have been sent in : " +
									CloudSim.clock() + "-" + (CloudSim.clock() + 60) +" ---------,from="+curtracefile);
						}
						// An entry exactly 60 s ahead already counts toward the next minute.
						schedule(getId(), 60, WEBAPPsetting.READREQUEST);

						return true;
					}

					for(int k=0;k<WEBAPPsetting.workloadscale;k++){
						long length = (long) (4000*ExpDistribution.getCloudletLength(WEBAPPsetting.mu));
						// Delay relative to now, so the broker receives the request at its trace
						// time.
						nexttime= requestTime-CloudSim.clock();
						cloudlet = new WebCloudlet(
								CloudSim.getJobId(), length,requestTime ,CloudSim.clock());
						// The user id is set to the broker's id, not to this entity's id.
						cloudlet.setUserId(broker.getId());
						cloudlet.setType("WA1");
						cloudlet.setTaskname("W1");
						cMinCloudletnum++;
						schedule(broker.getId(), nexttime, WEBAPPsetting.SENDREQUEST,cloudlet);

						requestTime=requestTime+0.01;
					}

				}

				s=getNextRequest();
				if(s==null){
					requestindex--;
					//deal with unfinished requests;
					getNextRequest();
					//finish sending requests;
					Date date=new Date();//initializes to now
					// originalrequesttime holds the last entry parsed before the trace ran out.
					if(originalrequesttime!=-1){
						date.setTime(originalrequesttime);
						Log.printLine("Finish sending requests time : "+date);
					}


					// Leaving here schedules no further READREQUEST, so reading stops for the rest
					// of the run.
					break;
				}
			}catch(Exception  e){

				e.printStackTrace();
				System.out.println(s);
			}
		}


		// Returns true on every path; the caller does not use the result.
		return true;
	}



}
