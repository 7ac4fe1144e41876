/*
 * Drives real browser edits against a workspace and checks the result in three places: the
 * server's connection tables and figure state, the Recorder's hook list together with the events
 * list that listeners fill, and the drawn DOM. Each test hands open a builder that lays out nodes
 * inside the page's ZK execution, then clicks, drags and types through Selenium. Edits made in the
 * browser reach the server asynchronously, so server state is polled with assertEventually before
 * anything exact is compared. The fields are written by the builder and read by the test body,
 * which share one JVM.
 */
package org.dravobex.zk.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dravobex.zk.diagram.components.Connection;
import org.dravobex.zk.diagram.components.CustomPort;
import org.dravobex.zk.diagram.components.NamedNode;
import org.dravobex.zk.diagram.components.Node;
import org.dravobex.zk.diagram.components.Port;
import org.dravobex.zk.diagram.components.PortType;
import org.dravobex.zk.diagram.components.PortTypeManager;
import org.dravobex.zk.diagram.components.PortTypeMask;
import org.dravobex.zk.diagram.events.ConnectionCreatedEvent;
import org.dravobex.zk.diagram.events.ConnectionDeletedEvent;
import org.dravobex.zk.diagram.events.ShapeMovedEvent;
import org.dravobex.zk.diagram.events.ShapeResizedEvent;
import org.dravobex.zk.diagram.wnodes.InputNode;
import org.dravobex.zk.diagram.wnodes.OutputNode;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.interactions.Actions;

/** Edits made in the browser as a user makes them, and the connection rules. */
public class BrowserEditsTest extends Browser {

	Recorder ws;
	Node a, b;
	/**
	 * Built with the test instance; twoNodes puts out on the right of node a and in on the left of
	 * node b, and rulesRefuseConnections reuses the same pair.
	 */
	Port out = new Port("output", "right"), in = new Port("input", "left");
	/**
	 * Strings appended by the listeners the builders register, in arrival order; tests compare the
	 * whole list, so an extra event fails them.
	 */
	List<String> events = new ArrayList<>();

	/**
	 * Takes whichever port the node's collection yields first; used on InputNode and OutputNode,
	 * whose port the first test connects.
	 */
	static Port port(Node node) {
		return node.getPorts().iterator().next();
	}

	/**
	 * Counts the connections the browser draws, found by their dgm-conn class, as opposed to the
	 * server's tables.
	 */
	int conns() {
		return driver.findElements(By.className("dgm-conn")).size();
	}

	/** Clicks the connection between out and in halfway, where both ports are level. */
	void clickLine() {
		// Starts at the middle of out's element and moves right by half the gap between the two
		// elements' left edges; with out at x 90 and in at x 300 the click lands 105 pixels right
		// of out's middle. Both nodes sit at y 10 in twoNodes, so this point lies on the
		// horizontal line.
		new Actions(driver).moveToElement(el(out.getUuid())).moveByOffset((el(in.getUuid()).getRect().x - el(out.getUuid()).getRect().x) / 2, 0)
				.click().perform();
	}

	/**
	 * Sends the key without a target element, so it goes to the page as the previous click left
	 * it.
	 */
	void press(Keys key) {
		new Actions(driver).sendKeys(key).perform();
	}

	@Test
	void draggingFromPortToPortConnectsAndTypedTextFollows() {
		// One-element arrays let the builder, which runs later inside the server's execution, hand
		// the nodes it creates back to the test body.
		InputNode[] input = new InputNode[1];
		OutputNode[] output = new OutputNode[1];
		open(h -> {
			ws = workspace(h);
			ws.addFigure(input[0] = new InputNode(10, 10));
			ws.addFigure(output[0] = new OutputNode(300, 10));
			// A null connection would throw here, so recording its uuid also proves the
			// browser-made connection comes with a component.
			ws.addEventListener("onConnectionCreated", e -> events.add(((ConnectionCreatedEvent) e).getConnection().getUuid()));
		});
		Port source = port(input[0]), target = port(output[0]);
		drag(source, target);
		// Polls the server's table, since the drag's result arrives asynchronously.
		assertEventually("the server records the connection", () -> ws.getOutgoingConnections(source.getUuid()).contains(target));
		assertEquals(1, conns());
		assertEquals(Arrays.asList("created " + source.getUuid() + " " + target.getUuid()), ws.hooks);
		// The two nodes are children 0 and 1, so the connection the drag made is expected as child
		// 2.
		Connection conn = (Connection) ws.getChildren().get(2);
		assertEquals(Arrays.asList(conn.getUuid()), events);
		assertEquals(Arrays.asList(source, target, "dgm-conn"),
				Arrays.asList(conn.getSource(), conn.getTarget(), el(conn.getUuid()).getAttribute("class").trim()));
		// TAB moves focus out of the input node's box so the edit ends; the text then has to
		// travel along the new connection into the output node's box.
		el(input[0].getUuid()).findElement(By.tagName("input")).sendKeys("typed", Keys.TAB);
		assertEventually("typed text reaches the output node",
				() -> "typed".equals(el(output[0].getUuid()).findElement(By.tagName("input")).getAttribute("value")));
		check();
	}

	/**
	 * Shared layout: node a at 10,10 with out, node b at 300,10 with in, both 80 by 50, connected
	 * on the server before the page shows. Listeners record deletions on the workspace, and moves
	 * and resizes of a as old then new values.
	 */
	void twoNodes() {
		open(h -> {
			ws = workspace(h);
			a = node(ws, 10, 10, out);
			b = node(ws, 300, 10, in);
			ws.connect(out, in, false);
			ws.addEventListener("onConnectionDeleted", e -> events.add("deleted " + (e instanceof ConnectionDeletedEvent)));
			a.addEventListener("onShapeMoved", e -> {
				ShapeMovedEvent m = (ShapeMovedEvent) e;
				events.add("moved " + m.getOldX() + " " + m.getOldY() + " " + m.getNewX() + " " + m.getNewY());
			});
			a.addEventListener("onShapeResized", e -> {
				ShapeResizedEvent r = (ShapeResizedEvent) e;
				events.add("resized " + r.getOldWidth() + " " + r.getOldHeight() + " " + r.getNewWidth() + " " + r.getNewHeight());
			});
		});
	}

	@Test
	void deletingConnectionsMadeOnTheServerAndInTheBrowser() {
		twoNodes();
		clickLine();
		press(Keys.DELETE);
		assertEventually("the server forgets the connection", () -> ws.getOutgoingConnections(out.getUuid()).isEmpty());
		assertEquals(0, conns());
		assertFalse(ws.getChildren().stream().anyMatch(c -> c instanceof Connection));
		drag(out, in);
		assertEventually("connected again", () -> ws.getOutgoingConnections(out.getUuid()).size() == 1);
		clickLine();
		press(Keys.DELETE);
		assertEventually("the browser's own connection is deleted", () -> ws.getIncomingConnections(in.getUuid()).isEmpty());
		// Both deletions, the server-made connection and the dragged one, post an
		// onConnectionDeleted event of the expected class.
		assertEquals(Arrays.asList("deleted true", "deleted true"), events);
		// The third hook follows the first deletion and the drag's creation, so it must be the
		// second deletion.
		assertEquals("deleted " + out.getUuid() + " " + in.getUuid(), ws.hooks.get(2));
		assertFalse(ws.getChildren().stream().anyMatch(c -> c instanceof Connection));
	}

	@Test
	void movingAndResizingANode() {
		twoNodes();
		String line = line();
		// Moving a by 40,60 turns 10,10 into 50,70; dragging its resize handle by 20,10 then turns
		// 80 by 50 into 100 by 60.
		drag(el(a.getUuid()), 40, 60);
		drag(el(a.getUuid()).findElement(By.className("dgm-handle")), 20, 10);
		assertEventually("the shape hears of both edits", () -> events.size() == 2);
		assertEquals(Arrays.asList("moved 10 10 50 70", "resized 80 50 100 60"), events);
		// x and y come back as numbers but width and height as strings, so the expected list mixes
		// both.
		assertEquals(Arrays.asList(50, 70, "100", "60"), Arrays.asList(a.getX(), a.getY(), a.getWidth(), a.getHeight()));
		// The path data recorded before the edits must change, as the line follows the moved node.
		assertNotEquals(line, line());
	}

	@Test
	void undoAndRedoTheBrowsersEdits() {
		twoNodes();
		// The expected events and the two outgoing connections counted later show that this early
		// undo leaves both the move record and the server-made connection alone.
		act(() -> ws.undo());
		drag(el(a.getUuid()), 40, 60);
		drag(out, in);
		assertEventually("the browser's connection reaches the server", () -> ws.getOutgoingConnections(out.getUuid()).size() == 2);
		// Undos run newest first: the dragged connection goes, which posts the deletion, then the
		// move is reversed.
		act(() -> ws.undo());
		act(() -> ws.undo());
		assertEventually("both edits are undone on the server", () -> a.getX() == 10 && ws.getOutgoingConnections(out.getUuid()).size() == 1);
		assertEquals(Arrays.asList(1, "10px", 10), Arrays.asList(conns(), el(a.getUuid()).getCssValue("left"), a.getY()));
		// Redo replays the most recently undone edit, the move, and leaves the connection count at
		// one.
		act(() -> ws.redo());
		assertEventually("the move is redone on the server", () -> events.size() == 4 && a.getX() == 50);
		assertEquals(Arrays.asList(1, "50px"), Arrays.asList(conns(), el(a.getUuid()).getCssValue("left")));
		assertEquals(Arrays.asList("moved 10 10 50 70", "deleted true", "moved 50 70 10 10", "moved 10 10 50 70"), events);
	}

	@Test
	void deletingAndRenamingNodes() {
		NamedNode[] named = new NamedNode[1];
		open(h -> {
			ws = workspace(h);
			a = node(ws, 10, 10);
			b = node(ws, 10, 100);
			// b refuses deletion, so of the two DELETE presses only a's removes a node and calls
			// the hook.
			b.setCanDelete(false);
			ws.addFigure(named[0] = new NamedNode("old", 200, 10, 100, 60));
			// The rename event's data is a string array of the old and new name, added in that
			// order.
			named[0].addEventListener("onShapeRenamed", e -> events.addAll(Arrays.asList((String[]) e.getData())));
		});
		for (Node n : Arrays.asList(a, b)) {
			el(n.getUuid()).click();
			press(Keys.DELETE);
		}
		assertEventually("the workspace hears of the deletion", () -> ws.hooks.size() == 1);
		assertEquals("node deleted " + a.getUuid(), ws.hooks.get(0));
		// a's element is still found by id but no longer shown, while b stays visible.
		assertFalse(el(a.getUuid()).isDisplayed());
		assertTrue(el(b.getUuid()).isDisplayed());
		new Actions(driver).doubleClick(driver.findElement(By.className("dgm-title"))).perform();
		// Ctrl+A selects the old title in the edit box so typing replaces it; ENTER commits the
		// rename.
		driver.findElement(By.cssSelector(".dgm-title input")).sendKeys(Keys.chord(Keys.CONTROL, "a"), "new", Keys.ENTER);
		assertEventually("the shape hears of the new name", () -> events.size() == 2);
		assertEquals(Arrays.asList("old", "new"), events);
		assertEquals("new", driver.findElement(By.className("dgm-title")).getText());
	}

	@Test
	void rulesRefuseConnections() {
		CustomPort[] p = new CustomPort[5];
		Port limited = new Port("bidirectional", "right");
		open(h -> {
			ws = workspace(h);
			PortTypeManager types = new PortTypeManager(ws);
			// any accepts every type; self keeps itself in an array so its lambda can refer to its
			// own instance, and accepts only that.
			PortType any = other -> true;
			PortType[] self = new PortType[1];
			self[0] = other -> other == self[0];
			node(ws, 10, 10, out, limited);
			node(ws, 300, 10, in);
			// Four ports of type any on nodes at x 10, 160, 310 and 460, y 150; p[4] of type self
			// sits below at 10,300.
			for (int i = 0; i < 4; i++)
				node(ws, 10 + 150 * i, 150, p[i] = new CustomPort(types, any));
			node(ws, 10, 300, p[4] = new CustomPort(types, self[0]));
			limited.setMaxConnections(1);
			p[1].setMaxFanOut(1);
		});
		// Of nine drags only four are accepted: limited to in, p[0] to p[1], p[1] to p[2] and p[4]
		// to p[3]. Refused are in to out, the second limited to in once limited holds its one
		// allowed connection, p[1] to p[3] past its fan-out of one, p[2] to p[0], and p[3] to
		// p[4].
		drag(in, out);
		drag(limited, in);
		drag(limited, in);
		drag(p[0], p[1]);
		drag(p[1], p[2]);
		drag(p[1], p[3]);
		drag(p[2], p[0]);
		drag(p[3], p[4]);
		drag(p[4], p[3]);
		// Waits for at least four hooks, then compares the exact list, so a refused drag that
		// slipped through still fails.
		assertEventually("the allowed connections reach the server", () -> ws.hooks.size() >= 4);
		List<String> expected = new ArrayList<>();
		for (Port[] c : new Port[][] { { limited, in }, { p[0], p[1] }, { p[1], p[2] }, { p[4], p[3] } })
			expected.add("created " + c[0].getUuid() + " " + c[1].getUuid());
		assertEquals(expected, ws.hooks);
		assertEquals(4, conns());
	}

	static String attrs(PortTypeMask mask) {
		// The greedy leading .* makes the kept part start at the last match of z.mask, where the
		// dot matches any character; that attribute and everything after it remain, and a string
		// without a match comes back unchanged.
		return mask.getOuterAttrs().replaceAll(".*(z.mask.*)", "$1");
	}

	@Test
	void portTypeManagerBuildsMasksAndPartnerLists() {
		// Assertions run inside the builder; a failure there is caught by Browser.run and rethrown
		// by open's check.
		open(h -> {
			ws = workspace(h);
			PortTypeManager types = new PortTypeManager(ws);
			PortType[] t = new PortType[3];
			t[0] = other -> other == t[0];
			t[1] = other -> true;
			t[2] = other -> other == t[0];
			assertEquals(0, types.addPortType(t[0]));
			assertEquals(1, types.addPortType(t[1]));
			assertEquals(2, types.addPortType(t[2], false));
			// Adding t[0] again returns its existing id instead of a new one.
			assertEquals(0, types.addPortType(t[0]));
			PortTypeMask[] m = { types.getPortTypeMask(0), types.getPortTypeMask(t[1]), types.getPortTypeMask(2) };
			assertEquals("z.mask=\"1\" z.portTypeId=\"0\" z.partnerList=\"" + m[0].getUuid() + "\"", attrs(m[0]));
			assertEquals("z.mask=\"11\" z.portTypeId=\"1\" z.partnerList=\"" + m[1].getUuid() + "\"", attrs(m[1]));
			assertEquals("z.mask=\"100\" z.portTypeId=\"2\" z.partnerList=\"" + m[1].getUuid() + "\"", attrs(m[2]));
			// The three masks, in id order, are the workspace's only children, so the repeated add
			// created none.
			assertEquals(Arrays.asList(m[0], m[1], m[2]), ws.getChildren());
		});
	}
}
