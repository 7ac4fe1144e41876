package org.dravobex.zk.diagram.components;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * the PortTypeManager class
 * 	a portType definition can be registered with the portTypeManager
 * 	this manager then creates a portTypeMask, a table of allowed connections between the portTypes
 * 	this portTypeMask can be queried to check whether the specified connection is allowed between two ports
 */
public class PortTypeManager {
	
	/**
	 * portTypeList is private as it is essential that this list keeps properly synchronized 
	 * with the portTypeMaskList, 
	 * the only way to register a portType is over the public addPortType method
	 */
	private ArrayList <PortType>portTypeList;
	/**
	 * Keyed by type index. Types added without a mask have no entry until getPortTypeMask creates
	 * and stores one.
	 */
	private HashMap <Integer,PortTypeMask>portTypeMaskList;
	Workspace wsp;
	public PortTypeManager(Workspace wsp){
		portTypeList = new ArrayList<PortType>();
		portTypeMaskList = new HashMap<Integer, PortTypeMask>();	
		this.wsp=wsp;
	}
	
	/**
	 * adds a portType to the manager, and optionally creates its mask
	 * Note that creating the mask is only mandatory if a port of this type will ever be connected to a port of another type from this manager
	 * if it is certain that this will never happen, it is best to only register this type with the manager, without creating the mask
	 * @param _portType
	 * @param _createMask
	 * @return an integer representing the index of the portType in this manager
	 * if the _portType is already in the manager, when this method is called, its index will be returned
	 */
	public int addPortType(PortType _portType,boolean _createMask){
		// Matching uses equals. A type already registered returns its existing index and gets no
		// second mask.
		if(portTypeList.indexOf(_portType)>=0)return portTypeList.indexOf(_portType);
		if(portTypeList.add(_portType)){
			int _index=portTypeList.indexOf(_portType);
			// The mask is built right away, so its bit string covers only the types registered so
			// far, including this one. The third type added gets a three-character mask.
			if(_createMask)createPortTypeMask(_index);
			return _index;
		}
			
		return -1;
	}
	
	/**
	 * adds a portType to the manager and creates its mask automatically
	 * @param _portType
	 * @return an integer representing the index of the portType in this manager
	 * if the _portType is already in the manager, when this method is called, its index will be returned
	 */
	public int addPortType(PortType _portType){
		return addPortType(_portType,true);
	}
	
	public PortTypeMask createPortTypeMask(int _portTypeIndex){
		PortTypeMask _mask=new PortTypeMask(_portTypeIndex,generateMask(_portTypeIndex),"");
		portTypeMaskList.put(_portTypeIndex,_mask);//known before the partner list, which may name it
		_mask.partnerList=generatePartnerList(_portTypeIndex);
		wsp.appendChild(_mask);//to make sure zk updates can be communicated to the client
		return _mask;
	}
	
	
	public PortTypeMask createPortTypeMask(PortType _portType){
		return createPortTypeMask(getPortTypeIndex(_portType));
	}
	
	/**
	 * comma separated uuids of the masks of all portTypes that accept connections from the given portType
	 */
	public String generatePartnerList(int _index){
		String _partnerList="";
		for(int i=0;i<this.size();i++){
			// getPortTypeMask(i) creates and appends a partner's mask if it has none, so building
			// one list can create other masks.
			if(portTypeList.get(i).isConnectableFrom(getPortType(_index)))_partnerList+=","+getPortTypeMask(i).getUuid();
		}
		// Drops the leading comma, so ",a,b" becomes "a,b". No partners gives an empty string.
		if(_partnerList.length()>1)return _partnerList.substring(1);
		return "";
	}
	
	
	public String generateMask(int _index){
		String _mask="";
		for(int i=0;i<this.size();i++){
			// Character i is "1" when the type at _index accepts connections from type i. With
			// three types where only type 0 is accepted, the result is "100".
			if(getPortType(_index).isConnectableFrom(portTypeList.get(i)))_mask+="1";
			else _mask+="0";
		}
		return _mask;
	}
	
	public int size(){
		return portTypeList.size();
	}
	
	public int getPortTypeIndex(PortType _portType){
		return portTypeList.indexOf(_portType);
	}
	
	/**
	 * Created on first request and cached, so later calls return the same component.
	 */
	public PortTypeMask getPortTypeMask(int _portTypeIndex){
		PortTypeMask _portTypeMask=portTypeMaskList.get(_portTypeIndex);
		if(_portTypeMask==null){
			_portTypeMask=createPortTypeMask(_portTypeIndex);
		}
		
		return _portTypeMask;
	}
	
	public PortTypeMask getPortTypeMask(PortType _portType){
		// An unregistered type gives index -1, and mask creation then throws from getPortType.
		return getPortTypeMask(getPortTypeIndex(_portType));
	}
	
	public PortType getPortType(int _portTypeIndex){
		return portTypeList.get(_portTypeIndex);
	}

}
