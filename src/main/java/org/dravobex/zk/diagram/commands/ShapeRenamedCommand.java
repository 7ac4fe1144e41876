package org.dravobex.zk.diagram.commands;

import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.au.Command;

public class ShapeRenamedCommand extends Command {

	public ShapeRenamedCommand(String cmdId, int opt) {
		super(cmdId, opt);
	}

	protected void process(AuRequest request) {

		request.getComponent();
	}
}
