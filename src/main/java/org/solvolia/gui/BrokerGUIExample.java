package org.solvolia.gui;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.renrotra.Totaldelegate;
import org.renrotra.Websimulator;

/**
 * Example of embedding the VM timeline: a Shell holds a BrokerGUI that shows the VMs of a
 * Websimulator, which runs a few steps on the UI thread. Arguments: the runspace folder and the
 * number of steps. The window stays open until it is closed.
 */
public class BrokerGUIExample {
	public static void main(String[] args) throws Exception {
		String runspace = args.length > 0 ? args[0] : "runspace";
		int steps = args.length > 1 ? Integer.parseInt(args[1]) : 12;
		Totaldelegate delegate = new Totaldelegate(1, runspace, runspace + File.separator + "tracedata" + File.separator,
				60, "2016-06-18T11:00:00", 300, 4, 0.01, 5, "", 1, false);
		Websimulator sim = delegate.simulatorlist.get(0);
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setText("VM timeline");
		shell.setLayout(new FillLayout());
		shell.setSize(1000, 600);
		BrokerGUI gui = new BrokerGUI(sim.CloudSim, shell, SWT.NONE);
		sim.CloudSim.setMainframe(gui);
		sim.mainfram = shell;
		shell.open();
		System.out.println("reset: " + sim.reset());
		for (int i = 0; i < steps; i++) {
			// from 2 to 9 VMs and back, so that rows come and go
			float action = 2 + Math.abs(7 - i % 14);
			System.out.println("step " + i + ", " + action + " VMs: " + sim.step(action));
			gui.UpdateVMs();
			while (display.readAndDispatch()) {
			}
		}
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		sim.finish();
		display.dispose();
	}
}
