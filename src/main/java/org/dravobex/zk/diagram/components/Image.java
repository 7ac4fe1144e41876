/*
 * A vector node that shows an image: getOuterAttrs appends the stored URL as z.img after the
 * inherited attributes.
 */
package org.dravobex.zk.diagram.components;

import org.zkoss.xml.HTMLs;

public class Image extends VectorNode {

	private static final long serialVersionUID = 4467122080918875522L;

	String img = null;// image url

	public Image(String img) {
		this.img = img;
	}

	/**
	 * Leaves img null until setImg is called.
	 */
	public Image() {
	}

	public Image(String img, int x, int y) {
		super(x, y);
		this.img = img;
	}

	public Image(String img, int x, int y, int width, int height) {
		super(x, y, width, height);
		this.img = img;
	}

	public String getOuterAttrs() {
		String attrs = super.getOuterAttrs();
		StringBuffer sb = new StringBuffer(64);
		if (attrs != null) {
			sb.append(attrs);
		}

		HTMLs.appendAttribute(sb, "z.img", img);

		return sb.toString();
	}

	public String getImg() {
		return img;
	}

	/**
	 * Changes only the field; no update is pushed to the client.
	 */
	public void setImg(String img) {
		this.img = img;
	}
}
