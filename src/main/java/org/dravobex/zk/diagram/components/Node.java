package org.dravobex.zk.diagram.components;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import org.dravobex.zk.diagram.events.InputAvailableEvent;
import org.dravobex.zk.diagram.events.OutputAvailableEvent;
import org.zkoss.xml.HTMLs;
import org.zkoss.zk.ui.event.Events;

/**
 * Node class. A node is represented by a rectangular box endowed with ports.
 */
public class Node extends Shape {

	private static final long serialVersionUID = 7256051326903367802L;

	int lineWidth = 1;
	String fillColor = null;// equivalent to backgroundColor
	String color = "#000000";// border color
	
	/**
	 * Pending outputs keyed by port UUID, filled by setOutput and emptied by fire. Hashtable
	 * rejects null keys and values.
	 */
	Hashtable<String, Object> outputs = new Hashtable<String, Object>();
	
	public Node(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public Node(int x, int y) {
		super(x, y);
	}

	public Node() {
	}

	public String getOuterAttrs() {
		String attrs = super.getOuterAttrs();
		StringBuffer sb = new StringBuffer(64);
		if (attrs != null) {
			sb.append(attrs);
		}

		HTMLs.appendAttribute(sb, "z.color", getColor());
		HTMLs.appendAttribute(sb, "z.backgroundColor", fillColor);
		HTMLs.appendAttribute(sb, "z.lineWidth", lineWidth);

		return sb.toString();
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * Coordinates are set before appending. Port.setPosition sends its own smartUpdate for them.
	 */
	public void addPort(Port port, int x, int y) {
		port.setX(x);
		port.setY(y);
		appendChild(port);
		smartUpdate("z.addPort", port.getUuid());
	}

	public void addPort(Port port) {
		appendChild(port);
		smartUpdate("z.addPort", port.getUuid());
	}
	
	public void removePort(Port port) {
		port.detach();
	}

	public int getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(int lineWidth) {
		this.lineWidth = lineWidth;
	}

	/**
	 * Sets the CSS size and informs the client. For example, 120 and 80 give "120px", "80px" and
	 * "120|80".
	 */
	public void setDimension(int width, int height) {
		setWidth(width + "px");
		setHeight(height + "px");
		smartUpdate("z.setDimension", width + "|" + height);
	}

	public String getFillColor() {
		return this.fillColor;
	}

	public void setFillColor(String color) {
		this.fillColor = color;
	}

	
	/**
	 * Returns the ports of this node.
	 * @return the ports of this node.
	 */
	public Collection<Port> getPorts() {
		
		// Builds a fresh list from the Port children only; other child components are skipped.
		ArrayList<Port> ret = new ArrayList<Port>();
		for (Object cmp : getChildren())
			if (cmp instanceof Port)
				ret.add((Port)cmp);
		
		return ret;
	}
	

	/**
	 * Stores the output associated with the indicated port, to be emitted by
	 * fire(), and notifies onOutputAvailable listeners.
	 */
	public void setOutput(String portId, Object output) {
		// A null output is not stored, but listeners are still notified with a null payload. A
		// null portId with a non-null output throws.
		if (output != null) {
			outputs.put(portId, output);
		}
		if (Events.isListened(this, "onOutputAvailable", true)) {
			Events.postEvent(new OutputAvailableEvent("onOutputAvailable", this, output));
		}
	}
	
	/**
	 * Call whatever nodes are connected to all the outputs through corresponding ports and
	 * indicate that the output is available. Node must be able to respond to onInputAvailable() 
	 * event.
	 */
	public void fire() {
		// Only ports with a stored output propagate. Each connected target node that listens gets
		// one onInputAvailable event per connection.
		for (Port p : getPorts()) {
			if (outputs.containsKey(p.getUuid())) {
				Object out = outputs.get(p.getUuid());
				for (Port tp : getWorkspace().getOutgoingConnections(p.getUuid())) {
					
					if (Events.isListened(tp.getNode(), "onInputAvailable", true)) {
						Events.postEvent(new InputAvailableEvent("onInputAvailable", tp.getNode(), out));
					}
				}
			}
		}
		
		// All outputs are dropped after one firing, including those stored under ids that match no
		// child port.
		outputs.clear();
	}

	/**
	 * Return the parent workspace.
	 */
	public Workspace getWorkspace() {
		// Requires the node to sit directly under a Workspace; any other parent makes the cast
		// throw.
		return (Workspace)getParent();
	}
}
