/*
 * Shows a read-only textbox on a diagram node with one left-hand input port. Setup builds the
 * textbox and port and registers a listener for "onInputAvailable" events sent to this node. The
 * listener writes each event's data, as a string, into the textbox.
 */
package org.dravobex.zk.diagram.wnodes;

import org.dravobex.zk.diagram.components.Port;
import org.dravobex.zk.diagram.components.ZKNode;
import org.dravobex.zk.diagram.events.InputAvailableEvent;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Textbox;

public class OutputNode extends ZKNode {

	private static final long serialVersionUID = -1957826842455287080L;
	private int w = 80;
	private int h = 25;
	Textbox outputComponent = null;
    String portID;
	
	public OutputNode(int x, int y, int w, int h) {
		super(x, y, w, h);
		this.w = w;
		this.setMinWidth(w);
		this.h = h;
		this.setMinHeight(h);
		setup();
	}

	public OutputNode(int x, int y) {
		super(x, y);
		this.setMinWidth(w);
		this.setMinHeight(h);
		setup();
	}

	public OutputNode() {
	}

	public void setValue(String s) {
		this.outputComponent.setValue(s);
	}

	@Override
	public void setup() {
		outputComponent = new Textbox();
		this.appendChild(outputComponent);
		outputComponent.setWidth(w - 2 + "px");
		outputComponent.setHeight(h - 4 + "px");
		// Disabled so that the user cannot edit the shown value; only setValue and the listener
		// change it.
		outputComponent.setDisabled(true);
		this.addEventListener("onInputAvailable", new InputAvailableListener());
		Port port = new Port("input", "left");
		// The port sits on the left edge at half height, for example (0, 12) for the default 25px
		// height.
		this.addPort(port, 0, h / 2);
        this.portID = port.getUuid();
	}
	
	
    public class InputAvailableListener implements EventListener {

        @Override
        public void onEvent(Event event) throws UiException {
            // Only events posted as "onInputAvailable" reach here, so the cast expects an
            // InputAvailableEvent.
            InputAvailableEvent e = (InputAvailableEvent) event;
            outputComponent.setValue(e.getData().toString());
        }
    }

}
