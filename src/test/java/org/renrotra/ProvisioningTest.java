/*
 * Runs one simulator over a temporary runspace copy with trace data. One test checks that
 * shrinking a VM type flags its surplus VMs, which leave only at their pricing point. The other
 * edits a spot price file so that the price rises past the bid, and checks that those spot VMs are
 * terminated.
 */
package org.renrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;

import org.cloudbus.cloudsim.Vm;
import org.junit.Test;
import org.solvolia.intervalpricing.IntervalPricingVM;

public class ProvisioningTest {
	static final String LARGE_B = "c4.large-spotprice_us-east-1b_linux-unix";

	@Test
	public void surplusVMsLeaveAtTheirPricingPoint() throws Exception {
		Totaldelegate delegate = Runspaces.delegate(Runspaces.copy(true), 1, 300);
		delegate.reset();
		Websimulator sim = delegate.simulatorlist.get(0);
		WebBroker broker = sim.broker;
		ArrayList<Vm> large = broker.vmmap.get(LARGE_B);
		assertEquals(5, large.size());
		HashMap<String, Integer> dest = new HashMap<String, Integer>();
		dest.put(LARGE_B, 2);
		broker.takeProvisioningAction(dest);
		int flagged = 0;
		for (Vm vm : large) {
			flagged += ((IntervalPricingVM) vm).isRelease() ? 1 : 0;
		}
		// Going from 5 VMs to 2 flags 5 - 2 = 3 for release.
		assertEquals(3, flagged);
		// the VMs started at 0 with 60 s pricing intervals: the next pricing point is 360
		sim.CloudSim.runUntil(359);
		// At 359 the flagged VMs are still listed, since the action alone removes none.
		assertEquals(5, large.size());
		sim.CloudSim.runUntil(360);
		assertEquals(2, large.size());
		// 19 initial VMs minus the 3 released.
		assertEquals(19 - 3, broker.getVmsCreatedList().size());
		delegate.finish();
	}

	@Test
	public void spotVMsAreTerminatedWhenThePricePassesTheirBid() throws Exception {
		Path runspace = Runspaces.copy(true);
		Path prices = runspace.resolve("database/" + LARGE_B + ".json");
		// Inserts a 9.99 price at 11:30, just before the 12:00 entry, so the price passes the bid
		// inside the first step.
		Files.writeString(prices, Files.readString(prices).replace("{\"Timestamp\":\"2016-06-18T12:00:00\"",
				"{\"Timestamp\":\"2016-06-18T11:30:00\",\"SpotPrice\":9.99},\n{\"Timestamp\":\"2016-06-18T12:00:00\""));
		// A 2400 s step runs reset's first step from 11:00 to 11:40, past the 11:30 price.
		Totaldelegate delegate = Runspaces.delegate(runspace, 1, 2400);
		ArrayList<Double> state = delegate.reset();
		// the 5 VMs of the first type, bid at 10 times the 11:00 price, went at 11:30
		assertEquals(0, state.get(SimulationTest.VMCOUNT[0]), 0);
		assertEquals(5, state.get(SimulationTest.VMCOUNT[1]), 0);
		// 19 VMs minus the 5 terminated ones.
		assertTrue(delegate.simulatorlist.get(0).broker.getVmList().size() == 14);
		delegate.finish();
	}
}
