/*
 * Runs one or more Websimulator instances as an episodic environment. The constructor writes run
 * parameters into the static SystemParameters and WEBAPPsetting settings, initialises them and
 * creates threadnum simulators. reset, step and finish each run every simulator on its own thread
 * and wait on the shared counter until all workers have reported. reset and step join the
 * per-simulator state lists in simulator order. main runs one episode of up to 289 steps.
 */
package org.renrotra;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.cloudbus.cloudsim.Log;
import org.cloudbus.cloudsim.core.CloudSim;
import org.solvolia.SpotPriceManager;
import org.solvolia.SystemParameters;
import org.solvolia.SystemSetting;
import org.solvolia.TimeMeasure;
import org.solvolia.TraceFiledataManager;

public class Totaldelegate {

	protected SpotPriceManager spmanager=null;
	protected TraceFiledataManager tfmanager=null;

	public int getvmtypes(){
		return WEBAPPsetting.VMtypemap.size();
	}

	/**
	 * Each list index is also the key a worker uses in the state map and fixes where that
	 * simulator's slice sits in the combined state.
	 */
	public ArrayList<Websimulator> simulatorlist = new ArrayList<Websimulator>();
	public static void main(String[] args) throws FileNotFoundException {
		// With a single simulator, step runs on the calling thread instead of spawning workers.
		int threadnum=1;
		// The first command-line argument overrides the run-space directory; the trace path is the
		// tracedata subfolder under it.
		String runspacepath=args.length>0?args[0]:"D:\\Compiler\\for_PYCharm\\Runspace\\";
		String tracedatapath=runspacepath+File.separator+"tracedata"+File.separator;
		// Pricing interval 60, start time, step interval 300, complexity 4, trace send rate 0.01,
		// mu 5, empty trash path, workload scale 1, logging on.
		Totaldelegate delegate = new Totaldelegate(threadnum,
				runspacepath
				,
				tracedatapath,
				60,

				"2016-06-18T011:00:00",
				300,

				4,
				0.01,
				5,
				"",
				1,
		       true);
		// With Deeplearning, the loop asks each simulator for a suggested action; any other
		// control type sets R on the broker's resource controller instead.
		WEBAPPsetting.controltype= WEBAPPsetting.ResourceControltype.Deeplearning;
		Log.enable();
		delegate.reset();
		int i=0;
		ArrayList<Float> actions = new ArrayList<Float>();
		TimeMeasure measure = new TimeMeasure();
		int epesode=1;
		measure.start();
		while(epesode<2){
			actions.clear();
			for(int k=0;k<delegate.simulatorlist.size();k++){
				if(WEBAPPsetting.controltype==WEBAPPsetting.ResourceControltype.Deeplearning){
					// 21 is passed as the action-space size.
					Float action = delegate.simulatorlist.get(k).getSuggestedAction(21);
					actions.add(action);

					System.out.println("actionnnnnnnn:"+action);
				}
				else{
					// i/200 is integer division, so R switches every 200 steps: steps 0-199 use
					// SLA*0.01 and steps 200-288 use SLA*0.02 before the reset at 289 sets i back
					// to 0.
					if(Math.floor(i/200)%2==0){
						WebBroker bk = delegate.simulatorlist.get(k).broker;
						bk.getResourcecontroller().setR(WEBAPPsetting.SLA*0.01);
					}
					else{
						WebBroker bk = delegate.simulatorlist.get(k).broker;
						bk.getResourcecontroller().setR(WEBAPPsetting.SLA*0.02);
					}
				}

			}
			Log.printLine("Begin step");
			ArrayList<Double> state = delegate.step(actions);
			Log.printLine("State:"+state.toString());
			i+=1;
			// i reaches 289 after 289 steps, which resets all simulators and starts a new episode;
			// epesode starts at 1 and the loop runs while it is below 2, so exactly one episode
			// runs.
			if(i>288){
				delegate.reset();
				i=0;
				epesode+=1;
			}
		}
		System.out.println("episode:"+epesode+"i:"+i);
		delegate.finish();
		Log.printLine("Total cost");
		Log.enable();
		measure.end("time=", true);



	}

	public Totaldelegate(int threadnum,String runspacepath,String tracedatapath,double pricinginterval,String startsimulationtime,long stepinterval,int simcomplexity,double tracesendrate,
						 double mu,String trashpath,int workloadscale,boolean showlog){
		if(!showlog){
			//For disable log output in java
			Log.disable();
		}
		// database must be set before spotpricepath, because that path is built from it.
		SystemParameters.database=runspacepath;
		SystemParameters.pricinginterval=pricinginterval;
		SystemParameters.startsimulationtime=startsimulationtime;
		WEBAPPsetting.stepinterval=stepinterval;
		SystemParameters.spotpricepath=SystemParameters.database+"/database/";
		SystemParameters.spotpricepath2=SystemParameters.spotpricepath;
		WEBAPPsetting.mu=mu;
		// queuesize = ceil(SLA*mu*500); for example, if SLA were 0.1 with mu 5, this gives
		// ceil(250) = 250.
		WEBAPPsetting.queuesize =(int)Math.ceil(WEBAPPsetting.SLA*WEBAPPsetting.mu*500);

		WEBAPPsetting.simcomplexity=simcomplexity;
		WEBAPPsetting.sendingrate=tracesendrate;
		WEBAPPsetting.trashpath=trashpath;
		SystemParameters.tracedatapath=tracedatapath;
		WEBAPPsetting.workloadscale=workloadscale;
		Log.printLine("WEBAPPsetting.trashpath="+trashpath);


		SystemSetting.FileSystem file_system = SystemSetting.FileSystem.SHARED;
		// These locals, not the fields of the same name, are what get published to
		// SystemParameters and WEBAPPsetting.
		SpotPriceManager spmanager = null;
		TraceFiledataManager tfmanager = null;
		if (spmanager == null) {

			spmanager = new SpotPriceManager();
		}
		if (tfmanager == null) {
			tfmanager = new TraceFiledataManager();
		}
		SystemParameters.spmanager = spmanager;
		WEBAPPsetting.tracedatamanager = tfmanager;
		// Initialisation runs only after every static setting and manager is assigned:
		// SystemParameters first, then SystemSetting, then WEBAPPsetting. The simulators are
		// created only after that.
		SystemParameters.init();
		SystemSetting.init(file_system);
		WEBAPPsetting.init();

		for(int i=0;i<threadnum;i++){
			 Websimulator simulator = new Websimulator();
			 simulatorlist.add(simulator);

		}

	}


	/**
	 * Count of outstanding workers. Each parallel operation sets it to the simulator count,
	 * workers decrement it under a lock, and the caller waits until it reaches zero.
	 */
	Integer counter = 0;
	/**
	 * Collects one suggested action per simulator, sequentially and in list order.
	 */
	public ArrayList<Float> getsactions(int action_space){
		ArrayList<Float> actions = new ArrayList<Float>();
		counter = simulatorlist.size();
		for(int i=0;i<simulatorlist.size();i++){
			Websimulator sim = simulatorlist.get(i);
			actions.add(sim.getSuggestedAction(action_space));
		}
		return actions;
	}


	/**
	 * First stops and replaces the CloudSim of any simulator that already has a broker and closes
	 * its frame. Then it resets every simulator concurrently and joins their initial states.
	 */
	public ArrayList<Double> reset(){
		Log.printLine("Begin reset");
		for(int i=0;i<simulatorlist.size();i++){
			Websimulator sim = simulatorlist.get(i);
			if (sim.broker!=null){
				sim.CloudSim.stopSimulation();
				sim.CloudSim=null;
				sim.CloudSim = new CloudSim();
			}
			if(sim.mainfram!=null){
				sim.mainfram.close();
				sim.mainfram=null;
			}




		}

		final HashMap<Integer,ArrayList<Double>> statemap = new HashMap<Integer,ArrayList<Double>>();
		ArrayList<Thread> thlist = new ArrayList<Thread>();
		// counter is set before any worker starts, so a worker that finishes early cannot bring it
		// to zero too soon.
		counter = simulatorlist.size();
		for(int i=0;i<simulatorlist.size();i++){
			final int index =i;
			Thread th = new Thread(){
				public void run(){
					try {

						ArrayList<Double> state = simulatorlist.get(index).reset();

						// The map write and the decrement happen under the statemap lock, and only
						// the worker that brings the count to zero notifies the waiting caller.
						synchronized(statemap){
							statemap.put(index, state);
							counter--;
							if(counter<=0){
								statemap.notify();
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			th.start();
			thlist.add(th);
		}
		try {


			synchronized(statemap){
				// counter is rechecked under the same lock before each wait. This covers a notify
				// sent before the caller began waiting, as well as spurious wakeups.
				while(counter>0){
					statemap.wait();
				}

			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		ArrayList<Double> totalstate = new ArrayList<Double>();
		for(int i=0;i<simulatorlist.size();i++){
			ArrayList<Double> state = statemap.get(i);
			// A missing state is reported and skipped, which shortens the combined vector by that
			// simulator's slice.
			if(state==null)
				System.out.println("No state returned by"+i);
			else
				totalstate.addAll(state);
		}
		return totalstate;
	}

	/**
	 * Steps each simulator with the action at the same index, so actions needs at least one entry
	 * per simulator.
	 */
	public ArrayList<Double> step(final ArrayList<Float> actions){
		final HashMap<Integer,ArrayList<Double>> statemap = new HashMap<Integer,ArrayList<Double>>();
		counter = simulatorlist.size();
		// In the inline path counter is set but never decremented or waited on.
		if(simulatorlist.size()==1){
			for(int i=0;i<simulatorlist.size();i++){



				Float action = actions.get(i);
				ArrayList<Double> state = simulatorlist.get(i).step(action);
				statemap.put(i, state);


			}
		}
		else {
			for (int i = 0; i < simulatorlist.size(); i++) {
				final int index = i;
				Thread th = new Thread() {
					public void run() {

						Float action = actions.get(index);
						ArrayList<Double> state = simulatorlist.get(index).step(action);
						synchronized (statemap) {
							statemap.put(index, state);
							counter--;
							Log.printLine("counter" + counter);
							if (counter <= 0) {
								Log.printLine("statemap.notify();");
								statemap.notify();
							}
						}
					}
				};
				th.start();

			}
			try {

				synchronized (statemap) {
					// Same wait-until-zero handshake as reset, on this call's own statemap.
					while (counter > 0) {
						Log.printLine("statemap.wait()");
						statemap.wait();
					}
					Log.printLine("go out wait");
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ArrayList<Double> totalstate = new ArrayList<Double>();
		for(int i=0;i<simulatorlist.size();i++){
			ArrayList<Double> state = statemap.get(i);
			if(state==null)
				System.out.println("No state returned by"+i);
			else
				totalstate.addAll(state);
		}
		System.out.println("totalstate:"+totalstate);
		return totalstate;
	}
	private Object finishlock=new Object();
	/**
	 * Calls finish on every simulator in parallel and returns once all have completed, using
	 * finishlock for the handshake because no state is collected.
	 */
	public void finish(){
		counter=simulatorlist.size();
		for(int i=0;i<simulatorlist.size();i++) {
			final int index = i;
			Thread th = new Thread() {
				public void run() {


					simulatorlist.get(index).finish();

					synchronized(finishlock) {
						counter--;
						if (counter <= 0) {
							finishlock.notify();
						}
					}

				}
			};
			th.start();

		}
		try {


			synchronized(finishlock){
				while(counter>0){
					finishlock.wait();
				}
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
