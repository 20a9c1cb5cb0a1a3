/*
 * Measures wall-clock milliseconds between start and end, and counts how many times end is called.
 * Each end either logs its duration or logs only a new maximum.
 */
package org.solvolia;

import org.cloudbus.cloudsim.Log;

public class TimeMeasure {
    private long startTime =0;
    private long endTime =0;
    private long usedtime =0;
    private long maximumtime =0;
    private long counttime =0;

    public void start() {
        this.startTime = System.currentTimeMillis();
    }

    /**
     * With showmessage true, every duration is logged and the maximum is left unchanged. With
     * false, only record durations are logged: 5, 3, 8 ms log 5 and 8.
     */
    public long end(String mes,boolean showmessage) {
        counttime ++;
        this.endTime =System.currentTimeMillis();
        this.usedtime=endTime-startTime;
        if(showmessage)
            Log.printLine(mes+" UsedTime"+String.valueOf( usedtime)+"ms");
        else if(this.usedtime>this.maximumtime){
            this.maximumtime = this.usedtime;
            Log.printLine(mes+" New largest usedTime"+String.valueOf( usedtime)+"ms");
        }
        return usedtime;
    }
    public long getcounttime(){
        return counttime;
    }
    public void resetcounttime(){
        counttime=0;
    }
}
