package com.cylano.debug.tests;

import static com.cylano.debug.tests.ViewTestSupport.answerDialog;
import static com.cylano.debug.tests.ViewTestSupport.button;
import static com.cylano.debug.tests.ViewTestSupport.click;
import static com.cylano.debug.tests.ViewTestSupport.readBack;
import static com.cylano.debug.tests.ViewTestSupport.row;
import static com.cylano.debug.tests.ViewTestSupport.rows;
import static com.cylano.debug.tests.ViewTestSupport.run;
import static com.cylano.debug.tests.ViewTestSupport.showView;
import static com.cylano.debug.tests.ViewTestSupport.ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.protocol.ChiponSetAndMemoryCommand;
import com.cylano.debug.ui.views.ChiponMemoryView1;
import com.cylano.debug.ui.views.ChiponMemoryView2;
import com.cylano.debug.ui.views.ChiponMemoryView3;
import com.cylano.debug.ui.views.ChiponMemoryView4;

/** Memory views 1-4 during a simulator session stopped at main. */
public class MemoryViewsTest {

	private static ChiponDebugTarget target;

	@BeforeClass
	public static void startSession() throws Exception {
		target = ViewTestSupport.launchSample();
		// counter = 0x12345678 (RAM is cleared at reset)
		target.getThread().sendCommand(new ChiponSetAndMemoryCommand("(unsigned int*)0x10000000", "0x12345678")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@AfterClass
	public static void endSession() throws Exception {
		ViewTestSupport.endSession(target);
	}

	// J23: view 1 reads from 0x10000000 in the chosen format, pages down and up, and a cell edit
	// is written to the target
	@Test
	public void view1ReadsPagesAndEdits() throws Exception {
		ChiponMemoryView1 view = (ChiponMemoryView1) showView(ChiponMemoryView1.ID);
		Table table = ui(() -> view.getTableViewer().getTable());
		List<String> rows = ui(() -> rows(table));
		assertTrue(rows.toString(), rows.get(0).startsWith("SYMBOL counter") //$NON-NLS-1$
				&& rows.get(1).startsWith("0x10000000 78 56 34 12 00 00")); //$NON-NLS-1$

		run(() -> {
			view.getShowDataFormat().setText("hex32"); //$NON-NLS-1$
			view.getShowDataFormat().notifyListeners(SWT.Modify, new Event());
		});
		assertEquals(Arrays.asList("0x10000000", "12345678", "*", "*", "*"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				ui(() -> Arrays.asList(row(table, "0x10000000").getText(0), row(table, "0x10000000").getText(1), //$NON-NLS-1$ //$NON-NLS-2$
						row(table, "0x10000000").getText(2), row(table, "0x10000000").getText(3), //$NON-NLS-1$ //$NON-NLS-2$
						row(table, "0x10000000").getText(4)))); //$NON-NLS-1$
		run(() -> {
			view.getShowDataFormat().setText("uint"); //$NON-NLS-1$
			view.getShowDataFormat().notifyListeners(SWT.Modify, new Event());
		});
		assertEquals("305419896", ui(() -> row(table, "0x10000000").getText(1))); //$NON-NLS-1$ //$NON-NLS-2$

		run(() -> click(button(view.getTxtStart().getParent(), "Down"))); //$NON-NLS-1$
		assertEquals("10000020", ui(() -> view.getTxtStart().getText())); //$NON-NLS-1$
		ui(() -> row(table, "0x10000020")); //$NON-NLS-1$
		run(() -> click(button(view.getTxtStart().getParent(), "Up"))); //$NON-NLS-1$
		assertEquals("10000000", ui(() -> view.getTxtStart().getText())); //$NON-NLS-1$

		// edit the byte at 0x10000001 in hex8, as a double-click and Enter do
		run(() -> {
			view.getShowDataFormat().setText("hex8"); //$NON-NLS-1$
			view.getShowDataFormat().notifyListeners(SWT.Modify, new Event());
			Object element = row(table, "0x10000000").getData(); //$NON-NLS-1$
			view.getTableViewer().editElement(element, 2);
			Text editor = (Text) view.getTableViewer().getCellEditors()[2].getControl();
			editor.setText("A5"); //$NON-NLS-1$
			editor.notifyListeners(SWT.DefaultSelection, new Event());
		});
		assertEquals(Arrays.asList("78", "A5", "34", "12"), readBack(target.getThread(), "10000000", 1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertEquals("A5", ui(() -> row(table, "0x10000000").getText(2))); //$NON-NLS-1$ //$NON-NLS-2$

		// a count that is not decimal is refused with its message when paging up (the read Up
		// runs); the start stays
		run(() -> view.getTxtEnd().setText("2O")); //$NON-NLS-1$
		String dialog = answerDialog("OK", () -> view.getRomDataList(1)); //$NON-NLS-1$
		assertTrue(dialog, dialog.startsWith("Invalid Length")); //$NON-NLS-1$
		assertEquals("10000000", ui(() -> view.getTxtStart().getText())); //$NON-NLS-1$
	}

	// J23: a start address that is not 1-8 hex digits is refused with its message; nothing is read
	@Test
	public void badStartAddressRefused() throws Exception {
		ChiponMemoryView2 view = (ChiponMemoryView2) showView(ChiponMemoryView2.ID);
		Table table = ui(() -> view.getTableViewer().getTable());
		run(() -> view.getTxtStart().setText("1000 0000 0")); //$NON-NLS-1$
		String dialog = answerDialog("OK", () -> click(button(view.getTxtStart().getParent(), "Search"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(dialog, dialog.startsWith("Invalid Address | The start address must be a hexadecimal number")); //$NON-NLS-1$
		assertEquals(0, (int) ui(() -> table.getItemCount()));
		run(() -> {
			view.getTxtStart().setText("1000 0000"); //$NON-NLS-1$
			click(button(view.getTxtStart().getParent(), "Search")); //$NON-NLS-1$
		});
		ui(() -> row(table, "0x10000000")); //$NON-NLS-1$
	}

	// J23: views 2, 3 and 4 open on the same memory as view 1
	@Test
	public void views2To4Read() throws Exception {
		for (String id : new String[] { ChiponMemoryView2.ID, ChiponMemoryView3.ID, ChiponMemoryView4.ID }) {
			IViewPart view = showView(id);
			Table table = ui(() -> (Table) ((AbstractDebugView) view).getViewer().getControl());
			List<String> rows = ui(() -> rows(table));
			assertTrue(id + ": " + rows, rows.size() >= 3 && rows.get(1).startsWith("0x10000000 78")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
