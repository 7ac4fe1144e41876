/*
 * A vector node that shows text: getOuterAttrs appends the text as z.text after the inherited
 * attributes.
 */
package org.dravobex.zk.diagram.components;

import org.zkoss.xml.HTMLs;

/**
 * A diagram element that represents a label.
 */
public class Label extends VectorNode {

	private static final long serialVersionUID = 5852484092880864074L;

	/**
	 * Starts empty, so a Label built without arguments renders an empty z.text.
	 */
	String text = "";

	public Label(String text, int x, int y, int width, int height) {
		super(x, y, width, height);
		this.text = text;
	}

	public Label(String text, int x, int y) {
		super(x, y);
		this.text = text;
	}

	public Label(String text) {
		this.text = text;
	}

	public Label() {
	}

	public String getOuterAttrs() {
		String attrs = super.getOuterAttrs();
		StringBuffer sb = new StringBuffer(64);
		if (attrs != null) {
			sb.append(attrs);
		}

		HTMLs.appendAttribute(sb, "z.text", text);

		return sb.toString();
	}

	public String getText() {
		return text;
	}

	/**
	 * Changes only the field; nothing is pushed to the client, unlike setters that call
	 * smartUpdate.
	 */
	public void setText(String text) {
		this.text = text;
	}

}
