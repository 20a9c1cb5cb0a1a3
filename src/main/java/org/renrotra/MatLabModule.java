/*
 * Solves an integer linear program in a MATLAB session through matlabcontrol. intlinprog passes
 * price, mips, num, gap and e to the MATLAB function demo and returns its solution vector x. The
 * constructor opens a proxy and stores it in static fields, so all instances share the most
 * recently created proxy. main times one hundred solves of a four-type example.
 */
package org.renrotra;

import matlabcontrol.MatlabProxy;
import matlabcontrol.MatlabProxyFactory;

public class MatLabModule {
    private static MatlabProxyFactory factory;
    private static MatlabProxy proxy;
    public MatLabModule () throws Exception{
       factory = new MatlabProxyFactory();
       proxy = factory.getProxy();
    }
    public double[] intlinprog(double [] price,double [] mips,double [] num,double gap,double e) throws Exception{
       // the MATLAB function "demo" returns 3 values: x, f and exitflag
       Object[] result = proxy.returningFeval("demo",3,price,mips,num,gap,e);
       double[]x=(double[])result[0];
       double[]f=(double[])result[1];
       double[]exitflag=(double[])result[2];
       // Only an exit flag of exactly 1 prints the rounded solution and the objective; x is
       // returned whatever the flag is.
       if ((int)exitflag[0]==1)
       {

           for (int i=0;i<x.length;i++){
        	   System.out.print(String.valueOf(Math.round((float)x[i]))+" ");
        	   
           } 
           System.out.println(' ');
           System.out.println("f="+f[0]);
       }else {
          System.out.print("can not find the optimal solution");
       }
       return x;
    }
    public static void main(String[] args) throws Exception{
       MatLabModule m=new MatLabModule();
       double [] price = new double[]{4.5,2.5,1.5,1.0};
       double [] mips =  new double[]{8000,4000,2000,1000};
       double [] num =  new double[]{10,10,10,10};
       double gap = 17000;
       double e = 500;
       long startTime = System.currentTimeMillis();
       for (int i=0; i<100; ++i){
          m.intlinprog(price,mips,num,gap,e);
       }
       long endTime = System.currentTimeMillis();
       // Integer division truncates to whole seconds, so a run shorter than one second reports 0.
       long usedTime = (endTime-startTime)/1000;
       System.out.println("耗时:"+usedTime);
    }
}
