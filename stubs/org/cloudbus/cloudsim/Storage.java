/*
 * Stand-in for CloudSim's storage type (CloudSim is not served by any registry). The project only
 * keeps lists of it and calls none of its members.
 */
package org.cloudbus.cloudsim;

public interface Storage {
}
