/*
 * Checks the workspace's connection tables and Node.fire directly on the server, with assertions
 * inside the builder so a failure surfaces through open's check; only the fire test compares
 * afterwards, once open has returned.
 */
package org.dravobex.zk.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dravobex.zk.diagram.components.Node;
import org.dravobex.zk.diagram.components.Port;
import org.dravobex.zk.diagram.components.Workspace;
import org.junit.jupiter.api.Test;

/** The rules that the data flow rests on: the connection tables and Node.fire. */
public class WorkspaceTest extends Browser {

	@Test
	void connectAndDisconnectKeepTheTables() {
		open(holder -> {
			Workspace ws = workspace(holder);
			Port out = new Port("output", "right"), in = new Port("input", "left"), other = new Port("input", "left");
			node(ws, 10, 10, out);
			Node target = node(ws, 200, 10, in);
			node(ws, 200, 100, other);
			ws.connect(out, in, false);
			// Connecting the same pair again, here by uuid, adds a second entry: the tables keep
			// duplicates in insertion order.
			ws.connect(out.getUuid(), in.getUuid(), false);
			ws.connect(out, other, false);
			assertEquals(Arrays.asList(in, in, other), new ArrayList<>(ws.getOutgoingConnections(out.getUuid())));
			assertEquals(Arrays.asList(out, out), new ArrayList<>(ws.getIncomingConnections(in.getUuid())));

			// Each disconnect removes one entry, so one out-to-in link remains.
			ws.disconnect(out.getUuid(), in.getUuid(), false);
			assertEquals(Arrays.asList(in, other), new ArrayList<>(ws.getOutgoingConnections(out.getUuid())));
			assertEquals(Arrays.asList(out), new ArrayList<>(ws.getIncomingConnections(in.getUuid())));
			ws.disconnect(out.getUuid(), other.getUuid(), false);
			// After out's link to other is gone, only the in port's node remains as a target.
			assertEquals(Arrays.asList(target), out.getTargetNodes());
			assertEquals(0, ws.getIncomingConnections(other.getUuid()).size());
			ws.disconnect(out.getUuid(), in.getUuid(), false);
			assertEquals(0, ws.getOutgoingConnections(out.getUuid()).size());
			assertEquals(0, ws.getIncomingConnections(in.getUuid()).size());
		});
	}

	@Test
	void fireSendsEachStoredOutputOnceAlongEveryConnection() {
		List<String> got = new ArrayList<>(), expected = new ArrayList<>();
		open(holder -> {
			Workspace ws = workspace(holder);
			Port withOutput = new Port("output", "right"), without = new Port("output", "right");
			Port in1 = new Port("input", "left"), in2 = new Port("input", "left"), in3 = new Port("input", "left");
			Node source = node(ws, 10, 10, withOutput, without);
			Node first = node(ws, 200, 10, in1), second = node(ws, 200, 100, in2), third = node(ws, 200, 200, in3);
			ws.connect(withOutput, in1, false);
			ws.connect(withOutput, in2, false);
			ws.connect(without, in3, false);
			for (Node n : Arrays.asList(first, second, third))
				n.addEventListener("onInputAvailable", e -> got.add(e.getTarget().getUuid() + "=" + e.getData()));
			source.addEventListener("onOutputAvailable", e -> got.add("output " + e.getData()));
			source.setOutput(withOutput.getUuid(), "x");
			// The second fire adds nothing to the expected list: the stored output is sent once
			// along each connection of its port, after the output event, and the port without an
			// output sends nothing to third.
			source.fire();
			source.fire();
			expected.addAll(Arrays.asList("output x", first.getUuid() + "=x", second.getUuid() + "=x"));
		});
		// got is compared after open returns, since the builder filled it on the server in this
		// JVM.
		assertEquals(expected, got);
	}
}
