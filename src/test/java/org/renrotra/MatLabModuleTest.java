/*
 * Checks MatLabModule.intlinprog on four VM types, where the cheapest integer mix must cover a
 * MIPS gap or an infeasible case is reported. It also checks that ExpDistribution samples have the
 * expected mean.
 */
package org.renrotra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MatLabModuleTest {
	/**
	 * PRICE and MIPS are index-aligned, one entry per VM type, and num caps how many of each type
	 * may be chosen.
	 */
	static final double[] PRICE = { 4.5, 2.5, 1.5, 1.0 };
	static final double[] MIPS = { 8000, 4000, 2000, 1000 };

	String printed;

	/** Runs intlinprog for the gap 17000 - 500 and keeps what it prints in printed. */
	double[] intlinprog(double[] num) throws Exception {
		// System.out is swapped for a buffer and restored in finally, so later tests print
		// normally even when intlinprog throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			return new MatLabModule().intlinprog(PRICE, MIPS, num, 17000, 500);
		} finally {
			System.setOut(out);
			printed = buffer.toString();
		}
	}

	@Test
	public void intlinprogFindsTheCheapestMixThatCoversTheGap() throws Exception {
		// 16500 MIPS at least: two 8000 and one 1000 for 10.0; 8000+2*4000+1000 would cost 10.5
		assertArrayEquals(new double[] { 2, 0, 0, 1 }, intlinprog(new double[] { 10, 10, 10, 10 }), 0);
		assertTrue(printed, printed.contains("f=10.0"));
	}

	@Test
	public void intlinprogReportsAnInfeasibleProgramme() throws Exception {
		// at most 8000+4000 MIPS for a gap of 16500
		assertEquals(0, intlinprog(new double[] { 1, 1, 0, 0 }).length);
		assertEquals("can not find the optimal solution", printed);
	}

	@Test
	public void expDistributionSamplesHaveMeanOneOverLamda() {
		double sum = 0;
		for (int i = 0; i < 200000; i++) {
			sum += ExpDistribution.getCloudletLength(5);
		}
		// The exponential mean at rate 5 is 1/5 = 0.2. Over 200000 samples its standard error is
		// about 0.00045, so 0.005 leaves ample room.
		assertEquals(0.2, sum / 200000, 0.005);
	}
}
