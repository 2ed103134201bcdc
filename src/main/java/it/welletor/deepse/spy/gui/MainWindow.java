/*
 * Builds a small Swing window whose two buttons each run a shell script with values taken from the
 * text fields, then report success in a status label. "Generate wrapper" passes the configuration
 * and test-suite fields to one script and, on exit code 0, enables "Generate model". That second
 * button passes the wrapper and component fields to another script. Script output is discarded, so
 * only the exit code is used.
 */
package it.welletor.deepse.spy.gui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class MainWindow {
	private final JFrame frame;
	private final JTextField configurationTextField = new JTextField("config/parameters-test-storageservice.xml");
	private final JTextField testSuiteTextField = new JTextField("storageServer.StorageServerClientViewTest");
	private final JTextField componentViewTextField = new JTextField("storageServerClient.StorageServerClientView");
	private final JTextField wrapperTextField = new JTextField("it.welletor.dei.spy.wrappers.StorageServiceClientViewWrapper");
	private final JLabel status = new JLabel();
	private final JButton generateModel;
	
	public MainWindow() {
		this.frame = new JFrame("SPY");
		// Six rows by two columns: the four label/field pairs take eight cells, then the two
		// buttons and the status label fill three of the last four, in the order they are added.
		this.frame.setLayout(new GridLayout(6, 2));
		this.frame.add(new JLabel("Component:"));
		this.frame.add(this.componentViewTextField);
		this.frame.add(new JLabel("Wrapper:"));
		this.frame.add(this.wrapperTextField);
		this.frame.add(new JLabel("Configuration:"));
		this.frame.add(this.configurationTextField);
		this.frame.add(new JLabel("Test suite:"));
		this.frame.add(this.testSuiteTextField);
		this.frame.add(this.initGenerateWrapperButton());
		// Kept in a field so the wrapper button's listener can enable it after a successful run.
		this.generateModel = this.initGenerateModel();
		this.frame.add(this.generateModel);
		this.frame.add(this.status);
		this.frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		this.frame.pack();
		this.frame.setVisible(true);
	} 
	
	private JButton initGenerateWrapperButton() {
		JButton generateWrapper = new JButton("Generate wrapper");
		generateWrapper.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The relative path is resolved against the working directory the JVM was started
				// in.
				String command = "./run-ipcollection-junit.sh";
				String collectionConfiguration = configurationTextField.getText();
				String testSuite = testSuiteTextField.getText();
				try {
					// Merging stderr into stdout and discarding both means no output pipe can fill
					// up while waitFor blocks.
					Process wrapperGenerationProcess = new ProcessBuilder(command, collectionConfiguration, testSuite)
							.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
					// Blocks the listener until the script ends, so exitValue below does not
					// throw.
					wrapperGenerationProcess.waitFor();
					if (wrapperGenerationProcess.exitValue() != 0) {
						return;
					}
					// Reached once the script exits with code 0; a nonzero exit code or an exception leaves
					// the status and the model button unchanged.
					status.setText("Wrapper generated");
					generateModel.setEnabled(true);
				} catch (Exception e1) {
				}
			}
		});
		return generateWrapper;
	}
	
	private JButton initGenerateModel() {
		JButton generateModel = new JButton("Generate model");
		// Starts disabled so a model can only be generated after a wrapper run exits with code 0.
		generateModel.setEnabled(false);
		generateModel.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String command = "./run-spy.sh";
				String wrapper = wrapperTextField.getText();
				String component = componentViewTextField.getText();
				try {
					// Passes "-w", the wrapper, then the component, in that order.
					Process modelGenerationProcess = new ProcessBuilder(command, "-w", wrapper, component)
							.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
					modelGenerationProcess.waitFor();
					if (modelGenerationProcess.exitValue() != 0) {
						return;
					}
					status.setText("Model generated");
				} catch (Exception e1) {
				}
			}
		});
		return generateModel;
	}
	
	public static void main(String[] args) {
		new MainWindow();
	}

}
