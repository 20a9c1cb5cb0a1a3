/*
 * Checks the interval pricing models against a four-record spot history written once for the
 * class: prorated and whole-interval spot cost, the time the price first passes a bid, on-demand
 * cost, price lookup and stored forecasts. The setup sets static SystemParameters fields and a
 * shared SpotPriceManager, which every test here relies on.
 */
package org.solvolia.intervalpricing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.solvolia.SpotPriceManager;
import org.solvolia.SystemParameters;

public class PricingTest {
	static final String TYPE = "c4.large-spotprice_us-east-1b_linux-unix";
	static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	static Path dir;
	static SpotVMconfig scf;

	/** Spot prices 0.02, 0.04, 0.08 and 1.0 from 11:00 hourly, newest first as in the price files. */
	@BeforeClass
	public static void prices() throws Exception {
		dir = Files.createTempDirectory("prices");
		Files.writeString(dir.resolve(TYPE + ".json"), "{\"SpotPriceHistory\":["
				+ "{\"Timestamp\":\"2016-06-18T14:00:00\",\"SpotPrice\":1.0},"
				+ "{\"Timestamp\":\"2016-06-18T13:00:00\",\"SpotPrice\":0.08},"
				+ "{\"Timestamp\":\"2016-06-18T12:00:00\",\"SpotPrice\":0.04},"
				+ "{\"Timestamp\":\"2016-06-18T11:00:00\",\"SpotPrice\":0.02}]}");
		SystemParameters.startsimulationtime = "2016-06-18T11:00:00";
		SystemParameters.spotpricepath = dir + File.separator;
		SystemParameters.spotpricepath2 = SystemParameters.spotpricepath;
		SystemParameters.spmanager = new SpotPriceManager();
		scf = new SpotVMconfig("c4.L", TYPE, 10000, 4000, 1, 3750, 100, "Xen", 0.1, 3600, 1);
		scf.AddpriceFiles("2016-05-28T23:58:06", "2016-07-28T23:58:06", SystemParameters.spotpricepath + TYPE + ".json");
	}

	@Test
	public void spotCostFollowsTheHistoryAndStopsAtOutOfBid() {
		// Starts at 0 with bid 0.5: the interval 0 to 3600 is charged 0.02, 3600 to 7200 is
		// charged 0.04, and 7200 to 10800 is charged 0.08.
		SpotPricingModel model = new SpotPricingModel(0, 0, 3600, scf, 0.5);
		// prorated: a whole first hour and half of the second
		assertEquals(0.02 + 0.04 / 2, model.getCost(0, 5400), 1e-9);
		// whole intervals, the one in progress included
		assertEquals(0.06, model.getCost(5400), 1e-9);
		// The interval ends at 7200, and 7200 - 5000 = 2200; exactly at 7200 nothing is left,
		// rather than a new 3600.
		assertEquals(2200, model.getLeftLengthOnRentedinterval(5000), 1e-9);
		assertEquals(0, model.getLeftLengthOnRentedinterval(7200), 1e-9);
		// the first price above the bid of 0.5 is the one of 14:00
		assertEquals(3 * 3600, model.getOutofbidTime(0));
		model.setOutofbidtime(3 * 3600);
		// Charging stops at 10800: 0.02 + 0.04 + 0.08 = 0.14, and the 1200 s after it add nothing.
		assertEquals(0.14, model.getCost(0, 12000), 1e-9);
		assertEquals(0.14, model.getCost(12000), 1e-9);
		// a SpotVM's model holds the VM's bid, which no price here passes
		SpotVM spot = new SpotVM(1, 1, scf, null, 2.0, 0);
		assertEquals(Long.MAX_VALUE, ((SpotPricingModel) spot.getPricemodel()).getOutofbidTime(0));
	}

	@Test
	public void onDemandCostIsTheFixedPricePerInterval() {
		VMconfig conf = new VMconfig("c4.L", "c4.L", 10000, 4000, 1, 3750, 100, "Xen", 0.1, 3600, 1);
		// Cost counts from 100: 0 to 1900 covers 1800 s, half of 0.1; 5400 lies in the second
		// interval, giving 0.2; at 100 the first interval is already charged; intervals end at
		// 3700 and 7300, leaving 2300 at 5000.
		IntervalPricingVM vm = new IntervalPricingVM(0, 1, conf, null, 100);
		PricingModelInterface model = vm.getPricemodel();
		assertEquals(PricingModelInterface.PricingType.FIX, model.getPricingType());
		assertEquals(0.05, model.getCost(0, 1900), 1e-9);
		assertEquals(0.2, model.getCost(5400), 1e-9);
		assertEquals(0.1, model.getCost(100), 1e-9);
		assertEquals(2300, model.getLeftLengthOnRentedinterval(5000), 1e-9);
	}

	@Test
	public void spotPriceLookupTakesThePriceInEffect() throws Exception {
		// The newest record at or before the date is the one in effect, so 11:59:59 still takes
		// 11:00's 0.02.
		assertEquals(0.02, scf.getHistoryPrice(SDF.parse("2016-06-18T11:59:59")), 0);
		assertEquals(0.04, scf.getHistoryPrice(SDF.parse("2016-06-18T12:00:00")), 0);
		// before the first record: its price within a minute, none further away
		assertEquals(0.02, scf.getHistoryPrice(SDF.parse("2016-06-18T10:59:30")), 0);
		assertEquals(-1, scf.getHistoryPrice(SDF.parse("2016-06-18T10:00:00")), 0);
		assertEquals(-1, scf.getHistoryPrice(SDF.parse("2016-06-18T15:00:00")), 0);
		// Seconds count from 11:00, so 3660 is 12:01 and takes 12:00's 0.04.
		assertEquals(0.04, scf.getPrice(3600 + 60), 0);
	}

	@Test
	public void predictionResultsAreStoredAndFound() throws Exception {
		PriceSegment seg = new PriceSegment();
		seg.datelist.add(SDF.parse("2016-06-18T12:00:00"));
		seg.pricelist.add(0.05);
		SystemParameters.spmanager.StorePredictionResults("forecast", seg);
		// Results go to PredictedDate under spotpricepath, one .predict file per name.
		String stored = Files.readString(dir.resolve("PredictedDate").resolve("forecast.predict"));
		assertTrue(stored, stored.contains("\"Timestamp\":\"2016-06-18T12:00:00\"") && stored.contains("0.05"));
		assertSame(seg, SystemParameters.spmanager.findPredictionresult("forecast"));
		assertNull(SystemParameters.spmanager.findPredictionresult("other"));
		// a new manager loads the stored results
		assertEquals(0.05, new SpotPriceManager().findPredictionresult("forecast").pricelist.get(0), 0);
		// The loaded segment runs oldest first: 11:00 leads, though it is last in the file.
		assertEquals(new Date(SDF.parse("2016-06-18T11:00:00").getTime()),
				SystemParameters.spmanager.getSpotPriceSegment(SystemParameters.spotpricepath + TYPE + ".json").datelist.get(0));
	}
}
