/*
 * Holds a renting plan: a count per VMconfig, plus three totals that start at zero.
 */
package org.renrotra;

import java.util.HashMap;
import java.util.Map;

import org.solvolia.intervalpricing.VMconfig;

public class Plan {
    public Map<VMconfig,Integer> rentingPlan=new HashMap<>();
    public double reofondemand=0;
    public double reofoneGroup=0;
    public double addingCost=0;

}
