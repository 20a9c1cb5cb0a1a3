/*
 * Stand-in for CloudSim's task scheduler of a VM (CloudSim is not served by any registry): the
 * lists of running and waiting tasks; a subclass decides when a waiting task starts.
 */
package org.cloudbus.cloudsim;

import java.util.ArrayList;
import java.util.List;

import org.cloudbus.cloudsim.core.CloudSim;

public abstract class CloudletScheduler {
	protected CloudSim CloudSim;
	protected final List<ResCloudlet> cloudletExecList = new ArrayList<ResCloudlet>();
	protected final List<ResCloudlet> cloudletWaitingList = new ArrayList<ResCloudlet>();

	public CloudletScheduler(CloudSim cs) {
		CloudSim = cs;
	}

	public List<ResCloudlet> getCloudletExecList() {
		return cloudletExecList;
	}

	public List<ResCloudlet> getCloudletWaitingList() {
		return cloudletWaitingList;
	}

	/** Queues the task and returns it, or another one, if a task starts now, else null. */
	public ResCloudlet cloudletSubmit(Cloudlet cloudlet, Vm vm) {
		cloudlet.setCloudletStatus(Cloudlet.QUEUED, CloudSim.clock());
		cloudletWaitingList.add(new ResCloudlet(cloudlet));
		return startNext(vm);
	}

	/** Ends a running task; false when it is no longer running here (dropped by Restart). */
	public boolean cloudletFinish(ResCloudlet rcl) {
		if (!cloudletExecList.remove(rcl)) {
			return false;
		}
		rcl.getCloudlet().setCloudletStatus(Cloudlet.SUCCESS, CloudSim.clock());
		return true;
	}

	/** Starts a waiting task when the policy allows it and returns it, else null. */
	public abstract ResCloudlet startNext(Vm vm);

	/** Drops every running and waiting task and returns how many were dropped. */
	public int Restart() {
		int dropped = cloudletExecList.size() + cloudletWaitingList.size();
		cloudletExecList.clear();
		cloudletWaitingList.clear();
		return dropped;
	}
}
