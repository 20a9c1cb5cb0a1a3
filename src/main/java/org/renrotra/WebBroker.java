package org.renrotra;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.cloudbus.cloudsim.Cloudlet;
import org.cloudbus.cloudsim.CloudletSchedulerSpaceShared;
import org.cloudbus.cloudsim.DatacenterBroker;
import org.cloudbus.cloudsim.DatacenterCharacteristics;
import org.cloudbus.cloudsim.Log;
import org.cloudbus.cloudsim.ResCloudlet;
import org.cloudbus.cloudsim.Vm;
import org.cloudbus.cloudsim.core.CloudSim;
import org.cloudbus.cloudsim.core.CloudSimTags;
import org.cloudbus.cloudsim.core.SimEvent;
import org.cloudbus.cloudsim.lists.VmList;
import org.solvolia.ElasticSimTags;
import org.solvolia.FuncLib;
import org.solvolia.SystemParameters;
import org.solvolia.intervalpricing.IntervalDataCenterCharacteristics;
import org.solvolia.intervalpricing.IntervalPricingVM;
import org.solvolia.intervalpricing.PricingModelInterface;
import org.solvolia.intervalpricing.SpotVM;
import org.solvolia.intervalpricing.SpotVMconfig;
import org.solvolia.intervalpricing.VMconfig;
import org.solvolia.spotpriceprediction.SpotPriceForecast;
import org.renrotra.feedbackcontroller.FeedbackController;

/**
 * 1)Generating VM Configuration(Extend VM Conf to support intervalbased pricing and spot price model)
 * 2)Scheduling VM to DataCenter
 * 3)schedule internal/request/pricingpoint events
 * 4)schedule one task to the VM with the earliest estimated ready time
 * 5)process the result of executing by VM
 * 6)obtain the state and the reward
 *
 */
public class WebBroker extends DatacenterBroker
{
	private FeedbackController resourcecontroller=null;
	
	public FeedbackController getResourcecontroller() {
		return resourcecontroller;
	}
	
	public void setResourcecontroller(FeedbackController resourcecontroller) {
		this.resourcecontroller = resourcecontroller;
	}
	
	
	//the tasks submitted to one vm, which do not send back ack
	protected HashMap<Vm,ArrayList<Cloudlet>> submittedcloudlets=new HashMap<Vm,ArrayList<Cloudlet>>();
	//VM type mapped to the created VMs of that type
	protected HashMap<String, ArrayList<Vm>> vmmap = new HashMap<String, ArrayList<Vm>>();
	protected HashMap<VMconfig, ArrayList<Double>> finishedtasks = new HashMap<VMconfig, ArrayList<Double>>();

	public double preNormalizedMips=0;
	public SpotPriceForecast pricepredicter=null;
	private double lasttime = 0;
	
	private long currentstep_receivedrequest=0;
	public long getCurrentstep_receivedrequest() {
		return currentstep_receivedrequest;
	}

	public String currentstep_delays="";
	private double currentstep_receivedworkload=0;
	private long currentstep_successrequest=0;
	private double currentstep_delay=0;
	private double currentstep_begintime=0;
	private double currentstep_rentalcost=0;
	
	//number of requests that could not be scheduled or were lost on restart in the current step
	private long failedtasknumber=0;
	
	//VM configurations available in the datacenters
	public ArrayList<VMconfig> conflist=null;
	public ArrayList<SpotVMconfig> spotconflist=null;
	
	public WebBroker(CloudSim cs,String name) throws Exception
	{
		super(cs, name);
	
	}

	@Override
	public void startEntity() 
	{
		Log.printLine(getName() + " is starting...");
		//request the resource characteristics and start the workload update cycle
		
		schedule(getId(), 0, CloudSimTags.RESOURCE_CHARACTERISTICS_REQUEST);
    	// Starts the UPDATE_WORKLOAD cycle, which reschedules itself every stepinterval.
    	schedule(getId(), 0, WEBAPPsetting.UPDATE_WORKLOAD);		
	}

	@Override
	/**
	 * Processes events available for this Broker.
	 * @param ev a SimEvent object
	 */
	public void processEvent(SimEvent ev) 
	{
		switch (ev.getTag()) {
			// Resource characteristics request
			case CloudSimTags.RESOURCE_CHARACTERISTICS_REQUEST:
				processResourceCharacteristicsRequest(ev);
				break;
			// Resource characteristics answer
			case CloudSimTags.RESOURCE_CHARACTERISTICS:
				processResourceCharacteristics(ev);
				break;
			// VM Creation answer
			case CloudSimTags.VM_CREATE_ACK:
				processVmCreate(ev);
				break;
			//task return from VM
			case CloudSimTags.CLOUDLET_RETURN:
				processCloudletReturn(ev);
				break;		
				
			//task submit ack received from VM to mark job submit success
			case CloudSimTags.CLOUDLET_SUBMIT_ACK: 
				this.processCloudletsubmitedACK(ev);	
				break;						
				
			// if the simulation finishes
			case CloudSimTags.END_OF_SIMULATION:
				shutdownEntity();
				break;
			//request sent by the load generator
			case WEBAPPsetting.SENDREQUEST:
				this.Process_SENDREQUEST(ev);
				break;
				
			//events that need no processing
			case ElasticSimTags.CLOUDLET_UPDATE:
			case ElasticSimTags.VM_OUT_OF_BID_REMOVE:
			case WEBAPPsetting.TIMING_PER_HOUR:
			case WEBAPPsetting.SPOTVM_CHECK:
			case WEBAPPsetting.UPDATE_WORKLOAD2:
				break;
			//VM is out of bid
			case ElasticSimTags.VM_OUT_OF_BID_EVENT:
				process_VM_OUT_OF_BID_EVENT(ev);
				break;
			//VM destroyed because it is out of bid
			case ElasticSimTags.VM_OUT_OF_BID_DESTROY_EVENT:
				processVM_OUT_OF_BID_DESTROY_EVENT(ev);
				break;
				
				//pricing evet process
			case ElasticSimTags.VM_PRICINGPOINT:
				processVMPricingPoint(ev);
				break;

				
			case WEBAPPsetting.UPDATE_WORKLOAD:
				process_UpdateWorkload(ev);
				break;				
			case ElasticSimTags.VM_PREPRICINGPOINT:
				this.processPrePricingPoint(ev);
				break;
			// other unknown tags are processed by this method
			default:
				processOtherEvent(ev);
				break;
		}
	}

public void StopSimulation(){
	Log.printLine(getName() + " arrive finish time, shutoff VMS...");
	clearDatacenters();
	this.getVmList().clear();
}

public void process_UpdateWorkload(SimEvent ev){
	// Rescheduling here keeps the cycle running for as long as events are processed.
	this.schedule(this.getId(), WEBAPPsetting.stepinterval, WEBAPPsetting.UPDATE_WORKLOAD);
}

	@Override
	public void shutdownEntity() 
	{
		clearDatacenters();
		this.getVmList().clear();
		this.getVmsCreatedList().clear();

		Iterator<String> configiter = vmmap.keySet().iterator();
		while (configiter.hasNext()) {
			String vmconfig = configiter.next();
			if (vmconfig == null) {
				continue;
			}
			ArrayList<Vm> finisednumberlist = vmmap.get(vmconfig);
			finisednumberlist.clear();
		}
		vmmap.clear();

		// After shutdown vmmap is null; any later call that reads it throws NullPointerException.
		vmmap= null;
		Log.printLine(getName() + " is shutting down...");
		LogRecord.Record();
	}



	/**
	 * pricing event
	 * if the release flag of the VM is set, destroy the VM,
	 * otherwise schedule the next pricing point
	 * @param ev
	 */
	protected void processVMPricingPoint(SimEvent ev){
		//check whether this VM instance has been destroyed
		IntervalPricingVM vm=(IntervalPricingVM)ev.getData();
		// Pricing events for VMs already removed are dropped here, which ends that VM's
		// VM_PRICINGPOINT chain.
		if(!this.getVmList().contains(vm)){
			return;
		}
		// A VM flagged for release is destroyed only at a pricing point, so it keeps running
		// through the interval that has already been charged.
		if(vm.isRelease()){
			//if the release flag is set, release this vm
			vm.setState(ElasticSimTags.VM_STATUS_NORMALREALEASED);
			Log.printLine(CloudSim.clock()+": " + getName() + ": Destroying VM #" + vm.getId());
			sendNow(this.getVmsToDatacentersMap().get(vm.getId()), CloudSimTags.VM_DESTROY, vm);
			// removeVM adds this VM's cost since the step began to currentstep_rentalcost before
			// the VM leaves the created list.
			removeVM(vm);
		}
		else{
			schedule(this.getId(), vm.getConfig().getInterval(), ElasticSimTags.VM_PRICINGPOINT,vm);
		}
	}
	
protected void processPrePricingPoint(SimEvent ev){
	}
	
	
	@Override
	/**
	 * vm creation return, mark the vm list
	 * @param ev
	 */
	protected void processVmCreate(SimEvent ev)
	{
		int[] data = (int[]) ev.getData();
		int datacenterId = data[0];
		int vmId = data[1];
		int result = data[2];
		if (result == CloudSimTags.TRUE) {
			getVmsToDatacentersMap().put(vmId, datacenterId);
			IntervalPricingVM newvm=(IntervalPricingVM)VmList.getById(getVmList(), vmId);
			if(newvm!=null){
				newvm.setState(ElasticSimTags.VM_STATUS_CREATED);
				this.addVM(newvm);
			Log.printLine(CloudSim.clock()+": " + getName() + ": VM #" + vmId + " has been created in Datacenter #" + datacenterId + ", Host #"
					+ VmList.getById(getVmsCreatedList(), vmId).getHost().getId());
				if(CloudSim.getMainframe()!=null)
					CloudSim.getMainframe().AddanVM(newvm);
				// Offset into the current pricing interval, so the first pricing point lands on an
				// interval boundary. With interval 3600, pricing start 0 and clock 7500, the loop
				// leaves 300 and the event fires 3300 later.
				double pastinterval = CloudSim.clock()-newvm.getPricemodel().getPricingStarttime();
				if(pastinterval>=newvm.getConfig().getInterval()){
					while(pastinterval>=newvm.getConfig().getInterval()){
						pastinterval -=newvm.getConfig().getInterval();
					}
				}
				
				// Starts the per-VM chain of VM_PRICINGPOINT events; processVMPricingPoint keeps it going one
				// interval at a time until the VM is released.
				schedule(this.getId(), newvm.getConfig().getInterval()-pastinterval, ElasticSimTags.VM_PRICINGPOINT,newvm);
			}

		} else {
			//because VM is not created
			IntervalPricingVM newvm=(IntervalPricingVM)VmList.getById(getVmList(), vmId);
			// A failed creation can only be undone if createNewVm already put the VM in getVmList.
			if(newvm!=null){
				newvm.setState(ElasticSimTags.VM_STATUS_FAILTOCREATE);
				getVmList().remove(newvm);
			}
			else{
				Log.printLine("ERROR:The vm instance have not been added to the getVmList(),you should call: this.broker.getVmList().add(vm); ");
			}
			Log.printLine(CloudSim.clock()+": " + getName() + ": Creation of VM #" + vmId + " failed in Datacenter #"+ datacenterId);
		}
	}


	private void restartVM(IntervalPricingVM vm,double delay){
		int currentfailedtasknumber= vm.getCloudletScheduler().Restart();
		// Tasks lost when the scheduler restarts count as failed requests in the current step.
		failedtasknumber=failedtasknumber+currentfailedtasknumber;
		// Forces this line out even when logging is off, then restores the disabled state.
		if(Log.isDisabled()){
			Log.enable();
			Log.printLine("Restart VM:"+vm.getId()+", currentfailedtasknumber="+ currentfailedtasknumber+", delay="+delay);
			Log.disable();
		}
		else
			Log.printLine("Restart VM:"+vm.getId()+", currentfailedtasknumber="+ currentfailedtasknumber+", delay="+delay);
	}
		
	/**
	 * Removes an acknowledged task from the list of tasks submitted to its VM.
	 *
	 * @pre ev != null
	 * @post $none 
	 */
	public void processCloudletsubmitedACK(SimEvent ev)
	{
		WebCloudlet task=(WebCloudlet)ev.getData();
		ArrayList<Cloudlet> tasklist=submittedcloudlets.get(task.getAvm());
		if(tasklist!=null){
			tasklist.remove(task);
		}
	}
	
	/**
	 * Resets per-step counters; currentstep_begintime is the start point for the rental cost of
	 * the new step.
	 */
	protected void InitStateofCurrentStep(){
		currentstep_delays="";
		currentstep_receivedrequest=0;
		currentstep_successrequest=0;
		currentstep_delay=0;
		currentstep_receivedworkload=0;
		currentstep_begintime=CloudSim.clock();
		currentstep_rentalcost=0;
		failedtasknumber=0;
	}


	/**
	 * Returns 0 when no request succeeded, which avoids dividing by zero.
	 */
	public double getAverageDelay(){
		double averagedelay = 0;
		if(currentstep_successrequest!=0){
			averagedelay = currentstep_delay/currentstep_successrequest;
		}
		return averagedelay;
	}

	/**
	 * writes the observed state of the current step
	 * @return
	 */
	protected ArrayList<Double> WriteObservedState(){
		Date date=FuncLib.getDateofSimulationTime(CloudSim.clock());
		ArrayList<Double> state=new ArrayList<Double>();
		//pos 0:the number of requests since last action
		double nrequesst=currentstep_receivedrequest;
		state.add(nrequesst);
		//pos 1
		state.add(WEBAPPsetting.mu);
		
		//pos 2:
		double workload=currentstep_receivedworkload;
		state.add(workload);
		
		//pos 3 
		if(currentstep_successrequest!=0){
			double averagedelay=this.getAverageDelay();
			state.add(averagedelay);
		}
		else{
			state.add(0.0);
		}	
		//pos 4, the number of failed task
		state.add((double)this.failedtasknumber);
		
		Iterator<Integer> iter=WEBAPPsetting.VMtypemap.keySet().iterator();
		while(iter.hasNext()){
			int ivmtype=iter.next();
			String strtype=WEBAPPsetting.VMtypemap.get(ivmtype);
			ArrayList<Vm> vmlist=vmmap.get(strtype);

			VMconfig conf= findVMconfigbyString(strtype);
			if(conf!=null){
				//write mips
				state.add(conf.getMips());
				double normalizednum=0;
				if(vmlist!=null)
					normalizednum=vmlist.size();
				state.add(normalizednum);
				// Each VM type whose config is found adds three entries: mips, VM count and
				// normalized price. A missing config adds none, which shifts all later positions.
				if(conf.getPricetype()== PricingModelInterface.PricingType.FIX){
					//write on-demand price
					double price=conf.getPrice(CloudSim.clock());
					//normalize price
					double normalizedprice=price/WEBAPPsetting.maximumprice;
					state.add(normalizedprice);
				}else if(conf.getPricetype()== PricingModelInterface.PricingType.SPOT){
					SpotVMconfig sconf=(SpotVMconfig)conf;
						double price=sconf.getHistoryPrice(date);

					// The spot price is rounded half-up to 3 decimals before normalizing, e.g.
					// 0.12345 becomes 0.123.
					BigDecimal bg = BigDecimal.valueOf(price);  
					double fprice=bg.setScale(3,   BigDecimal.ROUND_HALF_UP).doubleValue(); 
					//normalize price
					double normalizedprice=fprice/WEBAPPsetting.maximumprice;
					state.add(normalizedprice);

				}
			}
			else{
				Log.printLine("Can not find VMconfig for:"+strtype);
			}
		}
		
		//Write other data
		if(this.getResourcecontroller()!=null)
			state.addAll(getResourcecontroller().getState());
		LogRecord.RecordState(state);		
		return state;
	}



	protected ArrayList<Double> getdestState(){
		ArrayList<Double> state=new ArrayList<Double>();
		long drequest=currentstep_receivedrequest;
		double normalziedrequest=drequest/WEBAPPsetting.maximumrequest;
		state.add(normalziedrequest/10);		

		// Position 1 holds the previous step's value. It must be added before preNormalizedMips is
		// overwritten below.
		state.add(preNormalizedMips); 
		double totalMips = 0;   //running 
		double maxTotalMips = 0;
		Iterator<Integer> iter=WEBAPPsetting.VMtypemap.keySet().iterator();
		while(iter.hasNext()){
			int ivmtype=iter.next();
			String strtype=WEBAPPsetting.VMtypemap.get(ivmtype);
			ArrayList<Vm> vmlist=vmmap.get(strtype); //running vm

			VMconfig conf= findVMconfigbyString(strtype);
			double mips = 0;
			if(conf!=null){
				mips = conf.getMips();
				double num = 0;
				if(vmlist!=null)
					num=vmlist.size();
				totalMips+=mips*num;
				// The maximum grows only for types whose config is found.
				maxTotalMips+=WEBAPPsetting.maximummips* WEBAPPsetting.MaxVM_eachtype;
			}
			else{
				Log.printLine("Can not find VMconfig for:"+strtype);
			}
			
		}
	//cpu allocated resource
		state.add(totalMips/100000/3.5); 
		preNormalizedMips = totalMips/100000/3.5; 
		return state;	
		}

	protected double getReward(){
		// With no successful request in the step, the reward is 0 and cost and failures are
		// ignored.
		if(currentstep_successrequest!=0){
			double averagedelay=this.getAverageDelay(); //average currentstep_delay
			Log.printLine("averagedelay="+averagedelay);			
			if(averagedelay > WEBAPPsetting.SLA*2)
				averagedelay = WEBAPPsetting.SLA*2;
			// The delay is capped at 2*SLA, so the rate stays in [0,1]. With SLA 1 and an average
			// delay of 1.5, the rate is 0.5 and income is halved.
			double performencererate=(averagedelay-WEBAPPsetting.SLA)/WEBAPPsetting.SLA;
			if(performencererate<0)
				performencererate=0;
			//cost
			for(int i=0;i<this.getVmsCreatedList().size();i++){
				IntervalPricingVM vm=(IntervalPricingVM)this.getVmsCreatedList().get(i);
				double cost=vm.getPricemodel().getCost(currentstep_begintime, CloudSim.clock());
				currentstep_rentalcost+=cost;
			}
			
			// The cost is scaled by 3600/pricinginterval; with a pricinginterval of 60 it is
			// divided by 60.
			double costreward=currentstep_rentalcost*WEBAPPsetting.rentalfactor/(3600.0/SystemParameters.pricinginterval);
			Log.printLine("rentalcost="+costreward);
			//panalty
			double faildreward=failedtasknumber*WEBAPPsetting.incomefactor*WEBAPPsetting.failedpanaltyfactor; 
			Log.printLine("faildpanalty="+faildreward);
			//income
			double income=currentstep_successrequest*WEBAPPsetting.incomefactor*(1-performencererate);
			Log.printLine("income="+income);
			//reward
			double finalreward=income-(costreward+faildreward);
			Log.printLine("finalreward="+finalreward);
			
			return finalreward;
		}
		else
			return 0;
	}

	@Override
	protected void processCloudletReturn(SimEvent ev) {
		WebCloudlet cloudlet = (WebCloudlet) ev.getData();
		// A failed cloudlet is counted neither as a success nor in failedtasknumber.
		if(cloudlet.getCloudletStatus()==Cloudlet.FAILED){
			//lose the credits for this task
			Log.printLine("WARNING:Task execution Fail"+cloudlet.getCloudletId()+"///////////");
			this.setTaskFailState(cloudlet);
			schedule(this.getId(), 0, ElasticSimTags.CLOUDLET_UPDATE);
			return;
		}
		double requestTime=cloudlet.getRequestTime();
		cloudlet.setTaskFinishTime(CloudSim.clock());

		// The delay runs from request to execution start, so it measures queueing time, not
		// completion time.
		double delay=cloudlet.getExecStartTime()-requestTime;
		currentstep_successrequest=currentstep_successrequest+1;
		currentstep_delay=currentstep_delay+delay;

		
		// Logging is throttled to about one line per 200 time units. lasttime advances by 200 per
		// logged line, not to the clock. After a long gap, the next several returns each log until
		// it catches up.
		if(lasttime==0){
			lasttime = WEBAPPsetting.startsendrequesttime;
		}
		if(CloudSim.clock()-this.lasttime>=200){
			double exetime = cloudlet.getFinishTime()-cloudlet.getExecStartTime();
			Log.printLine(CloudSim.clock()+": " + getName() + ": Cloudlet " + cloudlet.getCloudletId() + " finished,"+ "exetime:"+exetime+",delay="+delay+",requestTime="+requestTime+",getExecStartTime="+
					cloudlet.getExecStartTime()+",updateVmsProcessing time="+SystemParameters.measure.getcounttime());
			SystemParameters.measure.resetcounttime();
			 lasttime=lasttime+200;
		}
	}
	

	/**
	 * remove the VM from the broker's lists
	 * @param vm
	 */
	private boolean removeVM(IntervalPricingVM vm) {
		if (getVmsCreatedList().contains(vm)) {
			currentstep_rentalcost+=vm.getPricemodel().getCost(currentstep_begintime,CloudSim.clock());
			getVmsCreatedList().remove(vm);
			this.getVmList().remove(vm);
			if(CloudSim.getMainframe()!=null)
				CloudSim.getMainframe().DestroyVM(vm);
			// Returns true only when the VM was found in its type list. A VM that was never
			// created leaves everything unchanged and returns false.
			if(vmmap.containsKey(vm.getConfig().getVmtype())){
				Log.printLine("Time:"+CloudSim.clock()+", Remove from vmmap, vm="+vm.getId());
				return vmmap.get(vm.getConfig().getVmtype()).remove(vm);
			}else{
				if (finishedtasks.containsKey(vm)) {
					finishedtasks.remove(vm);	
				}
				submittedcloudlets.remove(vm);
			}
		}
		return false;

	}
	private boolean addVM(IntervalPricingVM vm){
		getVmsCreatedList().add(vm);
		ArrayList<Vm> vmlist=null;
		String vmtype=vm.getConfig().getVmtype();
		// The per-type list is created on first use, so vmmap has no empty entries until VMs are
		// removed.
		if(vmmap.containsKey(vmtype)){
			vmlist=vmmap.get(vmtype);
		}
		else{
			vmlist=new ArrayList<Vm>();
			vmmap.put(vmtype,vmlist);
		}
		Log.printLine("Time:"+CloudSim.clock()+", Add to vmmap, vm="+vm.getId());
		vmlist.add(vm);
		return true;
	}
	
	/**
	 * indicate VM is out-of bid
	 * @param ev
	 */
	public void process_VM_OUT_OF_BID_EVENT(SimEvent ev)
	{
		Log.printLine("process_VM_OUT_OF_BID_EVENT");
		IntervalPricingVM vm=(IntervalPricingVM)ev.getData();
		Log.printLine("VM is out of bid:"+vm.getId());
	}


	protected void processVM_OUT_OF_BID_DESTROY_EVENT(SimEvent ev) 
	{
		try{
		Log.printLine("processVM_OUT_OF_BID_DESTROY_EVENT");
		IntervalPricingVM vm=(IntervalPricingVM)ev.getData();
			this.removeVM(vm);
			Log.printLine(CloudSim.clock()+": " + getName() + ": has been destroyed VM #" + vm.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	
	/**
	 * Returns false when no created VM can take the task; Process_SENDREQUEST counts that as a
	 * failed request.
	 */
	private boolean Scheduleonetask(WebCloudlet task){
		IntervalPricingVM opVM=null;

		opVM=searchOptimalVM(this.getVmsCreatedList());
		if(opVM==null){
			return false;
		}else{
			if(getVmsCreatedList().contains(opVM)) {
				task.setVmId(opVM.getId());
				task.setAvm(opVM);
				schedule(vmsToDatacentersMap.get(opVM.getId()),
						WEBAPPsetting.sendingdelay,CloudSimTags.CLOUDLET_SUBMIT_ACK,task);
				// The task stays in submittedcloudlets until its submit ACK arrives, so it is
				// included in ready-time estimates while in flight.
				ArrayList<Cloudlet> tasklist=submittedcloudlets.get(opVM);
				if(tasklist!=null){
					tasklist.add(task);
				}
				else{
					tasklist=new ArrayList<Cloudlet>();
					submittedcloudlets.put(opVM, tasklist);
					tasklist.add(task);
				}
				
				return true;
			}
		}
		return false;
	}
	
	
	protected IntervalPricingVM searchOptimalVM(List<IntervalPricingVM> ctedvmList)
	{
		IntervalPricingVM optVM=null;
		if(ctedvmList.size()<=0){
			return null;
		}
		Double smallestlength=Double.MAX_VALUE;
		for (int i=0;i<ctedvmList.size();i++){
			IntervalPricingVM vm=ctedvmList.get(i);
			
			Double size=this.getEstimatedReadyTimeofVM(vm);
			
				// Strict comparison: ties go to the earlier VM in the list. If every VM is full,
				// null is returned and the request counts as failed.
				if(size<smallestlength){
					optVM=vm;
					smallestlength=size;
				}				
		}
		
		return optVM;
	}
	
	//expected execution time of VM
	private double getEstimatedReadyTimeofVM(IntervalPricingVM vm){
		int queueingsize=0;
		double totaltime=0;

		List<? extends ResCloudlet> cloudletExecList=vm.getCloudletScheduler().getCloudletExecList();
		for (ResCloudlet reclet : cloudletExecList){
			double exetime=reclet.getCloudletLength()/vm.getMips();
			totaltime=totaltime+exetime;
			queueingsize++;
		}
		List<? extends ResCloudlet> cloudletWaitingList=vm.getCloudletScheduler().getCloudletWaitingList();
		for (ResCloudlet reclet : cloudletWaitingList){
			double exetime=reclet.getCloudletLength()/vm.getMips();
			totaltime=totaltime+exetime;
			queueingsize++;
		}
		// Tasks already sent but not yet acknowledged are counted too, so that requests arriving
		// in a burst spread across VMs.
		ArrayList<Cloudlet> tasklist=submittedcloudlets.get(vm);
		if(tasklist!=null){
			for(Cloudlet task:tasklist){
				double exetime=task.getCloudletLength()/vm.getMips();
				totaltime=totaltime+exetime;	
				queueingsize++;
			}
		}
//allow more request when vmcpu is fast
		int maximumsize=(int)Math.ceil(WEBAPPsetting.queuesize*(vm.getMips()/4000));
		// A full VM reports Double.MAX_VALUE. The strict comparison in searchOptimalVM then never
		// chooses it.
		if(queueingsize>maximumsize){
			totaltime=Double.MAX_VALUE;
		}	
		return totaltime;
	}
	
	private void Process_SENDREQUEST(SimEvent ev)
	{
		WebCloudlet task=(WebCloudlet)ev.getData();
		double length=task.getCloudletLength();
		currentstep_receivedrequest=currentstep_receivedrequest+1;
		currentstep_receivedworkload=currentstep_receivedworkload+length;
		//search the suitable vm to run this task
		if(!this.Scheduleonetask(task)){
			failedtasknumber=failedtasknumber+1;
		}
	}

	

	
	/**
	 * set the status for the task to fail
	 * @param tsk
	 */
	private void setTaskFailState(WebCloudlet tsk) {
		try {
			tsk.setCloudletStatus(Cloudlet.FAILED, CloudSim.clock());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void bindSchedulerDatacenter(int datacenterId)
	{
		// Ids of 0 or below are rejected and not bound.
		if (datacenterId <= 0) {
			Log.printLine("Error in data center id");
			return;
		}
		getDatacenterIdsList().add(datacenterId);
	}
	
	public void SendNowAgency(int entityId, int cloudSimTag, Object data) {
		this.sendNow(entityId, cloudSimTag, data);
	}
	
/**
 * Requests the characteristics of every bound datacenter.
 *
 * @pre ev != null
 * @post $none
 */
@Override
protected void processResourceCharacteristicsRequest(SimEvent ev) {
    Log.printLine(CloudSim.clock() + ": " + getName() + ": Cloud Resource List received with "
            + getDatacenterIdsList().size() + " resource(s)");
    Log.printLine(getName()+"Sending request....");
    for (Integer datacenterId : getDatacenterIdsList()) {
        sendNow(datacenterId, CloudSimTags.RESOURCE_CHARACTERISTICS, getId());
    }
}

@Override
protected void processResourceCharacteristics(SimEvent ev) {
    DatacenterCharacteristics characteristics = (DatacenterCharacteristics) ev.getData();
    getDatacenterCharacteristicsList().put(characteristics.getId(), characteristics);

    Log.printLine(CloudSim.clock() + ": " + getName() + " Received resource characteristics");
    // Waits until every bound datacenter has answered, then builds the configs and sends the
    // initial provisioning.
    if (getDatacenterCharacteristicsList().size() == getDatacenterIdsList().size()) {
        Log.printLine(CloudSim.clock() + ": "+getName() + " Ready to starting executing");
        createVMconfs();
    	takeProvisioningAction(CloudSim.initialVMs);
    }
}
/**
 * collect the VM configurations of all datacenters
 * and record the maximum mips and on-demand price
 */
public void createVMconfs(){
	// Configs are built only once; a non-null spotconflist means conflist is set as well.
	if(spotconflist==null){
		spotconflist=new ArrayList<SpotVMconfig>();
		conflist=new ArrayList<VMconfig>();
		for(DatacenterCharacteristics chalist:this.getDatacenterCharacteristicsList().values()){

			IntervalDataCenterCharacteristics intchalist=(IntervalDataCenterCharacteristics)chalist;

			for(SpotVMconfig conf:intchalist.getSpotVMconfiglist().values()){
				spotconflist.add(conf);
				// maximummips and maximumprice only ever grow, ending as maxima over all spot and
				// on-demand configs.
				if(conf.getMips()>WEBAPPsetting.maximummips)
					WEBAPPsetting.maximummips=conf.getMips();

				if(conf.getOndemandPrice()>WEBAPPsetting.maximumprice)
					WEBAPPsetting.maximumprice=conf.getOndemandPrice();
			}
			for(VMconfig conf:intchalist.getVMconfiglist().values()){
				conflist.add(conf);
				if(conf.getMips()>WEBAPPsetting.maximummips)
					WEBAPPsetting.maximummips=conf.getMips();

				if(conf.getOndemandPrice()>WEBAPPsetting.maximumprice)
					WEBAPPsetting.maximumprice=conf.getOndemandPrice();
			}
		}
	}

}

/**
 * Requires createVMconfs to have run. Matching ignores case, and on-demand configs win over spot
 * configs with the same type name.
 */
public VMconfig findVMconfigbyString(String vmtype){
	for(int i=0;i<conflist.size();i++){
		VMconfig conf=conflist.get(i);
		if(conf.getVmtype().equalsIgnoreCase(vmtype)){
			return conf;
		}
	}
	for(int i=0;i<spotconflist.size();i++){
		VMconfig conf=spotconflist.get(i);
		if(conf.getVmtype().equalsIgnoreCase(vmtype)){
			return conf;
		}
	}
	Log.printLine("Cannot find VMconfig for"+vmtype);
	return null;
}
/**
 * process requested vms from the AS policy:
 * create missing VMs, set the release flag on surplus VMs
 * @param destvmcountmap map from vm type to the destination number of VMs
 * @return boolean true
 */
public boolean takeProvisioningAction(HashMap<String, Integer> destvmcountmap){
	Iterator<String> typeiter=destvmcountmap.keySet().iterator();
	while(typeiter.hasNext()){
		String ctype=typeiter.next();
		// A null count for a type throws on unboxing.
		int destnum=destvmcountmap.get(ctype);
		int originalnum=0;
		ArrayList<Vm> ovmlist=null;
		if(vmmap.containsKey(ctype)){
			ovmlist=vmmap.get(ctype);
			originalnum=ovmlist.size();
		}
		VMconfig conf=this.findVMconfigbyString(ctype);
		
		if(conf==null){
			Log.printLine("Error: Can not find vmtype="+ctype+", which has been set by takeProvisioningAction");
			continue;
		}
		// Positive distance creates VMs now; negative distance only flags VMs for release at their
		// pricing points.
		int distance=destnum-originalnum;
		if(distance==0){
			//distance 0, vm list contain right number of vm instances
			continue;
		}
		if(distance>0){
			for(int i=0;i<distance;i++){
				createNewVm(conf);
			}
		}
		else{ //distance <0 
			// distance < 0 means originalnum > 0, so ovmlist is non-null here.
			try{
				// Only VMs whose paid time ends within one step may be released; the others are
				// set to Double.MAX_VALUE so they are never picked. With stepinterval 300, left
				// lengths {100, 500, 50} and two to release, 50 is picked, then 100, and 500 is
				// skipped.
				double[] freelength=new double[ovmlist.size()];
				for(int j=0;j<ovmlist.size();j++){
					IntervalPricingVM vm=(IntervalPricingVM)ovmlist.get(j);
					freelength[j]=vm.getPricemodel().getLeftLengthOnRentedinterval(CloudSim.clock());
					if(freelength[j]>WEBAPPsetting.stepinterval)
						freelength[j]=Double.MAX_VALUE;
				}
			for(int i=0;i<-distance;i++){
				//pick the VM with the smallest left length of its rented interval
				int index=-1;
				for(int k=0;k<freelength.length;k++){
					if(freelength[k]==Double.MAX_VALUE)
						continue;
					
					if(index==-1||freelength[k]<freelength[index]){
						index=k;
					}
				}
				// If fewer VMs qualify than -distance, only those that qualify are flagged.
				if(index!=-1){
					IntervalPricingVM vm=(IntervalPricingVM)ovmlist.get(index);
					//set the flag, the vm is released at its next pricing point
							vm.setRelease(true);
							Log.printLine("Time"+CloudSim.clock()+":Set release flag: VM"+vm.getId()+",left free length="+freelength[index]+",WEBAPPsetting.stepinterval="+WEBAPPsetting.stepinterval);
							// Excludes the chosen VM from later picks in this loop.
							freelength[index]=Double.MAX_VALUE;
				}
			}
			}catch(Exception e){
				e.printStackTrace();
			}

		}
	}
	return true;
}
/**
 * create a VM instance
 * @param conf
 * @return
 */

private double bidrate=10;
public Vm createNewVm(VMconfig conf){
	double bid=0;
	IntervalPricingVM vm = null;
	if(conf.getPricetype()==PricingModelInterface.PricingType.SPOT){
		SpotVMconfig sconf=(SpotVMconfig)conf;

			double curprice=sconf.getHistoryPrice(FuncLib.getDateofSimulationTime(CloudSim.clock()));
			// The bid is the current spot price times bidrate: a price of 0.05 gives a bid of 0.5.
			bid=curprice*bidrate;
			
			vm=new SpotVM(vmid++, this.getId(),sconf , new CloudletSchedulerSpaceShared(CloudSim),bid,CloudSim.clock());
			Log.printLine(CloudSim.clock()+"Create VM type:"+conf.getVmtype()+", set bid:"+bid+", on-demand price="+conf.getPrice(CloudSim.clock()));		
	}else{
		vm=new IntervalPricingVM(vmid++, this.getId(),conf , new CloudletSchedulerSpaceShared(CloudSim),CloudSim.clock());
	}
	vm.setCreatingrequestsendtime(CloudSim.clock());
	String datacenterName=CloudSim.getEntityName(conf.getDatacenterid());
	Log.printLine(CloudSim.clock()+": " + getName() + ": Trying to Create VM #" + vm.getId() + " in " + datacenterName);

	// Adding to getVmList in the same handler, before the create ACK can be processed, lets
	// processVmCreate find the VM.
	this.SendNowAgency(conf.getDatacenterid(), CloudSimTags.VM_CREATE_ACK, vm);
	getVmList().add(vm);
	return vm;
	}
/**
 * VM ids start at 0 and increase per broker.
 */
private int vmid=0;
}
