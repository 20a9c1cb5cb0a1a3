/*
 * Holds a candidate plan: the required spot configurations, an on-demand count, cost and revenue
 * totals and a spot-mode flag. It can be copied so a plan can be varied without touching the
 * original.
 */
package org.renrotra;

import java.util.ArrayList;

import org.solvolia.intervalpricing.SpotVMconfig;

public class PlanA {
    protected ArrayList<SpotVMconfig> requiredScfList=new ArrayList<>();
    protected int ondemandnum=0;
    protected double reofondemand=0;
    protected double reofoneGroup=0;
    protected double rentingCost=0;
    protected boolean isSpotMode=false;

    public PlanA(){
        requiredScfList=new ArrayList<>();
        reofondemand=0;
        ondemandnum=0;
        reofoneGroup=0;
        rentingCost=0;
        isSpotMode=false;
    }
    public PlanA(PlanA newplan){
        // The list is copied, so adding to or removing from the copy leaves the source list
        // unchanged, but the SpotVMconfig elements themselves stay shared.
        requiredScfList=new ArrayList<>(newplan.requiredScfList);
        reofondemand=newplan.reofondemand;
        ondemandnum=newplan.ondemandnum;
        reofoneGroup=newplan.reofoneGroup;
        rentingCost=newplan.rentingCost;
        isSpotMode=newplan.isSpotMode;
    }

}
