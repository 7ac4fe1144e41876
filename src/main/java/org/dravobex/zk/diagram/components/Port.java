package org.dravobex.zk.diagram.components;

import java.util.ArrayList;
import java.util.Collection;

import org.zkoss.xml.HTMLs;
import org.zkoss.zk.ui.HtmlBasedComponent;

/**
 * Port class. A port is a point on the node that can be connected. (A node can
 * have several ports, each one with its own position)
 */
public class Port extends HtmlBasedComponent {

	private static final long serialVersionUID = -1170008264283026350L;

	int coronaWidth = 3; // The corona surrounding the port
	String position = "none"; // a hint to position the port

	/**
	 * Sent to the client as z.maxConnections. The setter changes only the server copy.
	 */
	int maxConnections = 0;

	String portType = "bidirectional";

	int x = 0;
	int y = 0;

	String imgsrc = null;

	public Port() {
	}

	public Port(String portType) {
		this.portType = portType;
	}

	public Port(String portType, String position) {
		this.portType = portType;
		this.position = position;
	}

	public Port(String portType, String position, String imgSrc) {
		this.portType = portType;
		this.position = position;
		this.imgsrc = imgSrc;
	}

	public Port(String portType, int x, int y) {
		this.portType = portType;
		this.x = x;
		this.y = y;
	}

	public Port(String portType, int x, int y, String imgSrc) {
		this.portType = portType;
		this.x = x;
		this.y = y;
		this.imgsrc = imgSrc;
	}

	public String getOuterAttrs() {
		String attrs = super.getOuterAttrs();
		StringBuffer sb = new StringBuffer(64);
		if (attrs != null) {
			sb.append(attrs);
		}

		computeRelativePosition(sb);

		HTMLs.appendAttribute(sb, "z.type", "diagramz.diagram.Port");
		
		HTMLs.appendAttribute(sb, "z.portType", portType);
		HTMLs.appendAttribute(sb, "z.x", x);
		HTMLs.appendAttribute(sb, "z.y", y);
		HTMLs.appendAttribute(sb, "z.position", position);
		HTMLs.appendAttribute(sb, "z.maxConnections", maxConnections);
		HTMLs.appendAttribute(sb, "z.coronaWidth", coronaWidth);
		if (imgsrc != null) {
			HTMLs.appendAttribute(sb, "z.imgsrc", imgsrc);
		}
		return sb.toString();
	}

	public int getX() {
		return x;
	}

	/**
	 * Goes through setPosition so the client receives both coordinates. For example, setX(5) with
	 * y at 3 sends "5|3".
	 */
	public void setX(int x) {
		setPosition(x, y);
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		setPosition(x, y);
	}

	/**
	 * Return the parent workspace.
	 */
	public Workspace getWorkspace() {
		// Requires the nesting Workspace, then Node, then Port; the two-level parent walk fails
		// otherwise.
		return (Workspace) getParent().getParent();
	}

	// index of this port among the sibling ports sharing its position hint
	void computeRelativePosition(StringBuffer sb) {
		int index = 0;
		int total = 0;
		// Counts only sibling ports with an equal hint. For example, three "left" ports with this
		// one second give portTotal 3 and portIndex 1.
		for (Object c : this.getParent().getChildren()) {
			if (c instanceof Port) {
				Port cp = (Port) c;
				if (cp.position.equals(this.position)) {
					if (cp.getUuid().equals(getUuid()))
						index = total;
					total++;
				}
			}
		}
		HTMLs.appendAttribute(sb, "z.portTotal", total);
		HTMLs.appendAttribute(sb, "z.portIndex", index);
	}

	Connection[] getConnections() {
		return null;
	}

	public int getCoronaWidth() {
		return coronaWidth;
	}

	public void setCoronaWidth(int coronaWidth) {
		this.coronaWidth = coronaWidth;
	}

	public String getPosition() {
		return position;
	}

	/**
	 * Changing the hint sends no smartUpdate; only the stored value changes.
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		smartUpdate("z.setPositionXY", x + "|" + y);
	}

	public int getMaxConnections() {
		return maxConnections;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}

	public String getPortType() {
		return portType;
	}

	public void setPortType(String portType) {
		this.portType = portType;
	}
	
	/**
	 * Return the node this port belongs to. Convenience method.
	 */
	public Node getNode() {
		return (Node)getParent();
	}

	/**
	 * Return all target nodes connected to this port.
	 */
	public Collection <Node> getTargetNodes() {
		ArrayList<Node> ret = new ArrayList<>();
		// Each outgoing connection adds its target port's node, so a node linked twice appears
		// twice.
		for (Port p : getWorkspace().getOutgoingConnections(getUuid())) {
			ret.add(p.getNode());
		}
		return ret;
	}
}
