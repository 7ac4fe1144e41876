/*
 * Applies a move reported by the client: it stores the new coordinates on the shape, then posts an
 * onShapeMoved event with both the old and the new position.
 */
package org.dravobex.zk.diagram.commands;

import org.dravobex.zk.diagram.components.Shape;
import org.dravobex.zk.diagram.events.ShapeMovedEvent;
import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.au.Command;
import org.zkoss.zk.ui.event.Events;

public class ShapeMovedCommand extends Command {
	public ShapeMovedCommand(String cmdId, int options) {
		super(cmdId, options);
	}

	protected void process(AuRequest request) {
		Shape shape = (Shape) request.getComponent();

		String[] data = request.getData();
		// Data holds oldX, oldY, newX, newY as decimal strings; a non-numeric entry throws before
		// the shape changes.
		int oldX = Integer.parseInt(data[0]);
		int oldY = Integer.parseInt(data[1]);
		int newX = Integer.parseInt(data[2]);
		int newY = Integer.parseInt(data[3]);

		shape.assignX(newX);
		shape.assignY(newY);

		Events.postEvent(new ShapeMovedEvent("onShapeMoved", shape, oldX, oldY, newX, newY));

	}
}
