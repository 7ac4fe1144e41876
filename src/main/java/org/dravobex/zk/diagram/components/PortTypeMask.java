package org.dravobex.zk.diagram.components;

import org.zkoss.xml.HTMLs;
import org.zkoss.zk.ui.HtmlBasedComponent;

/**
 * the PortTypeMask class
 * 	a portTypeMask is created by the portTypeManager and holds the table of allowed connections
 * 	of one portType to the other portTypes of that manager
 */
public class PortTypeMask extends HtmlBasedComponent{
	
	/**
	 * mask is a String representing the allowed or disallowed connections to other types.
	 * The String should be a series of "1" and "0" (corresponding to the portTypeIndex in the portTypeManager)
	 * The list entry of each connection the portType represented by this mask will try to set, needs to be set to '1', 
	 * if this is to be a allowed connection to the portType in the manager at the corresponding index
	 */
	private String mask;
	/**
	 * Index of the type in its manager, sent to the client as z.portTypeId.
	 */
	private int portTypeId;
	String partnerList;
	
	private static final long serialVersionUID = 4403720112932514797L;
	
	public PortTypeMask(int _portTypeId, String _mask,String _partnerList){
		portTypeId=_portTypeId;
		mask=_mask;
		partnerList=_partnerList;
	}
	
	
	@Override
	public String getOuterAttrs() {
		final String attrs = super.getOuterAttrs();
		final StringBuffer sb = new StringBuffer(64);
		if (attrs != null)
			sb.append(attrs);
		// Mask and partner list are fixed at construction. Types registered later in the manager
		// are not reflected in this component's attributes.
		HTMLs.appendAttribute(sb, "z.type", "diagramz.diagram.PortTypeMask");
		HTMLs.appendAttribute(sb, "z.mask", mask);
		HTMLs.appendAttribute(sb, "z.portTypeId",portTypeId);
		HTMLs.appendAttribute(sb, "z.partnerList",partnerList);
		return sb.toString();
	}
}
