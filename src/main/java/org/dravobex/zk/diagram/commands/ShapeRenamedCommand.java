package org.dravobex.zk.diagram.commands;

import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.au.Command;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.Events;

public class ShapeRenamedCommand extends Command {

	public ShapeRenamedCommand(String cmdId, int opt) {
		super(cmdId, opt);
	}

	/**
	 * Data holds the old and the new name; listeners of onShapeRenamed on the shape get them.
	 */
	protected void process(AuRequest request) {

		Events.postEvent(new Event("onShapeRenamed", request.getComponent(), request.getData()));
	}
}
