/*
 * Stand-in for CloudSim's datacenter characteristics (CloudSim is not served by any registry).
 */
package org.cloudbus.cloudsim;

import java.util.List;

public class DatacenterCharacteristics {
	private int id = -1;
	private final List<? extends Host> hostList;
	private final double costPerMem;
	private final double costPerStorage;
	private final double costPerBw;

	public DatacenterCharacteristics(String architecture, String os, String vmm, List<? extends Host> hostList,
			double timeZone, double costPerSec, double costPerMem, double costPerStorage, double costPerBw) {
		this.hostList = hostList;
		this.costPerMem = costPerMem;
		this.costPerStorage = costPerStorage;
		this.costPerBw = costPerBw;
	}

	/** The id of the datacenter that owns these characteristics, -1 until one does. */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<? extends Host> getHostList() {
		return hostList;
	}

	public double getCostPerMem() {
		return costPerMem;
	}

	public double getCostPerStorage() {
		return costPerStorage;
	}

	public double getCostPerBw() {
		return costPerBw;
	}
}
