package org.solvolia;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.cloudbus.cloudsim.Log;

public class FuncLib {
	/**
	 * time is seconds since SystemParameters.startsimulationtime. Returns null if that start string
	 * cannot be parsed.
	 */
	public static Date getDateofSimulationTime(double time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		try {
			Date startdate = sdf.parse(SystemParameters.startsimulationtime);
			return new Date((long) (startdate.getTime() + time * 1000));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Unzips path.gz to path, the name without ".gz"; a failure is only logged. */
	public static void Ungz(String gzpath) {
		String path = gzpath.substring(0, gzpath.length() - 3);
		try (InputStream in = new GZIPInputStream(new FileInputStream(gzpath));
				OutputStream out = new FileOutputStream(path)) {
			in.transferTo(out);
		} catch (IOException e) {
			Log.printLine("Fail to unzip " + gzpath + ": " + e);
		}
	}

	/** a < b by more than 10^exp. */
	public static boolean LessDouble(double a, double b, int exp) {
		return b - a > Math.pow(10, exp);
	}

	/** a and b differ by at most 10^exp. */
	public static boolean EqualDouble(double a, double b, int exp) {
		return Math.abs(a - b) <= Math.pow(10, exp);
	}

	public static boolean isSameMinute(Date a, Date b) {
		SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm");
		return minute.format(a).equals(minute.format(b));
	}
}
