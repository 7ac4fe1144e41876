package org.dravobex.zk.diagram.components;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Div;

/**
 * A ViewPort is a useful partner for a workspace: it allows you to contain
 * the workspace or even several workspaces in an area on your page, with a scrollbar
 * that works natively and brings up your workspace(s).
 * 
 * The advantage of having a viewport is to be sure that your workspace has always the same position on the page
 * 
 * Having a viewPort also allows you to position different composers and controls over/under/above a workspace
 * 
 * @See Workspace
 *
 */
public class ViewPort extends Div {

	public ViewPort(int width, int height) {
		// The later overflow-x and overflow-y values override overflow:hidden, so both axes
		// scroll.
		super.setStyle("position:absolute;width:"+width+"px;height:"+height+"px;overflow:hidden;overflow-x:auto;overflow-y:auto");
	}
	
	public ViewPort(String width, String height) {
		// Sizes are inserted as given, so they must carry their unit, such as "400px" or "50%".
		super.setStyle("position:absolute" +
				";width:"+width+
				";height:"+height+
				";overflow:hidden;" +
				"overflow-x:auto;" +
				"overflow-y:auto");
	}
	/**
	 * Checks if the component being inserted is a workspace and if it is then it updates the
	 * workspace with this viewport's unique ID (its uuid).
	 */
	@Override
	public boolean insertBefore(Component newChild, Component refChild) {
		boolean status = super.insertBefore(newChild, refChild);
		if(status && newChild instanceof Workspace)
		{
			//Assign the workspace its viewport id to ensure that the diagram can be drawn at the correct place in the dom
			((Workspace)newChild).setViewPort(this);
			return true;
		} 
		return status;
	}
	
}
