/*
 * Stand-in for matlabcontrol's proxy to a MATLAB session (MATLAB can't be had here). It knows one
 * function, "demo": the integer programme that MatLabModule asks for, solved by branch and bound.
 * Every other function name throws.
 */
package matlabcontrol;

import java.util.Arrays;
import java.util.Comparator;

public class MatlabProxy {
	private static final double TOLERANCE = 1e-9;

	/**
	 * "demo"(price, mips, num, gap, e): integers 0 <= x <= num minimising price.x subject to
	 * mips.x >= gap - e. Returns {x, {f}, {exitflag}}: exitflag 1 with the optimum, or -2 with an
	 * empty x and f when no x fits.
	 */
	public Object[] returningFeval(String functionName, int nargout, Object... args) {
		if (!"demo".equals(functionName)) {
			throw new IllegalArgumentException("Undefined function '" + functionName + "'");
		}
		double[] price = (double[]) args[0];
		double[] mips = (double[]) args[1];
		double[] num = (double[]) args[2];
		double need = ((Number) args[3]).doubleValue() - ((Number) args[4]).doubleValue();
		Integer[] order = new Integer[price.length];
		for (int i = 0; i < order.length; i++) {
			order[i] = i;
		}
		// cheapest price per mips first, so the fractional bound below is the LP relaxation
		Arrays.sort(order, Comparator.comparingDouble(i -> mips[i] > 0 ? price[i] / mips[i] : Double.MAX_VALUE));
		Search search = new Search(price, mips, num, order);
		search.branch(0, need, 0, new double[price.length]);
		if (search.best == null) {
			return new Object[] { new double[0], new double[0], new double[] { -2 } };
		}
		return new Object[] { search.best, new double[] { search.bestcost }, new double[] { 1 } };
	}

	private static class Search {
		final double[] price, mips, num;
		final Integer[] order;
		double[] best = null;
		double bestcost = Double.MAX_VALUE;

		Search(double[] price, double[] mips, double[] num, Integer[] order) {
			this.price = price;
			this.mips = mips;
			this.num = num;
			this.order = order;
		}

		void branch(int k, double need, double cost, double[] x) {
			if (need <= TOLERANCE) {
				if (cost < bestcost - TOLERANCE) {
					bestcost = cost;
					best = x.clone();
				}
				return;
			}
			if (k == order.length || cost + bound(k, need) >= bestcost - TOLERANCE) {
				return;
			}
			int i = order[k];
			int max = (int) Math.floor(num[i]);
			if (mips[i] > 0) {
				max = Math.min(max, (int) Math.ceil(need / mips[i]));
			}
			for (int n = max; n >= 0; n--) {
				x[i] = n;
				branch(k + 1, need - n * mips[i], cost + n * price[i], x);
			}
			x[i] = 0;
		}

		/** Cost of covering need with items k onwards, fractions allowed; infinite if they can't. */
		double bound(int k, double need) {
			double cost = 0;
			for (int j = k; j < order.length && need > TOLERANCE; j++) {
				int i = order[j];
				if (mips[i] <= 0) {
					continue;
				}
				double take = Math.min(Math.floor(num[i]), need / mips[i]);
				cost += take * price[i];
				need -= take * mips[i];
			}
			return need > TOLERANCE ? Double.POSITIVE_INFINITY : cost;
		}
	}
}
