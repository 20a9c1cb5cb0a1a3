/*
 * Stores Long times in insertion order and reads them back by position, returning null for an
 * index past the end.
 */
package org.renrotra;

import java.util.ArrayList;

public class TraceFile {
    private  ArrayList<Long> data=new ArrayList<>();
    public Long readNext(int index) {
        if(index<data.size()){
            return data.get(index);
        }
        else {
            return null;
        }
    }
    public void add(Long time){data.add(time);}

}
