/*
 * Lets a port type decide whether another type may connect to it.
 */
package org.dravobex.zk.diagram.components;

public interface PortType {

	public boolean isConnectableFrom(PortType other);

}
