/*
 * Stand-in for CloudSim's physical host (CloudSim is not served by any registry): it places VMs
 * while it has free processing elements.
 */
package org.cloudbus.cloudsim;

public class Host {
	private final int id;
	private int freePes;

	public Host(int id, int numberOfPes) {
		this.id = id;
		this.freePes = numberOfPes;
	}

	public int getId() {
		return id;
	}

	public boolean vmCreate(Vm vm) {
		if (vm.getNumberOfPes() > freePes) {
			return false;
		}
		freePes -= vm.getNumberOfPes();
		vm.setHost(this);
		return true;
	}

	public void vmDestroy(Vm vm) {
		freePes += vm.getNumberOfPes();
		vm.setHost(null);
	}
}
