package org.renrotra.feedbackcontroller;

import java.util.ArrayList;

import org.renrotra.ForecastMethod;
import org.renrotra.WEBAPPsetting;

/**
 * Chooses the VM count of each step from the last step's average delay against the reference
 * delay R. With a forecaster (MMKForward_FeedbackOriginal) the count is at least what R's forecast
 * of the per-step request count needs, once 12 counts exist.
 */
public class FeedbackController {
	private double R = WEBAPPsetting.SLA;
	private int vmnum = WEBAPPsetting.initialvmsize;
	private final ForecastMethod forecaster;
	private final ArrayList<Integer> requestcounts = new ArrayList<Integer>();

	public FeedbackController(ForecastMethod forecaster) {
		this.forecaster = forecaster;
	}

	public void setR(double r) {
		R = r;
	}

	public ArrayList<Double> getState() {
		ArrayList<Double> state = new ArrayList<Double>();
		state.add(R);
		return state;
	}

	/**
	 * One VM more when the last step's average delay passed R, one fewer (not below 1) otherwise.
	 * A request is 4000 times an exponential sample of rate mu long, so the forecast count needs
	 * count*4000/mu of work over a step at meanmips per VM.
	 */
	public int getVMnum(double averagedelay, long requests, double meanmips) {
		if (averagedelay > R) {
			vmnum++;
		} else if (vmnum > 1) {
			vmnum--;
		}
		requestcounts.add((int) requests);
		if (forecaster != null && requestcounts.size() >= 12) {
			int[] counts = new int[requestcounts.size()];
			for (int i = 0; i < counts.length; i++) {
				counts[i] = requestcounts.get(i);
			}
			double forecast;
			// one R engine serves every simulator in the JVM
			synchronized (FeedbackController.class) {
				forecast = forecaster.forecastByArima(counts);
			}
			double workload = forecast * 4000 / WEBAPPsetting.mu;
			vmnum = Math.max(vmnum, (int) Math.ceil(workload / WEBAPPsetting.stepinterval / meanmips));
		}
		return vmnum;
	}
}
