package org.dravobex.zk.diagram.components;

public class ZKNode extends Node {

	private static final long serialVersionUID = -2864898552189094291L;

	public ZKNode(int x, int y, int width, int height) 
	{
		super(x,y,width,height);
	}

	public ZKNode(int x, int y) 
	{
		super(x,y);
	}

	public ZKNode() 
	{
		super();
	}

	@Override
	public String getOuterAttrs() 
	{
		// Adds no attributes of its own. The output is exactly what Node renders.
		final String attrs = super.getOuterAttrs();
		final StringBuffer sb = new StringBuffer(64);
		if (attrs != null)
			sb.append(attrs);
						
		return sb.toString();
	}

	/**
	 * Builds the ZK components and ports that the node holds; subclasses fill it in.
	 */
	public void setup() {
	}
}
