/*
 * Stand-in for CloudSim's datacenter (CloudSim is not served by any registry). It answers the
 * broker's requests: characteristics, VM creation on its hosts, task execution at the VM's MIPS
 * and VM destruction. As the provider, it also terminates a SpotVM once the spot price passes
 * its bid.
 */
package org.cloudbus.cloudsim;

import java.util.HashMap;
import java.util.Map;

import org.cloudbus.cloudsim.core.CloudSim;
import org.cloudbus.cloudsim.core.CloudSimTags;
import org.cloudbus.cloudsim.core.SimEntity;
import org.cloudbus.cloudsim.core.SimEvent;
import org.solvolia.ElasticSimTags;
import org.solvolia.intervalpricing.SpotPricingModel;
import org.solvolia.intervalpricing.SpotVM;

public class Datacenter extends SimEntity {
	private final DatacenterCharacteristics characteristics;
	private final Map<Integer, Vm> vms = new HashMap<Integer, Vm>();

	public Datacenter(String name, CloudSim cs, DatacenterCharacteristics characteristics) {
		super(name, cs);
		this.characteristics = characteristics;
		characteristics.setId(getId());
	}

	@Override
	public void startEntity() {
		Log.printLine(getName() + " is starting...");
	}

	@Override
	public void processEvent(SimEvent ev) {
		switch (ev.getTag()) {
		case CloudSimTags.RESOURCE_CHARACTERISTICS:
			sendNow((Integer) ev.getData(), CloudSimTags.RESOURCE_CHARACTERISTICS, characteristics);
			break;
		case CloudSimTags.VM_CREATE_ACK:
			processVmCreate((Vm) ev.getData());
			break;
		case CloudSimTags.VM_DESTROY:
			destroyVm((Vm) ev.getData());
			break;
		case CloudSimTags.CLOUDLET_SUBMIT_ACK:
			processCloudletSubmit((Cloudlet) ev.getData());
			break;
		case CloudSimTags.CLOUDLET_FINISH:
			processCloudletFinish((ResCloudlet) ev.getData());
			break;
		case CloudSimTags.VM_OUT_OF_BID:
			processOutOfBid((SpotVM) ev.getData());
			break;
		default:
			Log.printLine(getName() + ": unknown event tag " + ev.getTag());
		}
	}

	@Override
	public void shutdownEntity() {
		Log.printLine(getName() + " is shutting down...");
	}

	private void processVmCreate(Vm vm) {
		int result = CloudSimTags.FALSE;
		for (Host host : characteristics.getHostList()) {
			// The VM goes on the first host that accepts it; CloudSim's Datacenter instead asks
			// its VmAllocationPolicy to pick the host.
			if (host.vmCreate(vm)) {
				vms.put(vm.getId(), vm);
				result = CloudSimTags.TRUE;
				break;
			}
		}
		sendNow(vm.getUserId(), CloudSimTags.VM_CREATE_ACK, new int[] { getId(), vm.getId(), result });
		if (result == CloudSimTags.TRUE && vm instanceof SpotVM) {
			long outofbid = ((SpotPricingModel) ((SpotVM) vm).getPricemodel()).getOutofbidTime(CloudSim.clock());
			if (outofbid >= 0 && outofbid != Long.MAX_VALUE) {
				schedule(getId(), outofbid - CloudSim.clock(), CloudSimTags.VM_OUT_OF_BID, vm);
			}
		}
	}

	private void destroyVm(Vm vm) {
		if (vms.remove(vm.getId()) != null) {
			vm.getCloudletScheduler().Restart();
			vm.getHost().vmDestroy(vm);
		}
	}

	private void processCloudletSubmit(Cloudlet cloudlet) {
		sendNow(cloudlet.getUserId(), CloudSimTags.CLOUDLET_SUBMIT_ACK, cloudlet);
		Vm vm = vms.get(cloudlet.getVmId());
		if (vm == null) {
			cloudlet.setCloudletStatus(Cloudlet.FAILED, CloudSim.clock());
			sendNow(cloudlet.getUserId(), CloudSimTags.CLOUDLET_RETURN, cloudlet);
			return;
		}
		scheduleFinish(vm, vm.getCloudletScheduler().cloudletSubmit(cloudlet, vm));
	}

	private void processCloudletFinish(ResCloudlet rcl) {
		Cloudlet cloudlet = rcl.getCloudlet();
		Vm vm = vms.get(cloudlet.getVmId());
		if (vm == null || !vm.getCloudletScheduler().cloudletFinish(rcl)) {
			return;
		}
		sendNow(cloudlet.getUserId(), CloudSimTags.CLOUDLET_RETURN, cloudlet);
		scheduleFinish(vm, vm.getCloudletScheduler().startNext(vm));
	}

	private void scheduleFinish(Vm vm, ResCloudlet started) {
		if (started != null) {
			// A task ends in one event, its length divided by the VM's MIPS after it starts;
			// CloudSim's Datacenter instead moves tasks on through periodic processing updates of
			// each VM's scheduler.
			schedule(getId(), started.getCloudletLength() / vm.getMips(), CloudSimTags.CLOUDLET_FINISH, started);
		}
	}

	private void processOutOfBid(SpotVM vm) {
		if (!vms.containsKey(vm.getId())) {
			return;
		}
		((SpotPricingModel) vm.getPricemodel()).setOutofbidtime(CloudSim.clock());
		sendNow(vm.getUserId(), ElasticSimTags.VM_OUT_OF_BID_EVENT, vm);
		destroyVm(vm);
		sendNow(vm.getUserId(), ElasticSimTags.VM_OUT_OF_BID_DESTROY_EVENT, vm);
	}
}
