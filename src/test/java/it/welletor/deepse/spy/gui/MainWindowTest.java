package it.welletor.deepse.spy.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class MainWindowTest {
	// Components in add order: four label/field pairs, the two buttons, the status label.
	private static final int COMPONENT = 1, WRAPPER = 3, CONFIGURATION = 5, TEST_SUITE = 7;
	private static final int GENERATE_WRAPPER = 8, GENERATE_MODEL = 9, STATUS = 10;
	private final Path runLog = Paths.get("run.log");
	private JFrame frame;

	@Before
	public void openWindow() throws Exception {
		Files.deleteIfExists(this.runLog);
		MainWindow.main(new String[0]);
		for (Frame candidate : Frame.getFrames()) {
			if (candidate.isDisplayable() && "SPY".equals(candidate.getTitle())) {
				this.frame = (JFrame) candidate;
			}
		}
	}

	@After
	public void closeWindow() {
		this.frame.dispose();
	}

	private <T> T component(int index, Class<T> type) {
		Container content = this.frame.getContentPane();
		return type.cast(content.getComponent(index));
	}

	@Test
	public void opensWithGenerateModelDisabled() {
		assertTrue(this.frame.isVisible());
		assertEquals("Generate wrapper", this.component(GENERATE_WRAPPER, JButton.class).getText());
		assertFalse(this.component(GENERATE_MODEL, JButton.class).isEnabled());
		assertEquals("", this.component(STATUS, JLabel.class).getText());
	}

	@Test
	public void generateWrapperPassesEachFieldWholeAndEnablesGenerateModel() throws Exception {
		this.component(CONFIGURATION, JTextField.class).setText("config/cart parameters.xml");
		this.component(TEST_SUITE, JTextField.class).setText("shop.CartTest");
		this.component(GENERATE_WRAPPER, JButton.class).doClick();
		assertEquals(Arrays.asList("./run-ipcollection-junit.sh", "config/cart parameters.xml", "shop.CartTest"),
				Files.readAllLines(this.runLog));
		assertEquals("Wrapper generated", this.component(STATUS, JLabel.class).getText());
		assertTrue(this.component(GENERATE_MODEL, JButton.class).isEnabled());
	}

	@Test
	public void generateWrapperLeavesStatusAndButtonWhenTheScriptCannotStart() {
		File script = new File("run-ipcollection-junit.sh");
		assertTrue(script.setExecutable(false, false));
		try {
			this.component(GENERATE_WRAPPER, JButton.class).doClick();
		} finally {
			script.setExecutable(true, false);
		}
		assertEquals("", this.component(STATUS, JLabel.class).getText());
		assertFalse(this.component(GENERATE_MODEL, JButton.class).isEnabled());
	}

	@Test
	public void generateModelRunsSpyWithWrapperAndTypedComponent() throws Exception {
		this.component(GENERATE_WRAPPER, JButton.class).doClick();
		this.component(COMPONENT, JTextField.class).setText("shop.Cart");
		String wrapper = this.component(WRAPPER, JTextField.class).getText();
		this.component(GENERATE_MODEL, JButton.class).doClick();
		assertEquals(Arrays.asList("./run-spy.sh", "-w", wrapper, "shop.Cart"), Files.readAllLines(this.runLog));
		assertEquals("Model generated", this.component(STATUS, JLabel.class).getText());
	}
}
