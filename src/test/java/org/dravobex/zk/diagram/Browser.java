package org.dravobex.zk.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.WebAppContext;
import org.dravobex.zk.diagram.components.Node;
import org.dravobex.zk.diagram.components.Port;
import org.dravobex.zk.diagram.components.ViewPort;
import org.dravobex.zk.diagram.components.Workspace;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.zkoss.zk.ui.Component;

/**
 * Base of the browser tests: serves the example and src/test/webapp with embedded Jetty in this
 * JVM and drives Debian's Chromium. run.zul hands its holder to the test's build code and runs the
 * test's action when its button is clicked, both inside a ZK execution.
 */
public abstract class Browser {

	static Server server;
	static ChromeDriver driver;
	static Consumer<Component> build;
	static Runnable action;
	static volatile Throwable failure;
	static volatile int acted;

	@BeforeAll
	static void start() throws Exception {
		server = new Server(0);
		WebAppContext app = new WebAppContext();
		app.setBaseResource(new ResourceCollection(Resource.newResource("example"), Resource.newResource("src/test/webapp")));
		app.setParentLoaderPriority(true);
		server.setHandler(app);
		server.start();
		System.setProperty(ChromeDriverService.CHROME_DRIVER_EXE_PROPERTY, "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-dev-shm-usage",
				"--disable-background-networking", "--window-size=1000,700");
		driver = new ChromeDriver(options);
	}

	@AfterAll
	static void stop() throws Exception {
		driver.quit();
		server.stop();
	}

	/** A workspace that records the calls of its hooks. */
	static class Recorder extends Workspace {
		final List<String> hooks = new ArrayList<>();

		public void onConnectionCreated(Port s, Port t) {
			hooks.add("created " + s.getUuid() + " " + t.getUuid());
		}

		public void onConnectionDeleted(Port s, Port t) {
			hooks.add("deleted " + s.getUuid() + " " + t.getUuid());
		}

		public void onNodeCreated(Node node) {
			hooks.add("node created " + node.getUuid());
		}

		public void onNodeDeleted(Node node) {
			hooks.add("node deleted " + node.getUuid());
		}
	}

	/** A viewport holding a workspace, in the holder. */
	static Recorder workspace(Component holder) {
		ViewPort viewPort = new ViewPort(900, 600);
		Recorder workspace = new Recorder();
		viewPort.appendChild(workspace);
		holder.appendChild(viewPort);
		return workspace;
	}

	/** A node with the given ports, added to the workspace. */
	static Node node(Workspace workspace, int x, int y, Port... ports) {
		Node node = new Node(x, y, 80, 50);
		for (Port port : ports)
			node.addPort(port);
		workspace.addFigure(node);
		return node;
	}

	public static void build(Component holder) {
		run(() -> build.accept(holder));
	}

	public static void act() {
		run(action);
		acted++;
	}

	static void run(Runnable code) {
		try {
			code.run();
		} catch (Throwable t) {
			failure = t;
		}
	}

	void open(String page) {
		failure = null;
		driver.get("http://localhost:" + server.getURI().getPort() + "/" + page);
		waitFor(() -> (Boolean) js("return !!window.zkau && !zk.loading && !!document.querySelector('.dgm-ws')"));
		check();
	}

	/** Opens run.zul with the given code building its content. */
	void open(Consumer<Component> content) {
		build = content;
		open("run.zul");
	}

	/** Runs the code on the server in the open page's execution, as a click would. */
	void act(Runnable code) {
		action = code;
		int before = acted;
		driver.findElement(By.xpath("//*[text()='act']")).click();
		waitFor(() -> acted > before);
		waitFor(() -> (Boolean) js("return !zkau.processing() && !zk.loading"));
		check();
	}

	/** Fails on an error of the test's server code or of ZK's client. */
	static void check() {
		if (failure != null)
			throw new AssertionError(failure);
		assertEquals(0, driver.findElements(By.cssSelector("[id^='zk_err_']")).size(), "ZK's client reports an error");
	}

	static void waitFor(Supplier<Boolean> condition) {
		new WebDriverWait(driver, Duration.ofSeconds(10)).until(d -> condition.get());
	}

	static Object js(String script, Object... args) {
		return ((JavascriptExecutor) driver).executeScript(script, args);
	}

	static WebElement el(String uuid) {
		return driver.findElement(By.id(uuid));
	}

	/** The path of the first connection drawn. */
	static String line() {
		return String.valueOf(js("var p = document.querySelector('.dgm-conn path.dgm-line'); return p && p.getAttribute('d');"));
	}

	/** Drags with the mouse from the middle of one element to the middle of another. */
	static void drag(Component from, Component to) {
		new Actions(driver).clickAndHold(el(from.getUuid())).moveByOffset(5, 5).moveToElement(el(to.getUuid())).release().perform();
	}

	/** Drags the element by the given offset. */
	static void drag(WebElement from, int dx, int dy) {
		new Actions(driver).clickAndHold(from).moveByOffset(dx / 2, dy / 2).moveByOffset(dx - dx / 2, dy - dy / 2).release().perform();
	}

	static void assertEventually(String what, Supplier<Boolean> condition) {
		try {
			waitFor(condition);
		} catch (RuntimeException e) {
			fail(what);
		}
	}
}
