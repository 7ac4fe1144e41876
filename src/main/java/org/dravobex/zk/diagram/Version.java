/*
 * Holds the library's version identifier as a constant string.
 */
package org.dravobex.zk.diagram;

public class Version  {
	public static final String UID = "1.0_0";

}
