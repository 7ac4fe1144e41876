package org.dravobex.zk.diagram.events;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;

/**
 * Posted to a shape that was moved in the browser, with its old and new x and y.
 */
public class ShapeMovedEvent extends Event {

	private final int oldX, oldY, newX, newY;

	public ShapeMovedEvent(String name, Component shape, int oldX, int oldY, int newX, int newY) {
		super(name, shape);
		this.oldX = oldX;
		this.oldY = oldY;
		this.newX = newX;
		this.newY = newY;
	}

	public int getOldX() {
		return oldX;
	}

	public int getOldY() {
		return oldY;
	}

	public int getNewX() {
		return newX;
	}

	public int getNewY() {
		return newY;
	}
}
