/* diagram.js

	The browser side of the diagram components (module diagramz.diagram): draws the
	workspace, its nodes, ports and connections, and sends the user's edits to the server.
*/
var zkDiagram = {
	seq: 0,
	num: function (n, nm) {
		return parseInt(getZKAttr(n, nm), 10) || 0;
	},
	/** Colours come as "#RRGGBB" or, from vector nodes, as "0xRRGGBB". */
	color: function (c) {
		return c && c.indexOf("0x") == 0 ? "#" + c.substring(2) : c;
	},
	up: function (n, cls) {
		for (; n && n.classList; n = n.parentNode)
			if (n.classList.contains(cls)) return n;
		return null;
	},
	ws: function (n) {
		return zkDiagram.up(n, "dgm-ws");
	},
	send: function (n, cmd, data) {
		zkau.send({uuid: n.id, cmd: cmd, data: data}, 0);
	},
	style: function () {
		if ($e("dgm-style")) return;
		var s = document.createElement("style");
		s.id = "dgm-style";
		s.innerHTML = ".dgm-ws{position:relative}"
			+ ".dgm-node{position:absolute;box-sizing:border-box;cursor:move}"
			+ ".dgm-port{position:absolute;box-sizing:border-box;border:1px solid #333;border-radius:50%;"
			+ "background:#fff center/contain no-repeat;cursor:crosshair;z-index:3}"
			+ ".dgm-handle{position:absolute;right:0;bottom:0;width:7px;height:7px;background:#888;cursor:se-resize}"
			+ ".dgm-title{border-bottom:1px solid #999;background:#e8e8e8;padding:1px 4px;font-weight:bold;white-space:nowrap;overflow:hidden}"
			+ ".dgm-conn{position:absolute;left:0;top:0;width:0;height:0;overflow:visible;z-index:2}"
			+ ".dgm-conn svg{position:absolute;overflow:visible;pointer-events:none}"
			+ ".dgm-conn path.dgm-line{pointer-events:stroke;cursor:pointer}"
			+ ".dgm-label{position:absolute;background:#fff;padding:0 3px;white-space:nowrap;transform:translate(-50%,-50%)}"
			+ ".dgm-sel{outline:2px dashed #f80}.dgm-sel path{stroke:#f80}";
		document.getElementsByTagName("HEAD")[0].appendChild(s);
		document.addEventListener("keydown", zkDiagram.key);
	},

	/* Drawing */
	initNode: function (n, kind) {
		n.className += " dgm-node";
		var s = n.style, w = getZKAttr(n, "lineWidth"), bg = getZKAttr(n, "backgroundColor");
		s.left = zkDiagram.num(n, "x") + "px";
		s.top = zkDiagram.num(n, "y") + "px";
		zkDiagram.size(n, zkDiagram.num(n, "width"), zkDiagram.num(n, "height"));
		s.border = (w ? w : 1) + "px solid " + zkDiagram.color(getZKAttr(n, "color"));
		if (bg) s.backgroundColor = zkDiagram.color(bg);
		if (kind == "Oval") s.borderRadius = "50%";
		var e;
		if (kind == "NamedNode") {
			e = document.createElement("div");
			e.className = "dgm-title";
			e.style.fontSize = getZKAttr(n, "titleFontSize");
			e.appendChild(document.createTextNode(getZKAttr(n, "nodeName") || ""));
		} else if (kind == "Label") {
			e = document.createElement("span");
			e.appendChild(document.createTextNode(getZKAttr(n, "text") || ""));
		} else if (kind == "Image") {
			e = document.createElement("img");
			e.src = getZKAttr(n, "img");
			e.style.cssText = "width:100%;height:100%;pointer-events:none";
		}
		if (e) n.insertBefore(e, n.firstChild);
		e = document.createElement("div");
		e.className = "dgm-handle";
		n.appendChild(e);
		zkDiagram.placePorts(n);
	},
	size: function (n, w, h) {
		n.style.width = Math.max(w, zkDiagram.num(n, "minWidth")) + "px";
		n.style.height = Math.max(h, zkDiagram.num(n, "minHeight")) + "px";
	},
	placePorts: function (n) {
		for (var c = n.firstChild; c; c = c.nextSibling)
			if (c.className && c.className.indexOf("dgm-port") >= 0) zkDiagram.placePort(c);
	},
	/** A port sits at z.x/z.y in its node, or spread along the edge that z.position names. */
	placePort: function (p) {
		var n = p.parentNode, w = n.clientWidth, h = n.clientHeight, x, y,
			pos = getZKAttr(p, "position"), f = (zkDiagram.num(p, "portIndex") + 1) / (zkDiagram.num(p, "portTotal") + 1),
			r = zkDiagram.num(p, "coronaWidth") + 3;
		if (pos == "left" || pos == "right") {
			x = pos == "left" ? 0 : w;
			y = h * f;
		} else if (pos == "top" || pos == "bottom") {
			x = w * f;
			y = pos == "top" ? 0 : h;
		} else {
			x = zkDiagram.num(p, "x");
			y = zkDiagram.num(p, "y");
		}
		p.style.left = Math.round(x - r) + "px";
		p.style.top = Math.round(y - r) + "px";
		p.style.width = p.style.height = 2 * r + "px";
	},
	initConn: function (c) {
		c.className += " dgm-conn";
		var id = c.id + "-arrow", w = getZKAttr(c, "lineWidth") || 5, lb = getZKAttr(c, "label"),
			h = '<svg width="1" height="1"><defs><marker id="' + id + '" viewBox="0 0 10 10" refX="9" refY="5"'
			+ ' markerWidth="4" markerHeight="4" orient="auto-start-reverse"><path d="M0 0L10 5L0 10z"/></marker></defs>'
			+ '<path class="dgm-line" fill="none" stroke="#000" stroke-width="' + w + '"'
			+ (getZKAttr(c, "sourcedecorator") ? ' marker-start="url(#' + id + ')"' : "")
			+ (getZKAttr(c, "targetdecorator") ? ' marker-end="url(#' + id + ')"' : "") + '/></svg>';
		c.innerHTML = h;
		if (lb) {
			var e = document.createElement("div");
			e.className = "dgm-label";
			if (getZKAttr(c, "labelborder") && getZKAttr(c, "labelborder") != "false") e.style.border = "1px solid #000";
			e.appendChild(document.createTextNode(lb));
			c.appendChild(e);
		}
		setTimeout(function () {zkDiagram.draw(c);}, 0);
	},
	center: function (p, ws) {
		var a = p.getBoundingClientRect(), b = ws.getBoundingClientRect();
		return {x: a.left - b.left + a.width / 2, y: a.top - b.top + a.height / 2};
	},
	dirs: {left: [-1, 0], right: [1, 0], top: [0, -1], bottom: [0, 1]},
	/** Draws a connection between its ports: a curve where the workspace's router is "bezier",
	 * else a straight line; hidden while either port is hidden. */
	draw: function (c) {
		var ws = zkDiagram.ws(c), s = $e(getZKAttr(c, "sourceId")), t = $e(getZKAttr(c, "targetId"));
		if (!ws || !c.firstChild) return;
		if (!s || !t || !s.offsetParent || !t.offsetParent) {
			c.style.display = "none";
			return;
		}
		c.style.display = "";
		var a = zkDiagram.center(s, ws), b = zkDiagram.center(t, ws), d;
		if (getZKAttr(ws, "router") == "bezier") {
			var k = Math.max(40, Math.abs(b.x - a.x) / 2, Math.abs(b.y - a.y) / 2),
				u = zkDiagram.dirs[getZKAttr(s, "position")] || [1, 0],
				v = zkDiagram.dirs[getZKAttr(t, "position")] || [-1, 0];
			d = "M" + a.x + " " + a.y + " C" + (a.x + k * u[0]) + " " + (a.y + k * u[1]) + " "
				+ (b.x + k * v[0]) + " " + (b.y + k * v[1]) + " " + b.x + " " + b.y;
		} else
			d = "M" + a.x + " " + a.y + " L" + b.x + " " + b.y;
		c.getElementsByTagName("path")[1].setAttribute("d", d);
		var lb = c.getElementsByTagName("div")[0];
		if (lb) {
			lb.style.left = (a.x + b.x) / 2 + "px";
			lb.style.top = (a.y + b.y) / 2 + "px";
		}
	},
	conns: function (ws) {
		return ws.getElementsByClassName("dgm-conn");
	},
	redraw: function (ws) {
		for (var cs = zkDiagram.conns(ws), j = 0; j < cs.length; ++j) zkDiagram.draw(cs[j]);
	},

	/* Editing: each edit is a step that redo() applies and reports to the server, and undo() takes back */
	edit: function (ws, step) {
		step.redo();
		(ws.undos = ws.undos || []).push(step);
		ws.redos = [];
	},
	select: function (e) {
		var o = zkDiagram.sel;
		if (o) o.classList.remove("dgm-sel");
		zkDiagram.sel = e;
		if (e) e.classList.add("dgm-sel");
	},
	drag: function (e, move, up) {
		var x = e.clientX, y = e.clientY;
		function mv(ev) {
			move(ev.clientX - x, ev.clientY - y, ev);
		}
		function u(ev) {
			document.removeEventListener("mousemove", mv);
			document.removeEventListener("mouseup", u);
			up(ev.clientX - x, ev.clientY - y, ev);
		}
		document.addEventListener("mousemove", mv);
		document.addEventListener("mouseup", u);
		e.preventDefault();
	},
	down: function (e) {
		var t = e.target, ws = this, p = zkDiagram.up(t, "dgm-port"), c = zkDiagram.up(t, "dgm-conn"),
			n = zkDiagram.up(t, "dgm-node");
		if (e.button || /^(INPUT|TEXTAREA|SELECT|BUTTON)$/.test(t.tagName)) return;
		zkDiagram.select(c || (p ? null : n));
		if (p) zkDiagram.link(e, ws, p);
		else if (n) {
			var rs = t.className == "dgm-handle", a = rs ? [n.offsetWidth, n.offsetHeight] : [n.offsetLeft, n.offsetTop];
			zkDiagram.drag(e, function (dx, dy) {
				zkDiagram.geo(n, rs, [Math.max(0, a[0] + dx), Math.max(0, a[1] + dy)]);
			}, function () {
				var b = rs ? [n.offsetWidth, n.offsetHeight] : [n.offsetLeft, n.offsetTop];
				if (b[0] != a[0] || b[1] != a[1]) zkDiagram.edit(ws, zkDiagram.geoStep(n, rs, a, b));
			});
		}
	},
	/** Sets a node's position, or its size where rs is true. */
	geo: function (n, rs, v) {
		if (rs) {
			zkDiagram.size(n, v[0], v[1]);
			zkDiagram.placePorts(n);
		} else {
			n.style.left = v[0] + "px";
			n.style.top = v[1] + "px";
		}
		zkDiagram.redraw(zkDiagram.ws(n));
	},
	geoStep: function (n, rs, a, b) {
		function set(f, t) {
			zkDiagram.geo(n, rs, t);
			zkDiagram.send(n, rs ? "onShapeResized" : "onShapeMoved", f.concat(t));
		}
		return {redo: function () {set(a, b);}, undo: function () {set(b, a);}};
	},
	/** Drags a line from port s; where it ends on a port that the rules allow, connects them. */
	link: function (e, ws, s) {
		var cur = document.createElement("div"), c;
		cur.id = "dgm-cursor";
		cur.style.cssText = "position:absolute;width:0;height:0";
		ws.appendChild(cur);
		c = zkDiagram.newConn(ws, "dgm-rubber", s.id, cur.id);
		zkDiagram.drag(e, function (dx, dy, ev) {
			var r = ws.getBoundingClientRect();
			cur.style.left = ev.clientX - r.left + "px";
			cur.style.top = ev.clientY - r.top + "px";
			zkDiagram.draw(c);
		}, function (dx, dy, ev) {
			ws.removeChild(cur);
			ws.removeChild(c);
			var t = zkDiagram.up(document.elementFromPoint(ev.clientX, ev.clientY), "dgm-port");
			if (t && zkDiagram.allowed(s, t))
				zkDiagram.edit(ws, zkDiagram.linkStep(ws, zkDiagram.newConn(ws, "dgmconn" + ++zkDiagram.seq, s.id, t.id), true));
		});
	},
	newConn: function (ws, id, sid, tid) {
		var c = document.createElement("div");
		c.id = id;
		setZKAttr(c, "sourceId", sid);
		setZKAttr(c, "targetId", tid);
		ws.appendChild(c);
		zkDiagram.initConn(c);
		return c;
	},
	linkStep: function (ws, c, add) {
		var s = getZKAttr(c, "sourceId"), t = getZKAttr(c, "targetId");
		function on() {
			ws.appendChild(c);
			zkDiagram.draw(c);
			zkDiagram.send(ws, "onConnectionCreated", [s, t, c.id]);
		}
		function off() {
			if (c.parentNode) c.parentNode.removeChild(c);
			zkDiagram.send(ws, "onConnectionDeleted", [c.id, s, t]);
		}
		return add ? {redo: on, undo: off} : {redo: off, undo: on};
	},
	/** The number of connections at port p, as source (end "sourceId"), as target, or both. */
	count: function (p, end) {
		for (var k = 0, cs = zkDiagram.conns(zkDiagram.ws(p)), j = 0; j < cs.length; ++j)
			if ((!end || end == "sourceId") && getZKAttr(cs[j], "sourceId") == p.id
			|| (!end || end == "targetId") && getZKAttr(cs[j], "targetId") == p.id) ++k;
		return k;
	},
	/** The connection rules: port kinds, z.maxConnections and, for custom ports, their types' masks,
	 * fan limits and z.loopFree. */
	allowed: function (s, t) {
		var num = zkDiagram.num, ms = $e(getZKAttr(s, "portTypeMaskId")), mt = $e(getZKAttr(t, "portTypeMaskId")),
			fo = parseInt(getZKAttr(s, "maxFanOut"), 10), fi = parseInt(getZKAttr(t, "maxFanIn"), 10);
		if (s == t || getZKAttr(s, "portType") == "input" || getZKAttr(t, "portType") == "output"
		|| num(s, "maxConnections") && zkDiagram.count(s) >= num(s, "maxConnections")
		|| num(t, "maxConnections") && zkDiagram.count(t) >= num(t, "maxConnections")) return false;
		if (!ms && !mt) return true;
		if (!ms || !mt || getZKAttr(mt, "mask").charAt(num(ms, "portTypeId")) != "1"
			&& ("," + getZKAttr(ms, "partnerList") + ",").indexOf("," + mt.id + ",") < 0
		|| fo >= 0 && zkDiagram.count(s, "sourceId") >= fo || fi >= 0 && zkDiagram.count(t, "targetId") >= fi) return false;
		return !((getZKAttr(s, "loopFree") == "true" || getZKAttr(t, "loopFree") == "true")
			&& zkDiagram.reaches(t.parentNode, s.parentNode));
	},
	/** Tells whether connections lead from node a to node b. */
	reaches: function (a, b) {
		var seen = [], todo = [a], cs = zkDiagram.conns(zkDiagram.ws(a)), n, s, t, j;
		while (todo.length) {
			if ((n = todo.pop()) == b) return true;
			if (seen.indexOf(n) >= 0) continue;
			seen.push(n);
			for (j = 0; j < cs.length; ++j)
				if ((s = $e(getZKAttr(cs[j], "sourceId"))) && (t = $e(getZKAttr(cs[j], "targetId"))) && s.parentNode == n)
					todo.push(t.parentNode);
		}
		return false;
	},
	/** The Delete key deletes the selected connection, or the selected node where z.deleteable is "true". */
	key: function (e) {
		var s = zkDiagram.sel, ws = zkDiagram.ws(s);
		if (e.keyCode != 46 || !ws || /^(INPUT|TEXTAREA|SELECT)$/.test(e.target.tagName)) return;
		if (s.classList.contains("dgm-conn")) zkDiagram.edit(ws, zkDiagram.linkStep(ws, s, false));
		else if (getZKAttr(s, "deleteable") == "true") zkDiagram.edit(ws, zkDiagram.showStep(s, false));
		zkDiagram.select(null);
	},
	showStep: function (n, show) {
		function set(v) {
			n.style.display = v ? "" : "none";
			zkDiagram.redraw(zkDiagram.ws(n));
			zkDiagram.send(n, v ? "onShapeCreated" : "onShapeDeleted", []);
		}
		return {redo: function () {set(show);}, undo: function () {set(!show);}};
	},
	/** A double click on a named node's title edits it where z.isNameEditable is "true". */
	dblclick: function (e) {
		var ttl = zkDiagram.up(e.target, "dgm-title"), n = ttl && ttl.parentNode, old, inp, ws = this;
		if (!ttl || getZKAttr(n, "isNameEditable") != "true" || ttl.firstChild.tagName) return;
		old = ttl.firstChild.nodeValue;
		inp = document.createElement("input");
		inp.value = old;
		ttl.replaceChild(inp, ttl.firstChild);
		inp.focus();
		inp.onkeydown = function (ev) {
			if (ev.keyCode == 27) inp.value = old;
			if (ev.keyCode == 13 || ev.keyCode == 27) inp.blur();
		};
		inp.onblur = function () {
			var v = inp.value;
			ttl.replaceChild(document.createTextNode(old), inp);
			if (v != old) zkDiagram.edit(ws, zkDiagram.nameStep(n, old, v));
		};
	},
	nameStep: function (n, a, b) {
		function set(f, t) {
			n.firstChild.firstChild.nodeValue = t;
			zkDiagram.send(n, "onShapeRenamed", [f, t]);
		}
		return {redo: function () {set(a, b);}, undo: function () {set(b, a);}};
	}
};

zkWorkspace = {
	init: function (n) {
		zkDiagram.style();
		n.className += " dgm-ws";
		n.addEventListener("mousedown", zkDiagram.down);
		n.addEventListener("dblclick", zkDiagram.dblclick);
		zkDiagram.redraw(n);
	},
	setAttr: function (n, nm, v) {
		if (nm == "z.addFigure") {
			setTimeout(function () {zkDiagram.redraw(n);}, 0);
			return true;
		}
		if (nm == "z.router") {
			setZKAttr(n, "router", v);
			zkDiagram.redraw(n);
			return true;
		}
		if (nm == "z.undo" || nm == "z.redo") {
			var from = nm == "z.undo" ? "undos" : "redos", to = nm == "z.undo" ? "redos" : "undos",
				step = (n[from] = n[from] || []).pop();
			if (step) {
				step[nm.substring(2)]();
				(n[to] = n[to] || []).push(step);
			}
			return true;
		}
		if (nm == "z.disconnect") {
			v = v.match(/[^\[\]',]+/g);
			for (var cs = zkDiagram.conns(n), j = 0; j < cs.length; ++j)
				if (getZKAttr(cs[j], "sourceId") == v[0] && getZKAttr(cs[j], "targetId") == v[1]) {
					cs[j].parentNode.removeChild(cs[j]);
					break;
				}
			return true;
		}
		return false;
	}
};
zkNode = {
	init: function (n) {
		zkDiagram.initNode(n, $type(n));
	},
	setAttr: function (n, nm, v) {
		if (nm == "z.addPort") {
			var ws = zkDiagram.ws(n);
			setTimeout(function () {zkDiagram.redraw(ws);}, 0);
			return true;
		}
		if (nm == "z.setDimension") {
			v = v.split("|");
			zkDiagram.geo(n, true, [parseInt(v[0], 10), parseInt(v[1], 10)]);
			return true;
		}
		if (nm == "z.setTitleFontSize") {
			setZKAttr(n, "titleFontSize", v);
			n.firstChild.style.fontSize = v;
			return true;
		}
		return false;
	}
};
zkNamedNode = zkRectangle = zkOval = zkLabel = zkImage = zkNode;

zkPort = {
	init: function (n) {
		n.className += " dgm-port";
		var img = getZKAttr(n, "imgsrc");
		if (img) n.style.backgroundImage = "url(" + img + ")";
		if (n.parentNode.className.indexOf("dgm-node") >= 0) zkDiagram.placePort(n);
	},
	setAttr: function (n, nm, v) {
		if (nm == "z.setPositionXY") {
			v = v.split("|");
			setZKAttr(n, "x", v[0]);
			setZKAttr(n, "y", v[1]);
			zkDiagram.placePort(n);
			zkDiagram.redraw(zkDiagram.ws(n));
			return true;
		}
		if (nm == "z.setMaxFanIn" || nm == "z.setMaxFanOut") {
			setZKAttr(n, "m" + nm.substring(6), v);
			return true;
		}
		return false;
	}
};
zkConnection = {
	/** The server's connection for one drawn in the browser (z.connId) gives that one its uuid;
	 * its own empty element goes once ZK has inited its siblings. */
	init: function (n) {
		var o = $e(getZKAttr(n, "connId"));
		if (!o || o == n) return zkDiagram.initConn(n);
		o.id = n.id;
		n.id = "";
		setTimeout(function () {
			if (n.parentNode) n.parentNode.removeChild(n);
		}, 0);
	}
};
zkPortTypeMask = {
	init: function (n) {
		n.style.display = "none";
	}
};
