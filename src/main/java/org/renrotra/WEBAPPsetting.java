/*
 * Holds the mutable static settings shared across the web-application simulation: start times, the
 * resource-control mode, VM and queue limits, pricing factors, event tags, and a map from integer
 * keys to VM type names. Numeric fields are read directly by other classes, and the two start
 * times are worked out once, when the class is first loaded. init() creates the trace data manager
 * the first time it is called and rebuilds VMtypemap according to simcomplexity, so simcomplexity
 * must be set before init() runs.
 */
package org.renrotra;

import java.util.HashMap;

import org.solvolia.SystemSetting;
import org.solvolia.TraceFiledataManager;

/**
 * This class saves common shared configurations for Web Applications
 * 
 *
 */
public class WEBAPPsetting {
	/**
	 * Computed once at class initialisation, so later changes to SystemSetting.vmsetuptime or
	 * vmrequesttime do not reach this field unless it is assigned again; both user entities
	 * schedule their first READREQUEST at this time.
	 */
	public static double startsendrequesttime= SystemSetting.vmsetuptime+SystemSetting.vmrequesttime;
	/**
	 * Ten time units after startsendrequesttime, from the same two SystemSetting values.
	 */
	public static double prepricingpoint= SystemSetting.vmsetuptime+SystemSetting.vmrequesttime+10;
	public enum ResourceControltype {
		FeedBack_Inverse,
		Deeplearning,
		FeedBack_MMK,
		FeedBack_Linear,
		MMK_Pure,
		MMK_Adjust,
		MMKForward_FeedbackOriginal
	}

	public static ResourceControltype  controltype=ResourceControltype.Deeplearning;
	public static double sendingdelay=0;
	public static int initialvmsize=19;
	public static int VMqueuesize=100;
	public static int FaultToleranceLevel=0;
	public static double minPercentage =0.2;
	public static int maxVMsGroups =6;
	/**
	 * Rate passed to ExpDistribution.getCloudletLength; the users scale each sample by 4000 to get
	 * a request length.
	 */
	public static double mu=5;
	/**
	 * WebUser sends each trace entry this many times, each copy 0.01 later than the one before; 1
	 * sends it once.
	 */
	public static int workloadscale=1;
	public static int queuesize=50;
	public final static double delay = 0.05;
	public static int Runtime=12;
	public static String OndemandVMType="c4.4xL";
	public static int intervalloadupdate=5;
	public static long stepinterval=200;
	public static int changestep=1;

	public static double SLA=0.02;
	public static double panaltyfactor=10;
	public static double failedpanaltyfactor=1;
	public static double incomefactor=6e-5;
	public static double rentalfactor=20.0;
	public static double sendingrate=0.01;

	public static int simcomplexity=0;
	/**
	 * 60*10 = 600.
	 */
	public static double delaythresholdforrestart=60*10;

	public static String trashpath=null;
	/**
	 * Stays null until init() creates it; WebUser calls it without a null check.
	 */
	public static TraceFiledataManager tracedatamanager=null;

	public static double maximumprice=0;
	public static int Maximum_VMnum=50;
	public static int MaxVM_eachtype=50;
	public static double maximummips=0;
	public static double maximumrequest=10000;
	/**
	 * Rebuilt by init(); keys start at 1 and run up to the number of entries for the chosen
	 * simcomplexity.
	 */
	public static  HashMap<Integer, String> VMtypemap = new HashMap<Integer, String>();
	/*
	 * user sends requests, and then receives requests on broker
	 */
	private static final int BASE = 2000;
	/**
	 * Every tag is BASE plus a different offset (2011 to 2021), so the tags stay unique.
	 * READREQUEST is scheduled by a user to itself, and SENDREQUEST carries a WebCloudlet to the
	 * broker.
	 */
	public static final int READREQUEST = BASE + 11;
	public static final int SENDREQUEST = BASE + 20;
	public static final int QUERY_RECEIVED_CLOUDLETS = BASE + 12;
	public static final int TIMING_PER_HOUR = BASE + 13;
	public static final int TIMING_PER_MS = BASE + 14;
	public static final int ALLOCATION_CLOUDLET_TO_VM= BASE + 15;
	public static final int RECORD_REQUEST_NUM= BASE + 16;
	public static final int PRE_PROCESS_REQUEST = BASE + 17;
	public static final int UPDATE_WORKLOAD = BASE + 18;
	public static final int SPOTVM_CHECK = BASE + 19;
	public static final int UPDATE_WORKLOAD2 = BASE + 21;

	/**
	 * The manager is built only when it is null, so repeated calls reuse it. The map is always
	 * cleared first, and a simcomplexity other than 20, 6, 4, 3, 2 or 1 (including the default 0)
	 * leaves it empty.
	 */
	public static void init() {

		if(tracedatamanager==null){
			tracedatamanager=new TraceFiledataManager();
		}

		VMtypemap.clear();
		// 20 entries: four sizes, each as one on-demand name followed by four spot names.
		if(simcomplexity==20){

			VMtypemap.put(1,   "c4.xL");
			VMtypemap.put(2,   "c4.xlarge-spotprice_us-east-1b_linux-unix");
			VMtypemap.put(3,   "c4.xlarge-spotprice_us-east-1c_linux-unix");
			VMtypemap.put(4,   "c4.xlarge-spotprice_us-east-1d_linux-unix");
			VMtypemap.put(5,   "c4.xlarge-spotprice_us-east-1e_linux-unix");

			VMtypemap.put(6,   "c4.2xL");
			VMtypemap.put(7,   "c4.2xlarge-spotprice_us-east-1b_linux-unix");
			VMtypemap.put(8,   "c4.2xlarge-spotprice_us-east-1c_linux-unix");
			VMtypemap.put(9,   "c4.2xlarge-spotprice_us-east-1d_linux-unix");
			VMtypemap.put(10,   "c4.2xlarge-spotprice_us-east-1e_linux-unix");


			VMtypemap.put(11,   "c4.4xL");
			VMtypemap.put(12,   "c4.4xlarge-spotprice_us-east-1b_linux-unix");
			VMtypemap.put(13,   "c4.4xlarge-spotprice_us-east-1c_linux-unix");
			VMtypemap.put(14,   "c4.4xlarge-spotprice_us-east-1d_linux-unix");
			VMtypemap.put(15,   "c4.4xlarge-spotprice_us-east-1e_linux-unix");


			VMtypemap.put(16,   "c4.8xL");
			VMtypemap.put(17,   "c4.8xlarge-spotprice_us-east-1b_linux-unix");
			VMtypemap.put(18,   "c4.8xlarge-spotprice_us-east-1c_linux-unix");
			VMtypemap.put(19,   "c4.8xlarge-spotprice_us-east-1d_linux-unix");
			VMtypemap.put(20,   "c4.8xlarge-spotprice_us-east-1e_linux-unix");

		}else			
			if(simcomplexity==6){

				// Six entries: two sizes, each as one on-demand name and two spot names.
				VMtypemap.put(1,   "c4.xL");
				VMtypemap.put(2,   "c4.xlarge-spotprice_us-east-1b_linux-unix");
				VMtypemap.put(3,   "c4.xlarge-spotprice_us-east-1c_linux-unix");

				VMtypemap.put(4,   "c4.2xL");
				VMtypemap.put(5,   "c4.2xlarge-spotprice_us-east-1b_linux-unix");
				VMtypemap.put(6,   "c4.2xlarge-spotprice_us-east-1c_linux-unix");
			}else
				if(simcomplexity==4){

					// Four entries, spot names only, for two sizes.
					VMtypemap.put(1,   "c4.large-spotprice_us-east-1b_linux-unix");
					VMtypemap.put(2,   "c4.large-spotprice_us-east-1c_linux-unix");

					VMtypemap.put(3,   "c4.xlarge-spotprice_us-east-1b_linux-unix");
					VMtypemap.put(4,   "c4.xlarge-spotprice_us-east-1c_linux-unix");
				}else
					if(simcomplexity==3){

						// Two entries, one spot name per size.
						VMtypemap.put(1,   "c4.large-spotprice_us-east-1b_linux-unix");
						VMtypemap.put(2,   "c4.2xlarge-spotprice_us-east-1b_linux-unix");
					}else
						if(simcomplexity==2){
							VMtypemap.put(1,   "c4.large-spotprice_us-east-1b_linux-unix");
							VMtypemap.put(2,   "c4.large-spotprice_us-east-1c_linux-unix");
						}else
							if(simcomplexity==1){
								// A single on-demand entry.
								VMtypemap.put(1,   "c4.L");
							}





	}
}
