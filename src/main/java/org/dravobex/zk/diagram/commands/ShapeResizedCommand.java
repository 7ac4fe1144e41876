/*
 * Applies a resize reported by the client: it stores the new width and height on the shape, then
 * posts an onShapeResized event carrying both the old and the new size.
 */
package org.dravobex.zk.diagram.commands;

import org.dravobex.zk.diagram.components.Shape;
import org.dravobex.zk.diagram.events.ShapeResizedEvent;
import org.zkoss.zk.au.AuRequest;
import org.zkoss.zk.au.Command;
import org.zkoss.zk.ui.event.Events;

public class ShapeResizedCommand extends Command {
	public ShapeResizedCommand(String cmdId, int options) {
		super(cmdId, options);
	}

	protected void process(AuRequest request) {
		Shape shape = (Shape) request.getComponent();

		String[] data = request.getData();
		// Data holds oldWidth, oldHeight, newWidth, newHeight as decimal strings; a bad entry
		// throws before any assignment.
		int oldWidth = Integer.parseInt(data[0]);
		int oldHeight = Integer.parseInt(data[1]);
		int newWidth = Integer.parseInt(data[2]);
		int newHeight = Integer.parseInt(data[3]);

		shape.assignWidth(newWidth);
		shape.assignHeight(newHeight);

		Events.postEvent(new ShapeResizedEvent("onShapeResized", shape, oldWidth, oldHeight, newWidth, newHeight));
	}
}
