package org.solvolia.spotpriceprediction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.cloudbus.cloudsim.core.CloudSim;
import org.junit.Test;
import org.solvolia.SpotPriceManager;
import org.solvolia.SystemParameters;
import org.solvolia.intervalpricing.SpotVMconfig;

public class SeasonARIMATest {
	static final String LONG = "c4.large-spotprice_us-east-1b_linux-unix";
	static final String SHORT = "c4.large-spotprice_us-east-1c_linux-unix";

	/**
	 * Per-minute prices 0.03 + 0.01 sin(2 pi h / 24) and some noise, h hours after the first, newest first, over
	 * hours hours and 10 minutes ending 10 minutes after 2016-06-18T11:00.
	 */
	static void write(Path dir, String type, int hours) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		long end = sdf.parse("2016-06-18T11:10:00").getTime();
		int minutes = hours * 60 + 10;
		Random noise = new Random(1);
		StringBuilder json = new StringBuilder("{\"SpotPriceHistory\":[");
		for (int m = 0; m <= minutes; m++) {
			double price = 0.03 + 0.01 * Math.sin(2 * Math.PI * (minutes - m) / 1440.0) + 0.0005 * noise.nextGaussian();
			json.append(m > 0 ? "," : "").append("{\"Timestamp\":\"")
					.append(sdf.format(new Date(end - m * 60000L))).append("\",\"SpotPrice\":").append(price).append('}');
		}
		Files.writeString(dir.resolve(type + ".json"), json.append("]}").toString());
	}

	static SpotVMconfig config(String type) {
		SpotVMconfig scf = new SpotVMconfig("c4.L", type, 10000, 4000, 1, 3750, 100, "Xen", 0.1, 60, 1);
		scf.AddpriceFiles("2016-05-28T23:58:06", "2016-07-28T23:58:06", SystemParameters.spotpricepath + type + ".json");
		return scf;
	}

	@Test
	public void forecastFollowsTheDailyPatternOnlyWithLongEnoughHistory() throws Exception {
		Path dir = Files.createTempDirectory("prices");
		// 24 days: learnstep is 504 hours
		write(dir, LONG, 24 * 24);
		write(dir, SHORT, 48);
		SystemParameters.startsimulationtime = "2016-06-18T11:00:00";
		SystemParameters.spotpricepath = dir + File.separator;
		SystemParameters.spotpricepath2 = SystemParameters.spotpricepath;
		SystemParameters.spmanager = new SpotPriceManager();
		SeasonARIMA arima = new SeasonARIMA(new CloudSim());

		// now the pattern is at 0.03 and rising; two hours on it is near 0.035
		double predicted = arima.getPredictedPrice(config(LONG), 2 * 3600);
		assertTrue("forecast " + predicted, predicted > 0.032 && predicted < 0.039);
		assertEquals(176, arima.PredictedPriceSegmentmap.values().iterator().next().pricelist.size());
		// 48 hours are too few to fit: the price now
		SpotVMconfig shortconfig = config(SHORT);
		assertEquals(shortconfig.getPrice(0), arima.getPredictedPrice(shortconfig, 2 * 3600), 0);
		// no history at all: -1, the mark of a missing price
		assertEquals(-1, arima.getPredictedPrice(new SpotVMconfig("c4.L", "none", 10000, 4000, 1, 3750, 100, "Xen", 0.1, 60, 1), 2 * 3600), 0);
	}
}
