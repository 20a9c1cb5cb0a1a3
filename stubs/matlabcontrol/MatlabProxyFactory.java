/*
 * Stand-in for matlabcontrol's proxy factory (MATLAB can't be had here): it hands out a proxy
 * that runs the project's MATLAB functions in Java.
 */
package matlabcontrol;

public class MatlabProxyFactory {
	public MatlabProxy getProxy() {
		return new MatlabProxy();
	}
}
