package org.dravobex.zk.diagram.components;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import org.dravobex.zk.diagram.commands.ConnectionCreatedCommand;
import org.dravobex.zk.diagram.commands.ConnectionDeletedCommand;
import org.dravobex.zk.diagram.commands.ShapeCreatedCommand;
import org.dravobex.zk.diagram.commands.ShapeDeletedCommand;
import org.dravobex.zk.diagram.commands.ShapeMovedCommand;
import org.dravobex.zk.diagram.commands.ShapeRenamedCommand;
import org.dravobex.zk.diagram.commands.ShapeResizedCommand;
import org.dravobex.zk.diagram.events.ConnectionCreatedEvent;
import org.dravobex.zk.diagram.events.ConnectionDeletedEvent;
import org.zkoss.xml.HTMLs;
import org.zkoss.zk.au.Command;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.HtmlBasedComponent;
import org.zkoss.zk.ui.event.Events;

/**
 * A workspace is the canvas for a diagram. The additional members represent the
 * router and viewPortId properties. The user can set the 'router' property which
 * determines the way connections are drawn and also it needs a reference to its viewport
 * for auto-scrolling.
 * 
 * This class also holds a collection of incoming and outgoing connections for each port.
 */
public class Workspace extends HtmlBasedComponent {

	private static final long serialVersionUID = -1896722201430975261L;

	//This is one way of supporting both Bezier and straight lines
	String router = "bezier";
	//This prevents the workspace from scrolling to the top by default
	String viewPortId="";

	/**
	 * Both tables are keyed by port uuid. Connecting the same pair twice stores the port twice.
	 */
	Hashtable<String, ArrayList<Port> > outgoingConnections = new Hashtable<String, ArrayList<Port>>();

	Hashtable<String, ArrayList<Port> > incomingConnections = new Hashtable<String, ArrayList<Port>>();
	
	// LOCAL EVENTS (ZKoss)
	static  
	{
		new ConnectionCreatedCommand("onConnectionCreated", Command.IGNORE_OLD_EQUIV);
		new ConnectionDeletedCommand("onConnectionDeleted", Command.IGNORE_OLD_EQUIV);
		new ShapeCreatedCommand("onShapeCreated", Command.IGNORE_OLD_EQUIV);
		new ShapeDeletedCommand("onShapeDeleted", Command.IGNORE_OLD_EQUIV);
		new ShapeMovedCommand("onShapeMoved", Command.IGNORE_OLD_EQUIV);
		new ShapeRenamedCommand("onShapeRenamed", Command.IGNORE_OLD_EQUIV);
		new ShapeResizedCommand("onShapeResized", Command.IGNORE_OLD_EQUIV);
	}

	@Override
	public String getOuterAttrs() {
		final String attrs = super.getOuterAttrs();
		final StringBuffer sb = new StringBuffer(64);
		if (attrs != null)
			sb.append(attrs);
		HTMLs.appendAttribute(sb, "z.router", router);
		// viewPortId starts empty, so this attribute is written unless it was set to null.
		if(viewPortId!=null)
			HTMLs.appendAttribute(sb, "z.viewPortId", viewPortId);
		return sb.toString();
	}

	// Figure Handling
	public Component[] getSelectedShapes()
	{
		return null;
	}

	public void undo()
	{
		smartUpdate("z.undo", "hey");
	}

	public void redo()
	{
		smartUpdate("z.redo", "hey");
	}

	public String getRouter() {
		return router;
	}

	/**
	 * Set the router property that governs the drawing of connections
	 * @param router
	 */
	public void setRouter(String router) {
		this.router = router;
		smartUpdate("z.router", router);
	}

	/**
	 * Reads the workspace from XML; currently does nothing
	 * @param xml
	 * @throws IOException
	 */
	public void read(String xml) throws IOException { }

	/**
	 * Writes the workspace out as XML; currently does nothing
	 * @param xml
	 * @throws IOException
	 */
	public void write(String xml) throws IOException {}
	
	/**
	 * Create a connection between sourcePortUuid and targetPortUuid
	 * @param sourcePortUuid
	 * @param targetPortUuid
	 * @param fireEvent
	 */
	public void connect(String sourcePortUuid, String targetPortUuid, boolean fireEvent) 
	{
		// Ports are looked up on the desktop by uuid. A uuid naming a non-Port component fails the
		// cast.
		connect((Port)getDesktop().getComponentByUuid(sourcePortUuid),(Port)getDesktop().getComponentByUuid(targetPortUuid), fireEvent);
	}
	
	public void connect(Port source, Port target, boolean fireEvent) 
	{	
		// construct Connection object
		Connection connection = new Connection(source, target);
		
		// The connection is attached before recording, so its uuid exists when passed on.
		addFigure(connection);
		notifyConnection(source, target, connection.getUuid(), false);
		// postEvent queues the event, so listeners run after this method returns.
		if (fireEvent) Events.postEvent(new ConnectionCreatedEvent("onConnectionCreated", this, source, target,connection));
	}	
	
	public void disconnect(String source, String target, boolean fireEvent) 
	{
		Port s=((Port)getDesktop().getComponentByUuid(source));
		Port t=((Port)getDesktop().getComponentByUuid(target));
		
		// Only the tables and the client drawing are updated here. The client gets both uuids as
		// an array literal, such as ['a','b'].
		notifyConnection(s,t, null, true);
		smartUpdate("z.disconnect", "['" + source + "','" +target + "']");
		
		if (fireEvent)
			Events.postEvent(new ConnectionDeletedEvent("onConnectionDeleted", this, s, t,null));
	}
	
	
	/**
	 * Records (or removes, when disconnect is set) the connection from source to target
	 * in the incoming and outgoing connection tables.
	 */
	public void notifyConnection(Port source, Port target, String connectionUuid, boolean disconnect)
	{
		// create/store connection
		if (!disconnect)
		{
			// connectionUuid is not stored. Only the port pairs are recorded.
			ArrayList<Port> connections = incomingConnections.get(target.getUuid());
			
			if (connections==null)
			{
				connections = new ArrayList<Port>();
				incomingConnections.put(target.getUuid(), connections);
			}			
			connections.add(source);
			
			connections = outgoingConnections.get(source.getUuid());
			
			if (connections==null)
			{
				connections = new ArrayList<Port>();
				outgoingConnections.put(source.getUuid(), connections);
			}			
			connections.add(target);
		}
		else
		{
			//remove connection
			ArrayList<Port> connections = incomingConnections.get(target.getUuid());
			if(connections!=null){
				if(connections.size()==1){
					incomingConnections.remove(target.getUuid());
				}else{
					int index=-1;
					for(int i=0;i<connections.size();i++){
						// Matches by uuid and removes only the first occurrence, so one duplicate
						// stays after a single disconnect.
						if(connections.get(i).getUuid().equals(source.getUuid())){
							index=i;
							break;
						}
					}
					if(index>=0)connections.remove(index);
				}
			}
			connections = outgoingConnections.get(source.getUuid());
			if(connections!=null){
				if(connections.size()==1){
					outgoingConnections.remove(source.getUuid());
					return ;
				}
				int index=-1;
				for(int i=0;i<connections.size();i++){
					if(connections.get(i).getUuid().equals(target.getUuid())){
						index=i;
						break;
					}
				}
				if(index>=0)connections.remove(index);
			}
		}
	}

	/**
	 * Listeners can override this to receive events when connections are created
	 * and destroyed
	 * @param s
	 * @param t
	 */
	public void onConnectionCreated(Port s, Port t)
	{}

	public void onConnectionDeleted(Port s, Port t)
	{}

	/**
	 * Called when a new node has been created
	 * @param node
	 */
	public void onNodeCreated(Node node){}

	/**
	 * Called when a node has been deleted
	 * @param node
	 */
	public void onNodeDeleted(Node node){}

	/**
	 * Set by the viewport when the workspace is inserted into it. Moves the workspace
	 * into the given viewport and updates the workspace viewport ID.
	 * @see org.dravobex.zk.diagram.components.ViewPort
	 * @param viewport
	 */
	public void setViewPort(Component viewport) 
	{
		//Assign the workspace its viewport id to ensure that the diagram can be drawn at the correct place in the dom
		if(!viewport.getUuid().equals(viewPortId))
		{
			// Set before appendChild. Appending calls ViewPort.insertBefore, which calls
			// setViewPort again, and the now equal id ends that call.
			viewPortId = viewport.getUuid();
			if(getParent()!=null)
			{
				// Detaching first moves the workspace from any previous parent into the viewport.
				detach();
			}
			viewport.appendChild(this);
			smartUpdate("z.viewPortId",viewPortId);
		}
	}

	/**
	 * Adds a full blown figure to the workspace.
	 * @param figure
	 */
	public void addFigure(Shape figure) 
	{
		appendChild(figure);
		// The client is told to draw the figure by uuid only after it is attached.
		smartUpdate("z.addFigure", figure.getUuid());
	}
	
	/**
	 * Gets the incoming connections for a port, returns an empty collection if none 
	 * @param target, the uuid of the target port
	 * @return A collection of source ports
	 */
	public Collection<Port> getIncomingConnections(String target) 
	{
		// The empty list is new and not stored, so adding to it records nothing. A non-empty
		// result is the live internal list.
		ArrayList<Port> list = incomingConnections.get(target);
		if(list==null)
		{
			list = new ArrayList<Port>();
		}
		return list;
	}
	
	/**
	 * Gets the outgoing connections for a port, returns an empty collection if none 
	 * @param source, the uuid of the source port
	 * @return A collection of target ports
	 */
	public Collection<Port> getOutgoingConnections(String source) 
	{
		ArrayList<Port> list = outgoingConnections.get(source);
		if(list==null)
		{
			list = new ArrayList<Port>();
		}
		return list;
	}
}
