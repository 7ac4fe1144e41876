package org.dravobex.zk.diagram.events;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;

/**
 * Posted to a node when an output was stored for one of its ports, kept as the event's data.
 */
public class OutputAvailableEvent extends Event {

	public OutputAvailableEvent(String name, Component target, Object data) {
		super(name, target, data);
	}
}
