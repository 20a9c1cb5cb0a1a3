/*
 * Runs one simulator from Runspaces with a BrokerGUI on a new SWT shell and checks that the
 * broker's VMs appear as VMcomposit rows whose width follows rental time. It counts 19 rows before
 * and after a redraw and 4 after step(4f), and checks that the delegate's reset disposes the
 * shell.
 */
package org.solvolia.gui;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;
import org.renrotra.Runspaces;
import org.renrotra.Totaldelegate;
import org.renrotra.Websimulator;

public class BrokerGUITest {
	/**
	 * Counts only VMcomposit children and asserts that each has the given width.
	 */
	int rows(BrokerGUI gui, int width) {
		int rows = 0;
		for (Control child : gui.composite.getChildren()) {
			if (child instanceof VMcomposit) {
				rows++;
				assertEquals(width, child.getSize().x);
			}
		}
		return rows;
	}

	@Test
	public void theBrokersVMsComeAndGoAsTimelineRows() throws Exception {
		Totaldelegate delegate = Runspaces.delegate(Runspaces.copy(true), 1, 300);
		Websimulator sim = delegate.simulatorlist.get(0);
		Shell shell = new Shell(Display.getDefault());
		BrokerGUI gui = new BrokerGUI(sim.CloudSim, shell, SWT.NONE);
		sim.CloudSim.setMainframe(gui);
		sim.mainfram = shell;
		sim.reset();
		// rented since 0 in 60 s intervals: 300 s at 0.1 pixel a second
		assertEquals(19, rows(gui, 1));
		gui.UpdateVMs();
		assertEquals(19, rows(gui, 30));
		sim.step(4f);
		gui.UpdateVMs();
		assertEquals(4, rows(gui, 60));
		// The 4 VM rows plus 4 other controls.
		assertEquals(8, gui.composite.getChildren().length);
		delegate.reset();
		assertEquals(true, shell.isDisposed());
		delegate.finish();
	}
}
