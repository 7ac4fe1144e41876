/*
 * Opens a fixed diagram for each test and then changes it from the server through act, which runs
 * the code in the page's execution as a button click would; each assertion reads the DOM after act
 * has waited for ZK to finish its requests. The builder stores the workspace, nodes, ports and
 * holder in fields so later actions can reach them, and two workspace listeners record connection
 * events as strings.
 */
package org.dravobex.zk.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dravobex.zk.diagram.components.Connection;
import org.dravobex.zk.diagram.components.CustomPort;
import org.dravobex.zk.diagram.components.NamedNode;
import org.dravobex.zk.diagram.components.Port;
import org.dravobex.zk.diagram.components.PortTypeManager;
import org.dravobex.zk.diagram.components.Rectangle;
import org.dravobex.zk.diagram.components.ViewPort;
import org.dravobex.zk.diagram.components.Workspace;
import org.dravobex.zk.diagram.events.ConnectionCreatedEvent;
import org.dravobex.zk.diagram.events.ConnectionDeletedEvent;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.zkoss.zk.ui.Component;

/** Calls made on the server while the page is open change what the browser shows. */
public class ServerChangesTest extends Browser {

	Workspace ws;
	NamedNode named;
	Port out, in;
	CustomPort custom;
	Component holder;
	List<String> events = new ArrayList<>();

	void openDiagram() {
		open(h -> {
			holder = h;
			ws = workspace(h);
			named = new NamedNode("named", 10, 10, 100, 60);
			out = new Port("output", "right");
			named.addPort(out);
			ws.addFigure(named);
			in = new Port("input", 0, 20);
			node(ws, 300, 10, in);
			// custom accepts no other port type; the test only reads its fan-in limit attribute.
			custom = new CustomPort(new PortTypeManager(ws), other -> false);
			node(ws, 300, 200, custom);
			ws.addEventListener("onConnectionCreated", e -> events.add("created " + (((ConnectionCreatedEvent) e).getConnection() instanceof Connection)));
			ws.addEventListener("onConnectionDeleted", e -> events.add("deleted " + (e instanceof ConnectionDeletedEvent)));
		});
	}

	String style(Component c, String property) {
		return el(c.getUuid()).getCssValue(property);
	}

	@Test
	void changesReachTheOpenPage() {
		openDiagram();
		act(() -> ws.addFigure(new Rectangle(150, 300, 60, 40)));
		assertEquals("150px", driver.findElement(By.cssSelector("[z\\.type='diagramz.diagram.Rectangle']")).getCssValue("left"));
		Port added = new Port("output", "bottom");
		act(() -> named.addPort(added));
		// The added port's element has the named node's element as its parent.
		assertEquals(named.getUuid(), el(added.getUuid()).findElement(By.xpath("..")).getAttribute("id"));
		act(() -> in.setPosition(30, 5));
		assertEquals("24px", style(in, "left"));
		act(() -> named.setDimension(160, 90));
		assertEquals("160px", style(named, "width"));
		act(() -> named.setTitleFontSize("20px"));
		assertEquals("20px", driver.findElement(By.className("dgm-title")).getCssValue("font-size"));
		act(() -> custom.setMaxFanIn(2));
		assertEquals("2", el(custom.getUuid()).getAttribute("z.maxFanIn"));
		ViewPort other = new ViewPort(300, 300);
		act(() -> {
			// The new viewport joins the page before the workspace moves into it; the workspace's
			// element then sits inside it and names it in z.viewPortId.
			holder.appendChild(other);
			ws.setViewPort(other);
		});
		assertEquals(other.getUuid(), el(ws.getUuid()).findElement(By.xpath("..")).getAttribute("id"));
		assertEquals(other.getUuid(), el(ws.getUuid()).getAttribute("z.viewPortId"));
	}

	@Test
	void connectAndDisconnectDrawAndPostEvents() {
		openDiagram();
		act(() -> ws.connect(out, in, true));
		assertEventually("the connection is drawn", () -> line().startsWith("M"));
		// In SVG path data C starts a cubic curve and L a straight line, so the path shows which
		// router drew it.
		assertTrue(line().contains("C"));
		act(() -> ws.setRouter("straight"));
		assertTrue(line().contains("L"));
		assertEquals(1, ws.getOutgoingConnections(out.getUuid()).size());
		act(() -> ws.disconnect(out.getUuid(), in.getUuid(), true));
		assertEquals(0, driver.findElements(By.className("dgm-conn")).size());
		assertEquals(0, ws.getIncomingConnections(in.getUuid()).size());
		// connect and disconnect with true post one event each, the creation carrying a Connection
		// component.
		assertEquals(Arrays.asList("created true", "deleted true"), events);
	}
}
