package org.dravobex.zk.diagram.commands;

import org.dravobex.zk.diagram.components.Connection;
import org.dravobex.zk.diagram.components.Port;
import org.dravobex.zk.diagram.components.Workspace;
import org.dravobex.zk.diagram.events.ConnectionCreatedEvent;
import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.au.Command;
import org.zkoss.zk.ui.event.Events;

/**
 * The command executed when a Connection has been created on the client.
 * 
 */
public class ConnectionCreatedCommand extends Command {

	public ConnectionCreatedCommand(String cmdId, int flags) {
		super(cmdId, flags);
	}

	/**
	 * Request data holds the source port UUID, the target port UUID and the client-side connection
	 * id, in that order.
	 */
	protected void process(AuRequest request) {
		Workspace workspace = (Workspace) request.getComponent();

		String[] data = request.getData();

		Port source = (Port) workspace.getDesktop().getComponentByUuid(data[0]);
		Port target = (Port) workspace.getDesktop().getComponentByUuid(data[1]);
		String connId = data[2];

		// The server's connection carries the client id as its connId, so the client can match it.
		Connection newConn = new Connection(connId);
		newConn.setSource(source);
		newConn.setTarget(target);
		workspace.addFigure(newConn);

		// The workspace is notified before the event is posted, so listeners run after that
		// notification.
		workspace.notifyConnection(source, target, connId, false);
		workspace.onConnectionCreated(source, target);
		
		Events.postEvent(new ConnectionCreatedEvent("onConnectionCreated", workspace, source, target, newConn));
	}
}
