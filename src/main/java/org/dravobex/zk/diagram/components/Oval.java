package org.dravobex.zk.diagram.components;

/**
 * A diagram element that represents an oval: a rounded looking rectangle
 * 
 */
public class Oval extends VectorNode {

	private static final long serialVersionUID = 4467122080918875522L;

	public Oval(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	/**
	 * Default size is 100 by 50.
	 */
	public Oval(int x, int y) {
		super(x, y, 100, 50);
	}

	public Oval() {
		super(50, 50, 100, 50);
	}

	/**
	 * When no height is set, the width is reported as the height.
	 */
	public String getHeight() {
		String height = super.getHeight();

		if (height == null) {
			height = super.getWidth();
		}
		return height;
	}
}
