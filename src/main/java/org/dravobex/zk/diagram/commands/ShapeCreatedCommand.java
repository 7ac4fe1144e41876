package org.dravobex.zk.diagram.commands;

import org.dravobex.zk.diagram.components.Node;
import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.au.Command;

public class ShapeCreatedCommand extends Command {
	public ShapeCreatedCommand(String cmdId, int opt) {
		super(cmdId, opt);
	}

	/**
	 * Resolves the request's component, tells its workspace, and otherwise leaves server state
	 * unchanged.
	 */
	protected void process(AuRequest request) {
		Node node = (Node) request.getComponent();
		node.getWorkspace().onNodeCreated(node);
	}
}
