/*
 * Stand-in for CloudSim's task (CloudSim is not served by any registry): length, owner, VM,
 * status and the times of its execution.
 */
package org.cloudbus.cloudsim;

public class Cloudlet {
	public static final int CREATED = 0;
	public static final int QUEUED = 2;
	public static final int INEXEC = 3;
	public static final int SUCCESS = 4;
	public static final int FAILED = 5;

	private final int cloudletId;
	private final long cloudletLength;
	private int userId = -1;
	private int vmId = -1;
	private int status = CREATED;
	private double execStartTime = -1;
	private double finishTime = -1;

	public Cloudlet(int cloudletId, long cloudletLength) {
		this.cloudletId = cloudletId;
		this.cloudletLength = cloudletLength;
	}

	public int getCloudletId() {
		return cloudletId;
	}

	public long getCloudletLength() {
		return cloudletLength;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getVmId() {
		return vmId;
	}

	public void setVmId(int vmId) {
		this.vmId = vmId;
	}

	public int getCloudletStatus() {
		return status;
	}

	/** Records time as the start of execution for INEXEC, and as the finish time for SUCCESS or FAILED. */
	public void setCloudletStatus(int status, double time) {
		this.status = status;
		if (status == INEXEC) {
			execStartTime = time;
		} else if (status == SUCCESS || status == FAILED) {
			finishTime = time;
		}
	}

	public double getExecStartTime() {
		return execStartTime;
	}

	public double getFinishTime() {
		return finishTime;
	}
}
