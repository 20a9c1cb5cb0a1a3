/*
 * Stand-in for the CloudSim simulation core (CloudSim is not served by any registry). A small
 * discrete-event simulator, one instance per simulation, holding only the members that the
 * project calls.
 */
package org.cloudbus.cloudsim.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.PriorityQueue;

import org.solvolia.gui.BrokerGUI;

public class CloudSim {
	/** VM type mapped to the number of VMs the broker creates once it knows the datacenters. */
	public HashMap<String, Integer> initialVMs = new HashMap<String, Integer>();

	private final ArrayList<SimEntity> entities = new ArrayList<SimEntity>();
	private final PriorityQueue<SimEvent> future = new PriorityQueue<SimEvent>();
	private double clock = 0;
	private long serial = 0;
	private int jobid = 0;
	private boolean started = false;
	private boolean stopped = false;
	private BrokerGUI mainframe = null;

	public double clock() {
		return clock;
	}

	public synchronized int getJobId() {
		return jobid++;
	}

	/** Entity ids start at 1, so 0 and below never name an entity. */
	int addEntity(SimEntity entity) {
		entities.add(entity);
		return entities.size();
	}

	public String getEntityName(int id) {
		if (id < 1 || id > entities.size()) {
			return null;
		}
		return entities.get(id - 1).getName();
	}

	public BrokerGUI getMainframe() {
		return mainframe;
	}

	public void setMainframe(BrokerGUI mainframe) {
		this.mainframe = mainframe;
	}

	void send(int src, int dest, double delay, int tag, Object data) {
		if (delay < 0) {
			delay = 0;
		}
		future.add(new SimEvent(clock + delay, serial++, src, dest, tag, data));
	}

	/**
	 * Starts the entities on the first call, then processes every event due up to time in time
	 * order (ties in the order they were sent) and leaves the clock at time.
	 */
	public void runUntil(double time) {
		if (stopped) {
			return;
		}
		if (!started) {
			started = true;
			for (SimEntity entity : new ArrayList<SimEntity>(entities)) {
				entity.startEntity();
			}
		}
		while (!stopped && !future.isEmpty() && future.peek().eventTime() <= time) {
			SimEvent ev = future.poll();
			clock = ev.eventTime();
			entities.get(ev.getDestination() - 1).processEvent(ev);
		}
		if (!stopped && time > clock) {
			clock = time;
		}
	}

	/** Ends the simulation: pending events are dropped and each entity is shut down once. */
	public void stopSimulation() {
		if (stopped) {
			return;
		}
		stopped = true;
		future.clear();
		for (SimEntity entity : entities) {
			entity.shutdown();
		}
	}
}
