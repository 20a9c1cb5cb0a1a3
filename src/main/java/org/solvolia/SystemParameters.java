package org.solvolia;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.rosuda.JRI.Rengine;

/**
 * Settings shared by every simulation in the JVM. Totaldelegate assigns the paths and times before
 * it calls init().
 */
public class SystemParameters {
	public enum FileType {
		INPUT, OUTPUT
	}

	public enum DistributionType {
		FIXED, NORMAL, UNIFORM, EXPONENTIAL
	}

	/** The runspace folder. */
	public static String database = null;
	/** Length of a pricing interval, in simulated seconds. */
	public static double pricinginterval = 3600;
	/** Date of simulated time 0, as yyyy-MM-dd'T'HH:mm:ss. */
	public static String startsimulationtime = null;
	/** Folders of the spot price files; the second is used when the first does not exist. */
	public static String spotpricepath = null;
	public static String spotpricepath2 = null;
	public static String tracedatapath = null;
	public static SpotPriceManager spmanager = null;
	public static TimeMeasure measure = new TimeMeasure();

	private static Rengine engine = null;

	public static void init() {
		measure = new TimeMeasure();
	}

	/**
	 * Returns the one R engine of the JVM and starts it on the first call. The JVM needs -Xss16m,
	 * the JRI library on java.library.path and R_HOME. R functions that the project's R code uses
	 * from packages that are not installed come from TSA.R on the class path, when it is there.
	 */
	public static synchronized Rengine InitEngine() {
		if (engine == null) {
			engine = new Rengine(new String[] { "--vanilla", "--quiet" }, false, null);
			if (!engine.waitForR()) {
				throw new IllegalStateException("Cannot start R");
			}
			try (InputStream in = SystemParameters.class.getResourceAsStream("/TSA.R")) {
				if (in != null) {
					engine.eval(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return engine;
	}
}
