/*
 * Draws exponentially distributed samples by inverse transform, and main averages ten million
 * draws at rate 5 to check the mean.
 */
package org.renrotra;

public class ExpDistribution {
	public static double getCloudletLength(double lamda) {
		double z = Math.random();
		// Inverse transform of a uniform draw: x = -ln(z)/lamda, so with lamda 5 the expected mean
		// of many draws is 0.2.
		double x = -((1.0/lamda)*Math.log(z));

		return x;
	}

	public static void main(String[] args) {
		 int i;
		 double Z = 0;
		 for (i = 0; i < 10000000; i++) {
			 Z+= getCloudletLength(5);
		 }
		 System.out.println(Z/10000000);

	}
}
