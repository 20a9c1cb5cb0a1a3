package org.solvolia;

/**
 * WorkflowSim Tags
 */

public class ElasticSimTags {

    /**
     * Every tag is BASE plus an offset, so offsets must stay unique here: statuses use 1002-1004
     * and 1100-1102, events use 1000, 1001, 1005, 1006 and 1010-1015.
     */
    private static final int BASE = 1000;

    public static final int VM_STATUS_CREATING = BASE + 2;
    public static final int VM_STATUS_CREATED= BASE + 3;
    public static final int VM_STATUS_OUTOFBID = BASE + 4;
    public static final int VM_STATUS_HSFAILURE=BASE +100;
    public static final int VM_STATUS_NORMALREALEASED=BASE +101;
    public static final int VM_STATUS_FAILTOCREATE =BASE+102;

    /**
     * Used to start the simulation
     */
    public static final int START_SIMULATION = BASE + 0;

    /**
     * Used to trigger the JobSbumission event
     */
    public static final int JOB_SUBMIT = BASE + 1;


    /**
     * Used to update the status of cloudlet
     */
    public static final int CLOUDLET_UPDATE = BASE + 5;


    /**
     * Used to check the status of cloudlet
     */
    public static final int CLOUDLET_CHECK = BASE + 6;


    /**
     * Used to trigger the pricingpoint
     */
    public static final int VM_PRICINGPOINT = BASE + 10;

    /**
     * Used to trigger the pre prediction for pricing
     */
    public static final int  VM_PREPRICINGPOINT = BASE + 15;

    /**
     * Used to check the outofbid situation
     */
    public static final int VM_OUT_OF_BID_EVENT= BASE + 11;

    /**
     * Used to destroy the out of bid vm
     */
    public static final int VM_OUT_OF_BID_DESTROY_EVENT= BASE + 12;


    /**
     * Used to  unregister the out of bid slowdown event
     */
    public static final  int VM_OUT_OF_BID_REMOVE = BASE + 14 ;

    /**
     * Used to dispatch the hardware failture for VM.
     */
    public static final int VM_HSFailture_EVENT = BASE+13;

    /**
     * Private Constructor
     */
    private ElasticSimTags() {
        // Throwing here also stops creation through reflection or from inside the class, which the
        // private modifier alone would allow.
        throw new UnsupportedOperationException("WorkflowSim Tags cannot be instantiated");
    }
}
