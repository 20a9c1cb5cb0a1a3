/*
 * Stand-in for CloudSim's broker base (CloudSim is not served by any registry): the lists and maps
 * that a broker keeps of its VMs and datacenters. The handlers are the subclass's.
 */
package org.cloudbus.cloudsim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cloudbus.cloudsim.core.CloudSim;
import org.cloudbus.cloudsim.core.CloudSimTags;
import org.cloudbus.cloudsim.core.SimEntity;
import org.cloudbus.cloudsim.core.SimEvent;

/**
 * Abstract in this stub, unlike CloudSim's concrete broker, which implements processEvent and each
 * handler below itself.
 */
public abstract class DatacenterBroker extends SimEntity {
	protected List<Vm> vmList = new ArrayList<Vm>();
	protected List<Vm> vmsCreatedList = new ArrayList<Vm>();
	protected Map<Integer, Integer> vmsToDatacentersMap = new HashMap<Integer, Integer>();
	protected List<Integer> datacenterIdsList = new ArrayList<Integer>();
	protected Map<Integer, DatacenterCharacteristics> datacenterCharacteristicsList = new HashMap<Integer, DatacenterCharacteristics>();

	public DatacenterBroker(CloudSim cs, String name) {
		super(name, cs);
	}

	@SuppressWarnings("unchecked")
	public <T extends Vm> List<T> getVmList() {
		return (List<T>) vmList;
	}

	@SuppressWarnings("unchecked")
	public <T extends Vm> List<T> getVmsCreatedList() {
		return (List<T>) vmsCreatedList;
	}

	public Map<Integer, Integer> getVmsToDatacentersMap() {
		return vmsToDatacentersMap;
	}

	public List<Integer> getDatacenterIdsList() {
		return datacenterIdsList;
	}

	public Map<Integer, DatacenterCharacteristics> getDatacenterCharacteristicsList() {
		return datacenterCharacteristicsList;
	}

	/** Asks the datacenters to destroy every created VM. */
	protected void clearDatacenters() {
		// Logs nothing per VM, unlike CloudSim's clearDatacenters, which prints a line for each VM
		// it destroys.
		for (Vm vm : vmsCreatedList) {
			sendNow(vmsToDatacentersMap.get(vm.getId()), CloudSimTags.VM_DESTROY, vm);
		}
		vmsCreatedList.clear();
	}

	protected void processOtherEvent(SimEvent ev) {
		Log.printLine(getName() + ": unknown event tag " + ev.getTag());
	}

	protected abstract void processResourceCharacteristicsRequest(SimEvent ev);

	protected abstract void processResourceCharacteristics(SimEvent ev);

	protected abstract void processVmCreate(SimEvent ev);

	protected abstract void processCloudletReturn(SimEvent ev);
}
