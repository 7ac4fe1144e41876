package org.dravobex.zk.diagram.events;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;

/**
 * Posted to a target node with the output that reached one of its ports, kept as the event's data.
 */
public class InputAvailableEvent extends Event {

	public InputAvailableEvent(String name, Component target, Object data) {
		super(name, target, data);
	}
}
