/*
 * Drives the SPY Swing window through its real components, checking how its two buttons run the
 * two shell scripts in the working directory and how the status label and the Generate model
 * button react. Each test opens a fresh window after saving the scripts' bytes and deleting
 * run.log, then restores the bytes once the window is disposed. Script arguments are checked
 * through the lines the tests expect in run.log; success, failure and heavy output are checked by
 * rewriting the scripts.
 */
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
	private final Path[] scripts = { Paths.get("run-ipcollection-junit.sh"), Paths.get("run-spy.sh") };
	/**
	 * Holds each script's bytes as read in openWindow, so closeWindow can undo replaceScripts.
	 */
	private final byte[][] standIns = new byte[this.scripts.length][];
	private JFrame frame;

	@Before
	public void openWindow() throws Exception {
		// Deleting run.log first keeps lines written by an earlier test out of this test's
		// assertions.
		Files.deleteIfExists(this.runLog);
		for (int i = 0; i < this.scripts.length; i++) {
			this.standIns[i] = Files.readAllBytes(this.scripts[i]);
		}
		MainWindow.main(new String[0]);
		// Frame.getFrames also returns frames that earlier tests disposed, so only a displayable
		// frame with this title is taken, and if several match, the last one wins.
		for (Frame candidate : Frame.getFrames()) {
			if (candidate.isDisplayable() && "SPY".equals(candidate.getTitle())) {
				this.frame = (JFrame) candidate;
			}
		}
	}

	@After
	public void closeWindow() throws Exception {
		this.frame.dispose();
		for (int i = 0; i < this.scripts.length; i++) {
			// Writing the saved bytes back after every test keeps a body written by replaceScripts
			// from reaching the next test.
			Files.write(this.scripts[i], this.standIns[i]);
		}
	}

	private void replaceScripts(String body) throws Exception {
		for (Path script : this.scripts) {
			Files.write(script, ("#!/bin/sh\n" + body + "\n").getBytes());
		}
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
		// Clearing the execute bit for everyone keeps the process from starting, and the finally
		// block restores it even if the click throws.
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
		// Passes only if run.log holds just the spy call, so the wrapper run's lines must have
		// been replaced.
		assertEquals(Arrays.asList("./run-spy.sh", "-w", wrapper, "shop.Cart"), Files.readAllLines(this.runLog));
		assertEquals("Model generated", this.component(STATUS, JLabel.class).getText());
	}

	@Test(timeout = 20000)
	public void scriptsThatWriteMuchOutputStillFinish() throws Exception {
		// Sends 99999 bytes to both stdout and stderr. If the window never read either stream, the
		// script could block once a pipe buffer filled, and the 20-second timeout would then fail
		// the test.
		this.replaceScripts("head -c 99999 /dev/zero | tee /dev/stderr");
		this.component(GENERATE_WRAPPER, JButton.class).doClick();
		this.component(GENERATE_MODEL, JButton.class).doClick();
		assertEquals("Model generated", this.component(STATUS, JLabel.class).getText());
	}

	@Test
	public void failingScriptsAreNotReportedAsDone() throws Exception {
		this.replaceScripts("exit 1");
		this.component(GENERATE_WRAPPER, JButton.class).doClick();
		assertFalse(this.component(GENERATE_MODEL, JButton.class).isEnabled());
		// The button is forced on so the model run's exit status of 1 is checked too, and it must
		// leave the status empty.
		this.component(GENERATE_MODEL, JButton.class).setEnabled(true);
		this.component(GENERATE_MODEL, JButton.class).doClick();
		assertEquals("", this.component(STATUS, JLabel.class).getText());
	}
}
