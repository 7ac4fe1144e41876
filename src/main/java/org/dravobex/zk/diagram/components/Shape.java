package org.dravobex.zk.diagram.components;

import org.zkoss.xml.HTMLs;
import org.zkoss.zk.ui.HtmlBasedComponent;

public class Shape extends HtmlBasedComponent {

	private static final long serialVersionUID = -1436753813391385127L;
	
	int x=0;
	int y=0;
	/**
	 * Minimum sizes default to 3 and are sent as z.minHeight and z.minWidth.
	 */
	int minHeight = 3;
	int minWidth = 3;
	boolean canResize=false;
	boolean canStretch=false;
	boolean canSelect=false;
	protected boolean canDelete=true;
	boolean canDrag=false;
	boolean canSnap=false;
	// size given at construction, takes precedence over the component's width/height when positive
	private int _newWidth = 0;
	private int _newHeight = 0;

	public Shape(int x, int y, int width, int height) 
	{
		super();
		this.x = x;
		this.y = y;
		// A zero or negative size leaves getWidth and getHeight falling back to the component's
		// own values.
		_newHeight=height;
		_newWidth=width;
	}
	
	public Shape(int x, int y) 
	{
		super();
		this.x = x;
		this.y = y;
	}
	
	public Shape() 
	{
		super();		
	}
	
	@Override
	public String getWidth() 
	{
		if (_newWidth>0)
			return Integer.toString(_newWidth);
		
		return super.getWidth();
	}
	
	@Override
	public String getHeight() 
	{
		if (_newHeight>0)
			return Integer.toString(_newHeight);
		
		return super.getHeight();
	}		
	
	
	
	@Override
	public String getOuterAttrs() 
	{
		final String attrs = super.getOuterAttrs();
		final StringBuffer sb = new StringBuffer(64);
		if (attrs != null)
			sb.append(attrs);
		
		// setX and setY send no update to the client.
		HTMLs.appendAttribute(sb, "z.x", this.x);
		HTMLs.appendAttribute(sb, "z.y", this.y);
		// Goes through the getters so subclass overrides, such as a height fallback, apply here.
		HTMLs.appendAttribute(sb, "z.height", this.getHeight());
		HTMLs.appendAttribute(sb, "z.width", this.getWidth());
		HTMLs.appendAttribute(sb, "z.minHeight", minHeight);
		HTMLs.appendAttribute(sb, "z.minWidth", minWidth);		
		// canDelete is the only capability flag sent here. Resize, stretch, select, drag and snap
		// are not in these attributes.
		HTMLs.appendAttribute(sb, "z.deleteable", canDelete?"true":"false");

		return sb.toString();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// For Coordinates
	///////////////////////////////////////////////////////////////////////////////////////////////	
	
	/**
	 * Get X-Coordinate
	 * @return
	 */
	public int getX()
	{
		return x;
	}
	
	/**
	 * Set X-Coordinate
	 * @param x
	 */
	public void setX(int x)
	{
		this.x = x;
	}
	
	/**
	 * Get Y-Coordinate
	 * @return
	 */
	public int getY()
	{
		return y;
	}
	
	/**
	 * Set Y-Coordinate
	 * @param y
	 */
	public void setY(int y)
	{
		this.y = y;
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////
	// For Resize
	///////////////////////////////////////////////////////////////////////////////////////////////	

	/**
	 * Get the minimum Height of the node
	 * @return
	 */
	public int getMinHeight()
	{
		return minHeight;
	}
	
	/**
	 * Set the minimum Height of the node
	 * @param minheight
	 */
	public void setMinHeight(int minheight)
	{
		minHeight = minheight;
	}
	
	/**
	 * Get the minimum Width of the node
	 * @return
	 */
	public int getMinWidth()
	{
		return minWidth;
	}
	
	/**
	 * Set the minimum Width of the node
	 * @param minwidth
	 */
	public void setMinWidth(int minwidth)
	{
		minWidth = minwidth;
	}
	
	/**
	 * Get resizing flag: can this node be resized?
	 * @return True if resizing allowed
	 */
	public boolean isCanResize() {
		return canResize;
	}

	/**
	 * Set resizing flag: can we resize?
	 * @param resize
	 */
	public void setCanResize(boolean resize) {
		this.canResize = resize;
	}
	
	
	public boolean isCanStretch() {
		return canStretch;
	}
	public void setCanStretch(boolean stretch) {
		this.canStretch = stretch;
	}
	public boolean isCanSelect() {
		return canSelect;
	}
	public void setCanSelect(boolean select) {
		this.canSelect = select;
	}
	
	public boolean isCanDelete() {
		return canDelete;
	}
	public void setCanDelete(boolean delete) {
		this.canDelete = delete;
	}
	
	public boolean isCanDrag() {
		return canDrag;
	}
	public void setCanDrag(boolean drag) {
		this.canDrag = drag;
	}
	
	public boolean isCanSnap() {
		return canSnap;
	}
	public void setCanSnap(boolean snap) {
		this.canSnap = snap;
	}	
	
	/**
	 * Same effect as setX. Neither sends an update to the client.
	 */
	public void assignX(int x){
		this.x=x;
	}
	public void assignY(int y){
		this.y=y;
	}
	/**
	 * Sets the width, also in place of a width given at construction, so getWidth returns it.
	 */
	public void assignWidth(int width){
		_newWidth=width;
		super.setWidth(Integer.toString(width));
	}
	/**
	 * Same as assignWidth, for the height.
	 */
	public void assignHeight(int height){
		_newHeight=height;
		super.setHeight(Integer.toString(height));
	}
}
