package org.dravobex.zk.diagram.events;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;

/**
 * Posted to a shape that was resized in the browser, with its old and new width and height.
 */
public class ShapeResizedEvent extends Event {

	private final int oldWidth, oldHeight, newWidth, newHeight;

	public ShapeResizedEvent(String name, Component shape, int oldWidth, int oldHeight, int newWidth, int newHeight) {
		super(name, shape);
		this.oldWidth = oldWidth;
		this.oldHeight = oldHeight;
		this.newWidth = newWidth;
		this.newHeight = newHeight;
	}

	public int getOldWidth() {
		return oldWidth;
	}

	public int getOldHeight() {
		return oldHeight;
	}

	public int getNewWidth() {
		return newWidth;
	}

	public int getNewHeight() {
		return newHeight;
	}
}
