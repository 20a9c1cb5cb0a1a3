/*
 * Draws the VMs as rows on a horizontal timeline inside a scrollable SWT panel. A row starts at
 * leftmargin + (time - displaystarttime) * SystemSetting.getPixrate(). AddanVM creates a
 * VMcomposit row, places a label just left of it and attaches that label through setData.
 * UpdateVMs refreshes the rows and DestroyVM disposes of them. The paint listener draws white
 * vertical lines at the left margin and at the current simulation clock.
 */
package org.solvolia.gui;

import java.util.ArrayList;
import java.util.HashMap;

import org.cloudbus.cloudsim.core.CloudSim;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.solvolia.SystemSetting;
import org.solvolia.intervalpricing.IntervalPricingVM;

public class BrokerGUI extends Composite {
	/**
	 * Source of clock(), which sets the position of the current-time line.
	 */
	protected CloudSim CloudSim = null;
	private double displaystarttime = 0;
	/**
	 * Horizontal space in pixels kept to the left of time zero for the VM labels.
	 */
	private int leftmargin = 350;
	private int vargap = 10;
	/**
	 * The list order sets the vertical stacking; vmcopmap finds a row by its VM, and both are
	 * updated together.
	 */
	private ArrayList<VMcomposit> complist = new ArrayList<VMcomposit>();
	private HashMap<IntervalPricingVM, VMcomposit> vmcopmap = new HashMap<IntervalPricingVM, VMcomposit>();

	Composite composite = null;
	ScrolledComposite scrolledComposite = null;

	public BrokerGUI(CloudSim cs, Composite parent, int style) {
		super(parent, style);
		CloudSim = cs;
		setLayout(new FillLayout(SWT.HORIZONTAL));
		scrolledComposite = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL
				| SWT.V_SCROLL);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setExpandHorizontal(true);
		composite = new Composite(scrolledComposite, SWT.NONE);
		composite.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				M_paintControl(e);
			}
		});
		scrolledComposite.setContent(composite);
		scrolledComposite.setMinSize(composite.computeSize(SWT.DEFAULT,
				SWT.DEFAULT));
		// This replaces the minimum size computed just above.
		scrolledComposite.setMinSize(new Point(64, 64));
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	public void M_paintControl(PaintEvent e) {
		Color linecolor = getDisplay().getSystemColor(SWT.COLOR_WHITE);
		e.gc.setForeground(linecolor);
		e.gc.setLineWidth(2);
		// Example: with clock 120 and pixrate 2, posx is 240 and the current-time line is drawn at
		// x = 590.
		int posx = (int) Math.round((CloudSim.clock() - displaystarttime)
				* SystemSetting.getPixrate());
		e.gc
				.drawLine(leftmargin, 0, leftmargin, composite.getBounds().height);
		e.gc.drawLine(leftmargin + posx, 0, leftmargin + posx, composite
				.getBounds().height);
	}

	public void AddanVM(IntervalPricingVM vm) {
		// Restacks the existing rows, for example after removals, so that row i sits at y = 10 + i
		// * (height + 10), and moves its label along with it.
		int posy = vargap;
		for (int i = 0; i < complist.size(); i++) {
			VMcomposit i_comp = complist.get(i);
			i_comp.setLocation(i_comp.getLocation().x, posy + i
					* (i_comp.getBounds().height + vargap));
			Label label = (Label) i_comp.getData();
			label.setLocation(label.getLocation().x, posy + i
					* (i_comp.getBounds().height + vargap));
		}

		VMcomposit vmcop = new VMcomposit(CloudSim, composite, SWT.NONE, vm);
		int posx = (int) Math.round((vm.getPricemodel().getPricingStarttime() - displaystarttime)
				* SystemSetting.getPixrate());
		// The new row goes one gap below the bottom of the last existing row.
		if (complist.size() > 0) {
			VMcomposit lastcomp = complist.get(complist.size() - 1);
			posy = lastcomp.getBounds().y + lastcomp.getBounds().height
					+ vargap;
		}
		// The content width only ever grows, reaching 3600 pixels past the new row's start.
		int newwidth = leftmargin + posx + 3600;
		if (newwidth > composite.getBounds().width) {
			composite.setSize(newwidth, posy + vmcop.getBounds().height
					+ vargap);
		}
		vmcop.setLocation(leftmargin + posx, posy);
		vmcop.UpdateTasks();

		Label lblNewLabel = new Label(composite, SWT.NONE);
		String text = vm.getConfig().getVmtype() + " " + vm.getUid();
		lblNewLabel.setText(text);
		lblNewLabel.setToolTipText(text);

		vmcop.setData(lblNewLabel);

		// Measures the label by summing the advance width of each character; if the result is 0,
		// 50 pixels is used instead.
		GC gc = new GC(lblNewLabel);
		int textwidth = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			textwidth = textwidth + gc.getAdvanceWidth(c);
		}
		gc.dispose();
		if (textwidth == 0) {
			textwidth = 50;
		}
		// Right-aligns the label 5 pixels before the row; for example, posx 0 and textwidth 100
		// give labelx 245.
		int labelx = leftmargin + posx - textwidth - 5;
		lblNewLabel.setLocation(labelx, posy);

		if (lblNewLabel.getBounds().x >= vmcop.getLocation().x) {
			System.out.println(lblNewLabel.getLocation().x);
			System.out.println(vmcop.getLocation().x);
		}
		lblNewLabel.setSize(textwidth, vmcop.getBounds().height);

		vmcopmap.put(vm, vmcop);
		complist.add(vmcop);
		scrolledComposite.setMinSize(leftmargin + composite.getBounds().width+5, posy
				+ vmcop.getBounds().height+15);
	}

	public void UpdateVMs() {
		for (VMcomposit comp : complist) {
			comp.UpdateTasks();
		}
		// Uses the content's preferred size plus a 10-pixel margin so that updated rows stay
		// reachable by scrolling.
		Point bestsize = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scrolledComposite.setMinSize(bestsize.x + 10, bestsize.y + 10);
	}
	
	public void UpdateVMs(IntervalPricingVM vm) {
		VMcomposit comp = vmcopmap.get(vm);
		if (comp != null){
			comp.UpdateTasks();
			Point bestsize = composite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			scrolledComposite.setMinSize(bestsize.x + 10, bestsize.y + 10);
		}
		
		
	}

	/**
	 * A VM without a row is ignored; the remaining rows keep their positions until the next
	 * AddanVM restacks them.
	 */
	public void DestroyVM(IntervalPricingVM vm) {
		VMcomposit comp = vmcopmap.get(vm);
		if (comp != null) {
			comp.RemoveCurentTask();
			Label label = (Label) comp.getData();
			vmcopmap.remove(vm);
			complist.remove(comp);
			label.dispose();
			comp.dispose();
			
		}

	}

}
