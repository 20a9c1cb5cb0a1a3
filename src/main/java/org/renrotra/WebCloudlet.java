package org.renrotra;

import org.solvolia.Task;

/**
 *This class saves dynamic information for Web requests 
 */

public class WebCloudlet extends Task {

	private final double requestTime;
	private final double generatedtime;


	/**
	 *
	 * @param taskId id
	 * @param taskLength length of the request
	 * @param requestTime time at which the request is sent
	 * @param generateTime time at which the request was generated
	 */
	public WebCloudlet(int taskId, long taskLength, double requestTime,double generateTime) {
		super(taskId, taskLength);
		// Both times are absolute simulation clock values, not delays; the user classes never pass
		// a request time earlier than the generation time.
		this.requestTime = requestTime;
		this.generatedtime = generateTime;
	}

	public double getRequestTime() {
		return requestTime;
	}
}
