/*
 * Shows an editable textbox on a diagram node and publishes its text through one right-hand output
 * port. The sizing constructors store the width and height before calling setup, which builds the
 * textbox and port from those fields. When the user changes the text, InputListener stores the new
 * value as the port's output and fires the node.
 */
package org.dravobex.zk.diagram.wnodes;

import org.dravobex.zk.diagram.components.Port;
import org.dravobex.zk.diagram.components.ZKNode;
import org.zkoss.zk.ui.UiException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zul.Textbox;

public class InputNode extends ZKNode {

	private static final long serialVersionUID = -9041488134913444217L;
	private int w = 80;
	private int h = 25;
	Textbox inputComponent = null;
	String portID = null;
	
	public InputNode(int x, int y, int w, int h) {
		super(x, y, w, h);
		// Fields are set before setup() so that the textbox and port use these sizes rather than
		// the 80 by 25 defaults.
		this.w = w;
		this.setMinWidth(w);
		this.h = h;
		this.setMinHeight(h);
		setup();
	}

	public InputNode(int x, int y) {
		super(x, y);
		this.setMinWidth(w);
		this.setMinHeight(h);
		setup();
	}

	public InputNode() {
	}

    public void setValue(String value) {
        this.inputComponent.setValue(value);
    }

    @Override
	public void setup() {
		inputComponent = new Textbox();
		// The textbox is kept slightly inside the node: the default 80 by 25 gives 78px by 21px.
		inputComponent.setWidth(w - 2 + "px");
		inputComponent.setHeight(h - 4 + "px");
		inputComponent.addEventListener("onChange", new InputListener(this));
		appendChild(inputComponent);
		Port port = new Port("output", "right");
		// The port sits on the right edge at half height; with the default size that is (80, 12),
		// since h / 2 rounds down.
		this.addPort(port, w, h / 2);
        this.portID=port.getUuid();
	}

    public class InputListener implements EventListener {

        private InputNode inode;

        public InputListener(InputNode inode) {
            this.inode = inode;
        }

        @Override
        public void onEvent(Event event) throws UiException {
            // The typed value is recorded under the port id saved in setup, so fire() runs after
            // the new output is in place.
            inode.setOutput(inode.portID, ((InputEvent) event).getValue());
            fire();
        }


    }
	
}
