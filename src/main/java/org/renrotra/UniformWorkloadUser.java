package org.renrotra;

import org.cloudbus.cloudsim.core.CloudSim;
import org.cloudbus.cloudsim.core.SimEntity;
import org.cloudbus.cloudsim.core.SimEvent;

/**
 * This class generates web requests with exponentially distributed gaps
 * and sends them to the broker, one interval at a time
 *
 */
public class UniformWorkloadUser extends SimEntity {
	WebBroker broker = null;

	public void setBroker(WebBroker pbroker) {
		this.broker = pbroker;
	}

	public UniformWorkloadUser(String name, CloudSim cs) {
		super(name, cs);
	}

	@Override
	public void startEntity() {
		schedule(getId(),WEBAPPsetting.startsendrequesttime, WEBAPPsetting.READREQUEST);
	}

	@Override
	public void processEvent(SimEvent ev) {

		switch (ev.getTag()) {
		case WEBAPPsetting.READREQUEST:
			ReadRequest(ev);
			break;
		}
	}

	@Override
	public void shutdownEntity() {

	}


	private double lamada=150;
	/**
	 * Each call schedules a batch of requests at offsets from the current clock; the do-while
	 * sends at least one, and the last one always lands past 60.
	 */
	private boolean ReadRequest(SimEvent ev) {
		double interval=60;
		WebCloudlet cloudlet = null;
		double nexttime=0;

		// send requests until the end of the current interval is passed
		do{
			double gap=ExpDistribution.getCloudletLength(lamada);
			nexttime=nexttime+gap;

			long length = (long) (4000*ExpDistribution.getCloudletLength(WEBAPPsetting.mu));

			cloudlet = new WebCloudlet(CloudSim.getJobId(),length, CloudSim.clock()+nexttime ,CloudSim.clock());
			cloudlet.setUserId(broker.getId());
			cloudlet.setType("WA1");
			cloudlet.setTaskname("W1");

			schedule(broker.getId(), nexttime, WEBAPPsetting.SENDREQUEST,cloudlet);

		}while(!(nexttime>interval));

		// The next batch starts 60 later, with its offsets counted from 0 again.
		schedule(getId(),  interval, WEBAPPsetting.READREQUEST);

		return true;
	}



}
