package org.solvolia;

import org.cloudbus.cloudsim.Cloudlet;
import org.cloudbus.cloudsim.Vm;

/**
 * A task with a type and a name, and the VM that the broker sent it to.
 */
public class Task extends Cloudlet {
	private String type;
	private String taskname;
	private double taskFinishTime = -1;
	private Vm avm = null;

	public Task(int taskId, long taskLength) {
		super(taskId, taskLength);
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTaskname(String taskname) {
		this.taskname = taskname;
	}

	public void setTaskFinishTime(double taskFinishTime) {
		this.taskFinishTime = taskFinishTime;
	}

	public Vm getAvm() {
		return avm;
	}

	public void setAvm(Vm avm) {
		this.avm = avm;
	}
}
