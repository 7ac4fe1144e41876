/*
 * A port whose connections depend on a shared PortTypeManager. Each constructor registers its
 * PortType with the manager. Rendering sends the uuid of the mask the manager returns for that
 * type, along with the loop-free flag and the fan-in and fan-out limits. The limit setters push a
 * change to the client only when the value differs.
 */
package org.dravobex.zk.diagram.components;

import org.zkoss.xml.HTMLs;

public class CustomPort extends Port {
	private static final long serialVersionUID = 1L;

	private PortTypeManager portTypeManager = null;
	private PortType portType = null;
	private boolean loopFree = true;

	/**
	 * Both limits start at -1 and are sent unchanged as z.maxFanIn and z.maxFanOut.
	 */
	int maxFanIn = -1;
	int maxFanOut = -1;

	public CustomPort(PortTypeManager portTypeManager, PortType portType,
			boolean loopFree) {
		// Registration comes before any field is set, so a null manager throws here.
		portTypeManager.addPortType(portType);
		this.portTypeManager = portTypeManager;
		this.portType = portType;
		this.loopFree = loopFree;
	}

	/**
	 * Leaves loopFree at its default of true.
	 */
	public CustomPort(PortTypeManager portTypeManager, PortType portType) {
		portTypeManager.addPortType(portType);
		this.portTypeManager = portTypeManager;
		this.portType = portType;
	}

	public void setMaxFanIn(int maxFanIn) {
		if (maxFanIn != this.maxFanIn) {
			this.maxFanIn = maxFanIn;
			smartUpdate("z.setMaxFanIn", maxFanIn);
		}
	}

	public void setMaxFanOut(int maxFanOut) {
		if (maxFanOut != this.maxFanOut) {
			this.maxFanOut = maxFanOut;
			smartUpdate("z.setMaxFanOut", maxFanOut);
		}
	}

	public String getOuterAttrs() {
		String attrs = super.getOuterAttrs();
		StringBuffer sb = new StringBuffer(64);
		if (attrs != null) {
			sb.append(attrs);
		}

		computeRelativePosition(sb);

		// Relies on getPortTypeMask returning a component for the registered type; that
		// component's uuid is sent as z.portTypeMaskId.
		HTMLs.appendAttribute(sb, "z.portTypeMaskId", portTypeManager
				.getPortTypeMask(portType).getUuid());
		HTMLs.appendAttribute(sb, "z.loopFree", loopFree ? "true" : "false");
		HTMLs.appendAttribute(sb, "z.maxFanIn", maxFanIn);
		HTMLs.appendAttribute(sb, "z.maxFanOut", maxFanOut);

		return sb.toString();
	}
}
