package org.dravobex.zk.diagram.events;

import org.dravobex.zk.diagram.components.Port;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;

/**
 * Posted to the workspace when a connection between two ports was created. The
 * connection component is null where none was given.
 */
public class ConnectionCreatedEvent extends Event {

	private final Port source;
	private final Port target;
	private final Component connection;

	public ConnectionCreatedEvent(String name, Component workspace, Port source, Port target, Component connection) {
		super(name, workspace);
		this.source = source;
		this.target = target;
		this.connection = connection;
	}

	public Port getSourcePort() {
		return source;
	}

	public Port getTargetPort() {
		return target;
	}

	public Component getConnection() {
		return connection;
	}
}
