package org.renrotra;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.cloudbus.cloudsim.Datacenter;
import org.cloudbus.cloudsim.Host;
import org.cloudbus.cloudsim.core.CloudSim;
import org.eclipse.swt.widgets.Shell;
import org.renrotra.feedbackcontroller.FeedbackController;
import org.solvolia.SystemParameters;
import org.solvolia.intervalpricing.IntervalDataCenterCharacteristics;
import org.solvolia.intervalpricing.VMconfig;

/**
 * One simulated web application: a datacenter, the broker, a workload user and, for feedback
 * control, the broker's controller. Each step runs WEBAPPsetting.stepinterval of simulated time.
 */
public class Websimulator {
	public CloudSim CloudSim = new CloudSim();
	public WebBroker broker = null;
	/** The window that shows this simulation, or null. */
	public Shell mainfram = null;
	private ArrayList<Double> laststate = null;

	/**
	 * Builds the simulation on CloudSim, with WEBAPPsetting.initialvmsize VMs, runs the first step
	 * and returns its state.
	 */
	public ArrayList<Double> reset() throws InterruptedException {
		// one single-PE host for each VM the application may rent
		ArrayList<Host> hostlist = new ArrayList<Host>();
		for (int i = 0; i < WEBAPPsetting.Maximum_VMnum; i++) {
			hostlist.add(new Host(i, 1));
		}
		IntervalDataCenterCharacteristics characteristics = new IntervalDataCenterCharacteristics("x86", "Linux",
				"Xen", hostlist, 0, 0, 0, 0, 0);
		Datacenter datacenter = new Datacenter("Datacenter_0", CloudSim, characteristics);
		characteristics.setdatacenterid(datacenter.getId());
		try {
			broker = new WebBroker(CloudSim, "WebBroker");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		broker.bindSchedulerDatacenter(datacenter.getId());
		if (new File(SystemParameters.tracedatapath).isDirectory()) {
			new WebUser(CloudSim, "WebUser").setBroker(broker);
		} else {
			new UniformWorkloadUser("UniformWorkloadUser", CloudSim).setBroker(broker);
		}
		if (WEBAPPsetting.controltype != WEBAPPsetting.ResourceControltype.Deeplearning) {
			ForecastMethod forecaster = null;
			if (WEBAPPsetting.controltype == WEBAPPsetting.ResourceControltype.MMKForward_FeedbackOriginal) {
				forecaster = new ForecastMethod();
			}
			broker.setResourcecontroller(new FeedbackController(forecaster));
		}
		CloudSim.initialVMs = spreadVMs(WEBAPPsetting.initialvmsize);
		broker.InitStateofCurrentStep();
		return runStep();
	}

	/**
	 * Sets the VM count, action for Deeplearning and the controller's choice otherwise, runs one
	 * step and returns the observed state followed by the reward.
	 */
	public ArrayList<Double> step(Float action) {
		FeedbackController controller = broker.getResourcecontroller();
		int vmnum;
		if (WEBAPPsetting.controltype == WEBAPPsetting.ResourceControltype.Deeplearning) {
			vmnum = Math.round(action);
		} else {
			vmnum = controller.getVMnum(broker.getAverageDelay(), broker.getCurrentstep_receivedrequest(),
					getMeanMips());
		}
		broker.InitStateofCurrentStep();
		broker.takeProvisioningAction(spreadVMs(vmnum));
		return runStep();
	}

	/** The VMs that the last step's workload needs, clamped to 0..action_space-1. */
	public Float getSuggestedAction(int action_space) {
		double workload = laststate == null ? 0 : laststate.get(2);
		double vms = Math.ceil(workload / WEBAPPsetting.stepinterval / getMeanMips());
		return (float) Math.max(0, Math.min(action_space - 1, vms));
	}

	public void finish() {
		CloudSim.stopSimulation();
	}

	private ArrayList<Double> runStep() {
		CloudSim.runUntil(CloudSim.clock() + WEBAPPsetting.stepinterval);
		laststate = broker.WriteObservedState();
		laststate.add(broker.getReward());
		return laststate;
	}

	/** count VMs spread evenly over the VM types in key order, earlier types taking the remainder. */
	private HashMap<String, Integer> spreadVMs(int count) {
		count = Math.max(0, count);
		ArrayList<Integer> keys = new ArrayList<Integer>(WEBAPPsetting.VMtypemap.keySet());
		Collections.sort(keys);
		HashMap<String, Integer> vmcounts = new HashMap<String, Integer>();
		for (int i = 0; i < keys.size(); i++) {
			vmcounts.put(WEBAPPsetting.VMtypemap.get(keys.get(i)), count / keys.size() + (i < count % keys.size() ? 1 : 0));
		}
		return vmcounts;
	}

	private double getMeanMips() {
		double mips = 0;
		int types = 0;
		for (String type : WEBAPPsetting.VMtypemap.values()) {
			VMconfig conf = broker.findVMconfigbyString(type);
			if (conf != null) {
				mips += conf.getMips();
				types++;
			}
		}
		return mips / types;
	}
}
