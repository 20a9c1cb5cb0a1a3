package org.renrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cloudbus.cloudsim.Cloudlet;
import org.junit.After;
import org.junit.Test;

public class SimulationTest {
	// state positions: 0 requests, 3 average delay, 4 failed, then mips, VM count, price per type
	static final int[] VMCOUNT = { 6, 9, 12, 15 };

	@After
	public void restore() {
		WEBAPPsetting.controltype = WEBAPPsetting.ResourceControltype.Deeplearning;
		WEBAPPsetting.initialvmsize = 19;
	}

	static double vms(ArrayList<Double> state) {
		double n = 0;
		for (int pos : VMCOUNT) {
			n += state.get(pos);
		}
		return n;
	}

	@Test
	public void traceWorkloadFlowsThroughTheVMsThatTheActionAsks() throws Exception {
		Path runspace = Runspaces.copy(true);
		Totaldelegate delegate = Runspaces.delegate(runspace, 1, 300);
		ArrayList<Double> state = delegate.reset();
		assertEquals(19, vms(state), 0);
		double received = state.get(0), reward = 0;
		for (int i = 0; i < 3; i++) {
			state = delegate.step(new ArrayList<Float>(Arrays.asList(6f)));
			received += state.get(0);
			reward += state.get(state.size() - 1);
			assertEquals(Arrays.asList(2.0, 2.0, 1.0, 1.0), Arrays.asList(state.get(6), state.get(9), state.get(12), state.get(15)));
		}
		// every trace line due by 1200 reached the broker, none lost at a minute's end: the
		// first is sent at 70, the others as many seconds after it as their timestamps say
		List<String> lines = Files.readAllLines(runspace.resolve("tracedata/wiki.1.fl"));
		long due = lines.stream().filter(line -> (Long.parseLong(line) - Long.parseLong(lines.get(0))) / 1000.0 + 70 < 1200).count();
		assertEquals(due, received, 0);
		assertTrue("the reward is 0 unless requests succeed", reward != 0);
		assertEquals(1f, delegate.getsactions(21).get(0), 0);
		// every task the datacenter acknowledged has left the broker's in-flight lists
		for (ArrayList<Cloudlet> inflight : delegate.simulatorlist.get(0).broker.submittedcloudlets.values()) {
			assertTrue(inflight.isEmpty());
		}
		// thinned at sendingrate 0.01: one line in 101 of the 8000
		assertEquals(79, lines.size());
		delegate.finish();
		assertEquals(4, Files.readAllLines(runspace.resolve("trash/staterecord.log")).size());
	}

	@Test
	public void uniformWorkloadRunsWithoutTraceData() throws Exception {
		Totaldelegate delegate = Runspaces.delegate(Runspaces.copy(false), 1, 300);
		ArrayList<Double> state = delegate.reset();
		// 150 requests a second from time 70 to 300
		assertEquals(150 * 230, state.get(0), 1500);
		assertTrue(state.get(3) > 0);
		delegate.finish();
	}

	@Test
	public void feedbackControllerMovesTheVMCountByTheDelayRule() throws Exception {
		WEBAPPsetting.controltype = WEBAPPsetting.ResourceControltype.FeedBack_Inverse;
		Totaldelegate delegate = Runspaces.delegate(Runspaces.copy(true), 1, 300);
		delegate.reset();
		assertNotNull(delegate.simulatorlist.get(0).broker.getResourcecontroller());
		delegate.simulatorlist.get(0).broker.getResourcecontroller().setR(1e9);
		ArrayList<Double> state = delegate.step(new ArrayList<Float>(Arrays.asList((Float) null)));
		assertEquals(18, vms(state), 0);
		// the controller's R ends the observed state, before the reward
		assertEquals(1e9, state.get(state.size() - 2), 0);
		delegate.simulatorlist.get(0).broker.getResourcecontroller().setR(-1);
		assertEquals(19, vms(delegate.step(new ArrayList<Float>(Arrays.asList((Float) null)))), 0);
		delegate.finish();
	}

	@Test
	public void twoSimulatorsRunSideBySide() throws Exception {
		Totaldelegate delegate = Runspaces.delegate(Runspaces.copy(false), 2, 300);
		ArrayList<Double> state = delegate.reset();
		assertEquals(2 * 18, state.size());
		state = delegate.step(new ArrayList<Float>(Arrays.asList(4f, 8f)));
		assertEquals(4, vms(new ArrayList<Double>(state.subList(0, 18))), 0);
		assertEquals(8, vms(new ArrayList<Double>(state.subList(18, 36))), 0);
		assertFalse(state.get(18 + 0) == 0);
		delegate.finish();
	}
}
