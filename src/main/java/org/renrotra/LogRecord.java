package org.renrotra;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * Keeps the observed states of every simulator in the JVM and appends them to staterecord.log under
 * WEBAPPsetting.trashpath, the current folder when that is empty.
 */
public class LogRecord {
	private static final ArrayList<String> states = new ArrayList<String>();

	public static synchronized void RecordState(ArrayList<Double> state) {
		states.add(state.toString());
	}

	public static synchronized void Record() {
		String trashpath = WEBAPPsetting.trashpath;
		File dir = new File(trashpath == null || trashpath.isEmpty() ? "." : trashpath);
		dir.mkdirs();
		try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "staterecord.log"), true))) {
			for (String state : states) {
				out.println(state);
			}
			states.clear();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
