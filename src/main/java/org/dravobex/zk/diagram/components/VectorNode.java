/*
 * Vector-drawn node that forwards position and size to Node, defaulting to 10 by 10 at (20,20),
 * and reads and writes its colour through its own public color field.
 */
package org.dravobex.zk.diagram.components;

public class VectorNode extends Node {

	private static final long serialVersionUID = -2926475623822459993L;
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////////////////////////
	public VectorNode(int x, int y, int width, int height) 
	{
		super(x,y,width,height);
	}

	public VectorNode(int x, int y) 
	{
		// No size is passed, so the width and height come from Node's two-argument constructor.
		super(x,y);
	}

	public VectorNode() 
	{
		super(20,20,10,10);
	}
	
	@Override
	public String getOuterAttrs() 
	{
		final String attrs = super.getOuterAttrs();
		final StringBuffer sb = new StringBuffer(64);
		if (attrs != null)
			sb.append(attrs);
						
		// Returns the inherited attributes unchanged, since this class adds none of its own.
		return sb.toString();
	}
	
	// color attribute
	public String color = "0x000000";
	
	@Override
	public String getColor() {
		return color;
	}

	@Override
	public void setColor(String color) {
		this.color = color;
	}	
}
