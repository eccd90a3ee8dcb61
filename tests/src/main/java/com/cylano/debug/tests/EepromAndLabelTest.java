package com.cylano.debug.tests;

import static com.cylano.debug.tests.ViewTestSupport.answerDialog;
import static com.cylano.debug.tests.ViewTestSupport.button;
import static com.cylano.debug.tests.ViewTestSupport.click;
import static com.cylano.debug.tests.ViewTestSupport.find;
import static com.cylano.debug.tests.ViewTestSupport.readBack;
import static com.cylano.debug.tests.ViewTestSupport.row;
import static com.cylano.debug.tests.ViewTestSupport.rows;
import static com.cylano.debug.tests.ViewTestSupport.run;
import static com.cylano.debug.tests.ViewTestSupport.showView;
import static com.cylano.debug.tests.ViewTestSupport.ui;
import static com.cylano.debug.tests.ViewTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponSetAndMemoryCommand;
import com.cylano.debug.ui.views.ChiponEEPROMView;
import com.cylano.debug.ui.views.ChiponLabelView;
import com.cylano.debug.ui.views.ChiponMemoryView1;

/** The EEPROM view and the label view during a simulator session stopped at main. */
public class EepromAndLabelTest {

	private static ChiponDebugTarget target;

	@BeforeClass
	public static void startSession() throws Exception {
		target = ViewTestSupport.launchSample();
		ChiponThread thread = target.getThread();
		thread.sendCommand(new ChiponSetAndMemoryCommand("(unsigned int*)0x10000000", "0x12345678")); //$NON-NLS-1$ //$NON-NLS-2$
		thread.sendCommand(new ChiponSetAndMemoryCommand("(unsigned int*)0x7f000010", "0xa1b2c3d4")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@AfterClass
	public static void endSession() throws Exception {
		ViewTestSupport.endSession(target);
		ChiponThread.labelDataList = new ArrayList<>(); // the labels are kept across sessions
	}

	// J26: the EEPROM view reads the typed offset range from 0x7f000000
	@Test
	public void eepromShowsRange() throws Exception {
		ChiponEEPROMView view = (ChiponEEPROMView) showView(ChiponEEPROMView.ID);
		Table table = ui(() -> (Table) view.getViewer().getControl());
		run(() -> {
			Composite fields = find(table.getParent().getParent(), Text.class).get(0).getParent();
			List<Text> texts = find(fields, Text.class);
			texts.get(0).setText("0"); //$NON-NLS-1$
			texts.get(1).setText("20"); //$NON-NLS-1$
			click(button(fields, "Search")); //$NON-NLS-1$
		});
		List<String> rows = ui(() -> rows(table));
		assertEquals(rows.toString(), 2, rows.size());
		assertTrue(rows.toString(), rows.get(0).startsWith("7F000000 FF FF FF FF")); //$NON-NLS-1$
		assertTrue(rows.toString(), rows.get(1).startsWith("7F000010 D4 C3 B2 A1 FF")); //$NON-NLS-1$
	}

	// J27: a label added for an address shows that byte; a value typed into it is written to the
	// target and shown by memory view 1; an address outside the memory read is refused
	@Test
	public void labelShowsAndWritesValue() throws Exception {
		ChiponMemoryView1 memory = (ChiponMemoryView1) showView(ChiponMemoryView1.ID);
		ChiponLabelView view = (ChiponLabelView) showView(ChiponLabelView.ID);
		TableViewer viewer = ui(() -> (TableViewer) view.getViewer());
		// the view fills (the "+" row) on the next stop: step over once
		ChiponThread thread = target.getThread();
		IStackFrame before = thread.getTopStackFrame();
		thread.stepOver();
		waitFor("the stop after the step", 20_000, () -> { //$NON-NLS-1$
			try {
				return ui(() -> DebugUITools.getDebugContext() instanceof IStackFrame
						&& DebugUITools.getDebugContext() != before
						&& viewer.getTable().getItemCount() == 1);
			} catch (Exception e) {
				return false;
			}
		});

		// the "+" row keeps one icon across refreshes, released when the view closes
		Image plus = ui(() -> row(viewer.getTable(), "<click to add>").getImage(0)); //$NON-NLS-1$
		run(() -> viewer.refresh());
		assertSame(plus, ui(() -> row(viewer.getTable(), "<click to add>").getImage(0))); //$NON-NLS-1$

		String refused = answerDialog("OK", () -> edit(viewer, "<click to add>", 1, "20000000")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(refused, refused.startsWith("Unknown Address")); //$NON-NLS-1$

		run(() -> edit(viewer, "<click to add>", 1, "10000000")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(" 0x10000000 1111000 120 78", ui(() -> rows(viewer.getTable()).get(0))); //$NON-NLS-1$

		run(() -> edit(viewer, "", 3, "165")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Arrays.asList("A5", "00", "00", "00"), readBack(thread, "10000000", 1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertEquals(" 0x10000000 10100101 165 A5", ui(() -> rows(viewer.getTable()).get(0))); //$NON-NLS-1$
		assertEquals("A5", ui(() -> row(memory.getTableViewer().getTable(), "0x10000000").getText(1))); //$NON-NLS-1$ //$NON-NLS-2$
		run(() -> view.getSite().getPage().hideView(view));
		assertTrue(plus.isDisposed());
	}

	/** Types value into column of the label row named name, as a double-click and Enter do. */
	private static void edit(TableViewer viewer, String name, int column, String value) {
		viewer.editElement(row(viewer.getTable(), name).getData(), column);
		Text editor = (Text) viewer.getCellEditors()[column].getControl();
		editor.setText(value);
		editor.notifyListeners(SWT.DefaultSelection, new Event());
	}
}
