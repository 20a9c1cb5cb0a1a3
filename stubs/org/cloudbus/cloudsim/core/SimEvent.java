/*
 * Stand-in for CloudSim's simulation event (CloudSim is not served by any registry).
 */
package org.cloudbus.cloudsim.core;

public class SimEvent implements Comparable<SimEvent> {
	private final double time;
	private final long serial;
	private final int source;
	private final int destination;
	private final int tag;
	private final Object data;

	SimEvent(double time, long serial, int source, int destination, int tag, Object data) {
		this.time = time;
		this.serial = serial;
		this.source = source;
		this.destination = destination;
		this.tag = tag;
		this.data = data;
	}

	public double eventTime() {
		return time;
	}

	public int getSource() {
		return source;
	}

	public int getDestination() {
		return destination;
	}

	public int getTag() {
		return tag;
	}

	public Object getData() {
		return data;
	}

	@Override
	public int compareTo(SimEvent o) {
		// A null argument throws here, unlike CloudSim's SimEvent, which returns 1 for null.
		int c = Double.compare(time, o.time);
		return c != 0 ? c : Long.compare(serial, o.serial);
	}
}
