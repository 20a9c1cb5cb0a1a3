package org.solvolia.intervalpricing;

import java.util.ArrayList;
import java.util.Date;

/**
 * Prices and the dates they take effect, index by index.
 */
public class PriceSegment {
	public ArrayList<Date> datelist = new ArrayList<Date>();
	public ArrayList<Double> pricelist = new ArrayList<Double>();

	/** Adds the entries of seg after this segment's own; a null seg adds nothing. */
	public void append(PriceSegment seg) {
		if (seg == null) {
			return;
		}
		datelist.addAll(seg.datelist);
		pricelist.addAll(seg.pricelist);
	}
}
