package org.solvolia;

/**
 * Settings of the simulated cloud: VM delays, the file system and the scale of the GUI timeline.
 */
public class SystemSetting {
	public enum FileSystem {
		SHARED, LOCAL
	}

	/** Seconds a VM takes to boot once its request has reached the provider. */
	public static double vmsetuptime = 60;
	/** Seconds a VM request takes to reach the provider. */
	public static double vmrequesttime = 10;
	public static FileSystem filesystem = FileSystem.SHARED;
	/** Pixels drawn for one simulated second in the VM timeline. */
	private static double pixrate = 0.1;

	public static void init(FileSystem fs) {
		filesystem = fs;
	}

	public static double getPixrate() {
		return pixrate;
	}
}
