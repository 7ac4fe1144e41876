/*
 * A diagram edge between a source port and a target port, rendered from attributes. getOuterAttrs
 * adds the line width, the client type, both port uuids and the connection id, and adds the label,
 * label border and end decorators only when they are set. The setters change only fields and send
 * no client update.
 */
package org.dravobex.zk.diagram.components;

import org.zkoss.xml.HTMLs;

public class Connection extends Shape {

	private static final long serialVersionUID = 5343923509345833212L;

	Port source = null;
	Port target = null;

	String label = null;
	String labelborder = null;
	String sourceDecorator = null;
	String targetDecorator = null;
	/**
	 * Stays empty unless the id-taking constructor is used, so a connection built from ports
	 * renders an empty z.connId.
	 */
	String connId = "";

	/**
	 * Sent as z.lineWidth; this class has no setter for it.
	 */
	int lineWidth = 5;

	/**
	 * Leaves both ports null until setSource and setTarget are called; the id is rendered as
	 * z.connId.
	 */
	public Connection(String connId) {
		this.connId = connId;
	}

	public Connection(Port source, Port target) {
		this.source = source;
		this.target = target;
	}

	public Connection(Port source, Port target, String label) {
		this.source = source;
		this.target = target;
		this.label = label;
	}

	public String getOuterAttrs() {
		String attrs = super.getOuterAttrs();
		StringBuffer sb = new StringBuffer(64);
		if (attrs != null) {
			sb.append(attrs);
		}

		HTMLs.appendAttribute(sb, "z.lineWidth", lineWidth);
		HTMLs.appendAttribute(sb, "z.type",
				"diagramz.diagram.Connection");
		// A missing port is sent as an empty id rather than omitted, so both port attributes are
		// always present.
		HTMLs.appendAttribute(sb, "z.sourceId", source == null ? "" : source
				.getUuid());
		HTMLs.appendAttribute(sb, "z.targetId", target == null ? "" : target
				.getUuid());
		HTMLs.appendAttribute(sb, "z.connId", connId);

		if (label != null) {
			HTMLs.appendAttribute(sb, "z.label", label);
		}
		if (labelborder != null) {
			HTMLs.appendAttribute(sb, "z.labelborder", labelborder);
		}
		if (sourceDecorator != null) {
			HTMLs.appendAttribute(sb, "z.sourcedecorator", sourceDecorator);
		}
		if (targetDecorator != null) {
			HTMLs.appendAttribute(sb, "z.targetdecorator", targetDecorator);
		}

		return sb.toString();
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelborder() {
		return labelborder;
	}

	public void setLabelborder(String labelborder) {
		this.labelborder = labelborder;
	}

	public String getSourceDecorator() {
		return sourceDecorator;
	}

	public void setSourceDecorator(String sourceDecorator) {
		this.sourceDecorator = sourceDecorator;
	}

	public String getTargetDecorator() {
		return targetDecorator;
	}

	public void setTargetDecorator(String targetDecorator) {
		this.targetDecorator = targetDecorator;
	}

	public Port getSource() {
		return source;
	}

	public void setSource(Port source) {
		this.source = source;
	}

	public Port getTarget() {
		return target;
	}

	public void setTarget(Port target) {
		this.target = target;
	}
}
