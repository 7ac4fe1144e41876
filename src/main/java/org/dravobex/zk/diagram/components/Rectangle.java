/*
 * Rectangle node that passes its position and size up to VectorNode, using 100 by 50 when no size
 * is given and (20,20) when no position is given either.
 */
package org.dravobex.zk.diagram.components;

public class Rectangle extends VectorNode {

	private static final long serialVersionUID = 4467122080918875522L;


	public Rectangle(int x, int y, int width, int height) 
	{
		super(x,y,width,height);
	}

	public Rectangle(int x, int y) 
	{
		super(x,y,100,50);
	}

	public Rectangle() 
	{
		super(20,20,100,50);
	}

	/**
	 * Falls back to the width when no height is set.
	 */
	@Override
	public String getHeight() {
		String height = super.getHeight();
		// With width "80" and no height set, this returns "80", so the rectangle is drawn square.
		if (height==null) height=super.getWidth();
		return height;
	}

}
