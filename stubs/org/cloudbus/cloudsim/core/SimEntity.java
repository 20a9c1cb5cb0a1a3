/*
 * Stand-in for CloudSim's simulation entity (CloudSim is not served by any registry): an entity
 * registered with one CloudSim instance that sends and receives timed events.
 */
package org.cloudbus.cloudsim.core;

public abstract class SimEntity {
	/** The simulation this entity belongs to; the files call CloudSim.clock() through it. */
	protected CloudSim CloudSim;
	private final String name;
	private final int id;
	private boolean shutdown = false;

	public SimEntity(String name, CloudSim cs) {
		this.name = name;
		this.CloudSim = cs;
		this.id = cs.addEntity(this);
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void schedule(int dest, double delay, int tag, Object data) {
		CloudSim.send(id, dest, delay, tag, data);
	}

	public void schedule(int dest, double delay, int tag) {
		schedule(dest, delay, tag, null);
	}

	public void sendNow(int dest, int tag, Object data) {
		schedule(dest, 0, tag, data);
	}

	void shutdown() {
		if (!shutdown) {
			shutdown = true;
			shutdownEntity();
		}
	}

	public abstract void startEntity();

	public abstract void processEvent(SimEvent ev);

	public abstract void shutdownEntity();
}
