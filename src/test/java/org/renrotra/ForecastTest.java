package org.renrotra;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.renrotra.feedbackcontroller.FeedbackController;

public class ForecastTest {
	@After
	public void restore() {
		WEBAPPsetting.controltype = WEBAPPsetting.ResourceControltype.Deeplearning;
	}

	@Test
	public void mmkForwardRaisesTheVMCountToWhatTheForecastNeeds() throws Exception {
		WEBAPPsetting.controltype = WEBAPPsetting.ResourceControltype.MMKForward_FeedbackOriginal;
		Totaldelegate delegate = Runspaces.delegate(Runspaces.copy(false), 1, 300);
		delegate.reset();
		FeedbackController controller = delegate.simulatorlist.get(0).broker.getResourcecontroller();
		// the delay never passes R, so the rule alone takes one VM a step
		controller.setR(1e9);
		ArrayList<Float> none = new ArrayList<Float>(Arrays.asList((Float) null));
		ArrayList<Double> state = null;
		for (int i = 1; i <= 11; i++) {
			state = delegate.step(none);
			assertEquals(19 - i, SimulationTest.vms(state), 0);
		}
		// 12 request counts: the rule alone gives 7, but the forecast upper bound of about 48000
		// requests of 800 MI a step needs 22 VMs of 6000 MIPS on average
		state = delegate.step(none);
		assertEquals(22, SimulationTest.vms(state), 2);
		delegate.finish();
	}
}
