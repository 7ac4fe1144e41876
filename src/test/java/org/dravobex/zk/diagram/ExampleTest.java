/*
 * Opens the example's index.zul and checks what it draws: counts of nodes, ports and connection
 * paths, the label and title texts, and the oval's position and border colour, then types into the
 * first text box and waits for the text at the second.
 */
package org.dravobex.zk.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

public class ExampleTest extends Browser {

	@Test
	void showsTheDiagramAndPassesTypedText() {
		open("index.zul");
		// The > selectors count only nodes directly in the workspace and ports directly in a node.
		assertEquals(7, driver.findElements(By.cssSelector(".dgm-ws > .dgm-node")).size());
		assertEquals(11, driver.findElements(By.cssSelector(".dgm-node > .dgm-port")).size());
		List<WebElement> conns = driver.findElements(By.cssSelector(".dgm-conn path.dgm-line"));
		assertEquals(3, conns.size());
		for (WebElement c : conns)
			assertTrue(c.getAttribute("d").startsWith("M"));
		assertEquals("labelled", driver.findElement(By.className("dgm-label")).getText());
		assertEquals("Named node", driver.findElement(By.className("dgm-title")).getText());
		WebElement oval = driver.findElement(By.cssSelector("[z\\.type='diagramz.diagram.Oval']"));
		assertEquals("300px", oval.getCssValue("left"));
		// The browser reports the computed colour in rgba form.
		assertEquals("rgba(204, 51, 51, 1)", oval.getCssValue("border-top-color"));

		List<WebElement> boxes = driver.findElements(By.cssSelector(".dgm-node input"));
		boxes.get(0).sendKeys("hello", Keys.TAB);
		assertEventually("typed text reaches the output node", () -> "hello".equals(boxes.get(1).getAttribute("value")));
		check();
	}
}
