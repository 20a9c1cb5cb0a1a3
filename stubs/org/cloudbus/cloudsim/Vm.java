/*
 * Stand-in for CloudSim's virtual machine (CloudSim is not served by any registry).
 */
package org.cloudbus.cloudsim;

public class Vm {
	private final int id;
	private final int userId;
	private final double mips;
	private final int numberOfPes;
	private final CloudletScheduler cloudletScheduler;
	private Host host = null;

	/**
	 * Takes no RAM, bandwidth, image size or VMM arguments, unlike CloudSim's Vm constructor,
	 * which requires them.
	 */
	public Vm(int id, int userId, double mips, int numberOfPes, CloudletScheduler cloudletScheduler) {
		this.id = id;
		this.userId = userId;
		this.mips = mips;
		this.numberOfPes = numberOfPes;
		this.cloudletScheduler = cloudletScheduler;
	}

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public String getUid() {
		return userId + "-" + id;
	}

	/** MIPS of each processing element. */
	public double getMips() {
		return mips;
	}

	public int getNumberOfPes() {
		return numberOfPes;
	}

	public CloudletScheduler getCloudletScheduler() {
		return cloudletScheduler;
	}

	public Host getHost() {
		return host;
	}

	public void setHost(Host host) {
		this.host = host;
	}
}
