/*
 * Handles the client's report that a connection was removed: it resolves the two ports by uuid,
 * notifies the workspace, detaches the matching server connection if there is one, and posts an
 * onConnectionDeleted event.
 */
package org.dravobex.zk.diagram.commands;

import org.dravobex.zk.diagram.components.Connection;
import org.dravobex.zk.diagram.components.Port;
import org.dravobex.zk.diagram.components.Workspace;
import org.dravobex.zk.diagram.events.ConnectionDeletedEvent;
import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.au.Command;
import org.zkoss.zk.ui.event.Events;

public class ConnectionDeletedCommand extends Command {

	public ConnectionDeletedCommand(String cmdId, int flags) {
		super(cmdId, flags);
	}

	protected void process(AuRequest request) {

		Workspace workspace = (Workspace) request.getComponent();

		String[] data = request.getData();

		Port source = (Port) workspace.getDesktop().getComponentByUuid(data[1]);
		Port target = (Port) workspace.getDesktop().getComponentByUuid(data[2]);
		// Data order is connection id, source uuid, target uuid.
		String connId = data[0];

		workspace.notifyConnection(source, target, connId, true);

		workspace.onConnectionDeleted(source, target);
		// If no component has this id as its uuid, nothing is detached and the posted event
		// carries a null connection.
		Connection conn = (Connection) workspace.getDesktop()
				.getComponentByUuidIfAny(connId);
		if (conn != null)
			conn.detach();
		Events.postEvent(new ConnectionDeletedEvent("onConnectionDeleted",
				workspace, source, target, conn));
	}
}
