/*
 * Fits an automatic ARIMA model in an embedded R engine and returns one forecast value. The
 * constructor takes the engine from SystemParameters. Each call loads the tseries and forecast
 * libraries, binds the counts to the R variable data and forecasts six steps. It then prints every
 * integer, string or real component of the result to stderr and reads components 3, 4 and 5 of the
 * forecast list.
 */
package org.renrotra;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.solvolia.SystemParameters;
import org.rosuda.JRI.REXP;
import org.rosuda.JRI.RVector;
import org.rosuda.JRI.Rengine;

public class ForecastMethod {

	Rengine engine=null;
	ForecastMethod(){
		engine=SystemParameters.InitEngine();
	}
	//execute ARIMA command and return a prediction result we use.
   public Double forecastByArima(int []counts){
	   engine.eval("library(tseries)");

	   engine.eval("library(forecast)");	   
	   engine.assign("data", counts);
	   // frequency=6 treats each run of six observations as one seasonal cycle, and h=6 asks for
	   // six future points.
	   engine.eval("dataseries<-ts(data,frequency=6)");
			   REXP rexpresult =engine.eval("result<-forecast(auto.arima(dataseries),h=6)");
			   RVector v = rexpresult.asVector();
	   for (int i = 0; i < v.size(); i++) { 
		   REXP rexpTemp = (REXP) v.get(i);
	        if (rexpTemp.INTSXP == rexpTemp.rtype) {
	            int aa[] = rexpTemp.asIntArray();
	            System.err.println(Arrays.toString(aa));
	        } else if (rexpTemp.STRSXP == rexpTemp.rtype) {
	            String aa[] = rexpTemp.asStringArray();
	            System.err.println(Arrays.toString(aa));
	        } else if (rexpTemp.REALSXP == rexpTemp.rtype) {
	            double aa[] = rexpTemp.asDoubleArray();
	            System.err.println(Arrays.toString(aa));
	        }
 
	   }
	   List<Double> list = new ArrayList<Double>();
	   // Only the first element of each component is kept, which is the first forecast step; the
	   // method returns the third of these, the one printed as max.
	   list.add(((REXP) v.get(3)).asDoubleArray()[0]);
	   list.add(((REXP) v.get(4)).asDoubleArray()[0]);
	   list.add(((REXP) v.get(5)).asDoubleArray()[0]);
	   System.out.println("Forecast  AverageRequestNum:"+list.get(0));
	   System.out.println("Forecast  MinRequestNum:"+list.get(1));
	   System.out.println("Forecast  MaxRequestNum:"+list.get(2));
	   
	   
	   return list.get(2);
   }
}
