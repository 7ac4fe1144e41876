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
		for (; n && n.className != null; n = n.parentNode)
			if ((" " + n.className + " ").indexOf(" " + cls + " ") >= 0) return n;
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
			n.insertBefore(e, n.firstChild);
		} else if (kind == "Label") {
			e = document.createElement("span");
			e.appendChild(document.createTextNode(getZKAttr(n, "text") || ""));
			n.insertBefore(e, n.firstChild);
		} else if (kind == "Image") {
			e = document.createElement("img");
			e.src = getZKAttr(n, "img");
			e.style.cssText = "width:100%;height:100%;pointer-events:none";
			n.insertBefore(e, n.firstChild);
		}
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
		var id = c.id + "-arrow", w = getZKAttr(c, "lineWidth") || 2, lb = getZKAttr(c, "label"),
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
	}
};

zkWorkspace = {
	init: function (n) {
		zkDiagram.style();
		n.className += " dgm-ws";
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
			zkDiagram.size(n, parseInt(v[0], 10), parseInt(v[1], 10));
			zkDiagram.placePorts(n);
			zkDiagram.redraw(zkDiagram.ws(n));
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
	init: function (n) {
		zkDiagram.initConn(n);
	}
};
zkPortTypeMask = {
	init: function (n) {
		n.style.display = "none";
	}
};
