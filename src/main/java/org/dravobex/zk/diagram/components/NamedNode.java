/*
 * A node with a title. Each constructor stores the name and overrides the inherited border colour.
 * getOuterAttrs adds the name, an editable flag that is always true, and the title font size. Only
 * the font size has a setter, and it sends z.setTitleFontSize when the value changes.
 */
package org.dravobex.zk.diagram.components;

import org.zkoss.xml.HTMLs;

// just like a node, but that has also a name
public class NamedNode extends Node {

	private static final long serialVersionUID = -2864898552189094291L;

	private String nodeName;
	
	private String titleFontSize = "1em";

	public NamedNode(String nodeName, int x, int y, int width, int height) {
		super(x, y, width, height);
		this.nodeName = nodeName;
		// Sets the inherited border colour field, replacing Node's default.
		color = "#FFFFFF";
	}

	public NamedNode(String nodeName, int x, int y) {
		super(x, y);
		this.nodeName = nodeName;
		color = "#FFFFFF";
	}

	public NamedNode(String nodeName) {
		this.nodeName = nodeName;
		color = "#FFFFFF";
	}

	public String getOuterAttrs() {
		String attrs = super.getOuterAttrs();
		StringBuffer sb = new StringBuffer(64);
		if (attrs != null) {
			sb.append(attrs);
		}

		HTMLs.appendAttribute(sb, "z.nodeName", nodeName);
		HTMLs.appendAttribute(sb, "z.isNameEditable", "true");
		HTMLs.appendAttribute(sb, "z.titleFontSize", titleFontSize);

		return sb.toString();		
	}
	
	public void setTitleFontSize(String titleFontSize) {
		// Compares references, not contents, so an equal but distinct string still sends an
		// update.
		if (titleFontSize != this.titleFontSize) {
			this.titleFontSize = titleFontSize;
			smartUpdate("z.setTitleFontSize", titleFontSize);
		}
	}

}
