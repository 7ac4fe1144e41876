package org.dravobex.zk.diagram.commands;

import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.au.Command;

public class ShapeCreatedCommand extends Command {
	public ShapeCreatedCommand(String cmdId, int opt) {
		super(cmdId, opt);
	}

	/**
	 * Resolves the request's component and otherwise leaves server state unchanged.
	 */
	protected void process(AuRequest request) {
		request.getComponent();
	}
}
