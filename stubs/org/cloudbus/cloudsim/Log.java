/*
 * Stand-in for CloudSim's log (CloudSim is not served by any registry): lines go to standard
 * output unless the log is disabled.
 */
package org.cloudbus.cloudsim;

public class Log {
	private static volatile boolean disabled = false;

	public static void printLine(String message) {
		if (!disabled) {
			System.out.println(message);
		}
	}

	public static void enable() {
		disabled = false;
	}

	public static void disable() {
		disabled = true;
	}

	public static boolean isDisabled() {
		return disabled;
	}
}
