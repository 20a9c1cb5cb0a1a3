/*
 * Stand-in for CloudSim's space-shared scheduler (CloudSim is not served by any registry): tasks
 * start in arrival order, one at a time on each processing element of the VM.
 */
package org.cloudbus.cloudsim;

import org.cloudbus.cloudsim.core.CloudSim;

public class CloudletSchedulerSpaceShared extends CloudletScheduler {

	public CloudletSchedulerSpaceShared(CloudSim cs) {
		super(cs);
	}

	@Override
	public ResCloudlet startNext(Vm vm) {
		if (cloudletWaitingList.isEmpty() || cloudletExecList.size() >= vm.getNumberOfPes()) {
			return null;
		}
		ResCloudlet rcl = cloudletWaitingList.remove(0);
		rcl.getCloudlet().setCloudletStatus(Cloudlet.INEXEC, CloudSim.clock());
		cloudletExecList.add(rcl);
		return rcl;
	}
}
