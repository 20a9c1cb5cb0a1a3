package org.solvolia.gui;

import java.util.ArrayList;

import org.cloudbus.cloudsim.ResCloudlet;
import org.cloudbus.cloudsim.core.CloudSim;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Composite;
import org.solvolia.SystemSetting;
import org.solvolia.intervalpricing.IntervalPricingVM;
import org.solvolia.intervalpricing.PricingModelInterface;

/**
 * One row of the VM timeline: as wide as the time the VM has been rented for, with its running
 * tasks drawn where they started and its waiting tasks queued after the current time.
 */
public class VMcomposit extends Composite {
	private static final int HEIGHT = 20;
	protected CloudSim CloudSim = null;
	private final IntervalPricingVM vm;
	private final ArrayList<ResCloudlet> running = new ArrayList<ResCloudlet>();
	private final ArrayList<ResCloudlet> waiting = new ArrayList<ResCloudlet>();

	public VMcomposit(CloudSim cs, Composite parent, int style, IntervalPricingVM vm) {
		super(parent, style | SWT.BORDER);
		CloudSim = cs;
		this.vm = vm;
		addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				paintTasks(e.gc);
			}
		});
		UpdateTasks();
	}

	/** Resizes the row to the rented time, up to the end of the paid interval, and takes the VM's tasks. */
	public void UpdateTasks() {
		PricingModelInterface model = vm.getPricemodel();
		double now = CloudSim.clock();
		double rented = now - model.getPricingStarttime() + model.getLeftLengthOnRentedinterval(now);
		setSize(Math.max(1, (int) Math.round(rented * SystemSetting.getPixrate())), HEIGHT);
		running.clear();
		running.addAll(vm.getCloudletScheduler().getCloudletExecList());
		waiting.clear();
		waiting.addAll(vm.getCloudletScheduler().getCloudletWaitingList());
		setToolTipText(running.size() + " running, " + waiting.size() + " waiting");
		redraw();
	}

	public void RemoveCurentTask() {
		running.clear();
		waiting.clear();
		setToolTipText(null);
		redraw();
	}

	private void paintTasks(GC gc) {
		double start = vm.getPricemodel().getPricingStarttime();
		double rate = SystemSetting.getPixrate();
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN));
		int x = 0;
		for (ResCloudlet task : running) {
			x = (int) Math.round((task.getCloudlet().getExecStartTime() - start) * rate);
			gc.fillRectangle(x, 2, Math.max(2, (int) Math.round(task.getCloudletLength() / vm.getMips() * rate)), HEIGHT - 4);
		}
		gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW));
		x = Math.max(x, (int) Math.round((CloudSim.clock() - start) * rate)) + 3;
		for (int i = 0; i < waiting.size(); i++) {
			gc.fillRectangle(x + 3 * i, 2, 2, HEIGHT - 4);
		}
	}
}
