package com.cylano.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponSetAndRegisterCommand;
import com.cylano.debug.core.protocol.ChiponSetCurrencyRegisterCommand;
import com.cylano.debug.core.protocol.ChiponSingleRegisterCommand;
import com.cylano.debug.core.protocol.ChiponSingleRegisterCommandResult;
import com.cylano.debug.ui.views.ChiponACCXView;
import com.cylano.debug.ui.views.ChiponCurrencyFloatRegisterView;
import com.cylano.debug.ui.views.ChiponCurrencyRegisterView;
import com.cylano.debug.ui.views.ChiponRegistersView;
import com.cylano.debug.ui.views.Messages;

/**
 * The register views (peripheral, CPU, FPU, ACC) in one simulator session of the sample project,
 * stopped at main. Views refresh as in the workbench: a step suspends the thread, the Debug view
 * selects the new top frame and the views update on that debug-context change.
 */
public class RegisterViewsTest {

	private static final long TIMEOUT_MS = 60_000;

	private static ChiponSession session;
	private static ChiponThread thread;

	@BeforeClass
	public static void startSession() throws Exception {
		session = ChiponSession.start(false);
		thread = session.thread;
		waitFor("the stack frame as debug context", () -> ui(() -> DebugUITools.getDebugContext() instanceof ChiponStackFrame)); //$NON-NLS-1$
	}

	@AfterClass
	public static void endSession() throws Exception {
		ui(() -> {
			IWorkbenchPage page = page();
			for (String id : new String[] { ChiponRegistersView.ID, ChiponCurrencyRegisterView.ID,
					ChiponCurrencyFloatRegisterView.ID, ChiponACCXView.ID }) {
				IViewPart view = page.findView(id);
				if (view != null) {
					page.hideView(view);
				}
			}
		});
		if (session != null) {
			session.stop();
		}
		SampleProject.delete();
	}

	/** J19: add SYS_PSW to the peripheral view, edit its value, see it after a step; non-hex refused. */
	@Test
	public void peripheralRegisterShownEditedAndReadBack() throws Exception {
		ChiponRegistersView view = show(ChiponRegistersView.ID);
		addRegister(view, "SYS_PSW"); //$NON-NLS-1$
		Map<String, String[]> rows = rows(view.getTv());
		assertRow(rows, "SYS_PSW", "0", "0x40000104", "32"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertRow(rows, "SYS_PSW/Z", "0", "30", "1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		edit(view.getTv(), "SYS_PSW", 1, "a0000000"); //$NON-NLS-1$ //$NON-NLS-2$
		waitFor("the edited SYS_PSW read back", () -> "A0000000".equals(rows(view.getTv()).get("SYS_PSW")[1])); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(0xa0000000, readWord("0x40000104")); //$NON-NLS-1$
		// the target changes behind the view: the next step re-reads it
		thread.sendCommand(new ChiponSetAndRegisterCommand("0x40000104", "0x40000000")); //$NON-NLS-1$ //$NON-NLS-2$
		step();
		waitFor("SYS_PSW re-read after the step", () -> "40000000".equals(rows(view.getTv()).get("SYS_PSW")[1])); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		rows = rows(view.getTv());
		assertRow(rows, "SYS_PSW/V", "0", "28", "1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertRow(rows, "SYS_PSW/Z", "1", "30", "1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		edit(view.getTv(), "SYS_PSW", 1, "xyz"); //$NON-NLS-1$ //$NON-NLS-2$
		String message = closeDialog(Messages.ChiponRegisterCellModifier_4);
		assertTrue(message, message.contains("\"XYZ" + Messages.ChiponRegisterCellModifier_3)); //$NON-NLS-1$
		assertEquals(0x40000000, readWord("0x40000104")); //$NON-NLS-1$
	}

	/** J19: a bit field edit is spliced into its register; a value too large for the field is refused. */
	@Test
	public void peripheralBitFieldEdit() throws Exception {
		ChiponRegistersView view = show(ChiponRegistersView.ID);
		thread.sendCommand(new ChiponSetAndRegisterCommand("0x40000100", "0x1234")); //$NON-NLS-1$ //$NON-NLS-2$
		addRegister(view, "SYS_CTL"); //$NON-NLS-1$
		edit(view.getTv(), "SYS_CTL/CLKSEL", 1, "5"); //$NON-NLS-1$ //$NON-NLS-2$
		waitFor("CLKSEL written", () -> "5".equals(rows(view.getTv()).get("SYS_CTL/CLKSEL")[1])); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(0x1254, readWord("0x40000100")); //$NON-NLS-1$
		assertRow(rows(view.getTv()), "SYS_CTL", "1254", "0x40000100", "32"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		edit(view.getTv(), "SYS_CTL/CLKSEL", 1, "8"); //$NON-NLS-1$ //$NON-NLS-2$
		String message = closeDialog(Messages.ChiponRegisterCellModifier_7);
		assertTrue(message, message.endsWith(Messages.ChiponRegisterCellModifier_6 + "7")); //$NON-NLS-1$
		assertEquals(0x1254, readWord("0x40000100")); //$NON-NLS-1$
	}

	/**
	 * J20: after a stop the CPU view shows r0..r15, the xPSR flags and SYS_PSW; r3 is edited and
	 * read back, a bit field refuses a negative value; reopened, the view shows the registers.
	 */
	@Test
	public void cpuRegistersShownAndEdited() throws Exception {
		ChiponCurrencyRegisterView view = show(ChiponCurrencyRegisterView.ID);
		TreeViewer tv = (TreeViewer) view.getViewer();
		step();
		waitFor("the CPU registers", () -> rows(tv).containsKey("Group/pc(r15)")); //$NON-NLS-1$ //$NON-NLS-2$
		Map<String, String[]> rows = rows(tv);
		for (int i = 0; i <= 12; i++) {
			assertNotNull("r" + i, rows.get("Group/r" + i)); //$NON-NLS-1$ //$NON-NLS-2$
		}
		for (String name : new String[] { "lr(r13)", "sp(r14)", "xpsr/N", "xpsr/Z", "xpsr/C", "xpsr/V", "xpsr/INTACT" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			assertNotNull(name, rows.get("Group/" + name)); //$NON-NLS-1$
		}
		assertNotNull(rows.get("BankSP/msp")); //$NON-NLS-1$
		assertNotNull(rows.get("Group2/r16")); //$NON-NLS-1$
		assertNotNull(rows.get("Group3/acc0/r17")); //$NON-NLS-1$
		assertNotNull(rows.get("SYS_PSW/N")); //$NON-NLS-1$
		String pc = Long.toHexString(Long.parseLong(rows.get("Group/pc(r15)")[2])).toUpperCase(); //$NON-NLS-1$
		assertEquals(pc, rows.get("Group/pc(r15)")[1].replace(" ", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		edit(tv, "Group/r3", 1, "2A"); //$NON-NLS-1$ //$NON-NLS-2$
		waitFor("r3 read back", () -> "42".equals(rows(tv).get("Group/r3")[2])); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("2A", rows(tv).get("Group/r3")[1]); //$NON-NLS-1$ //$NON-NLS-2$

		// a negative value does not fit a bit field: refused, the register unchanged
		int psw = readWord("0x40000104"); //$NON-NLS-1$
		edit(tv, "SYS_PSW/V", 2, "-1"); //$NON-NLS-1$ //$NON-NLS-2$
		closeDialog(Messages.ChiponCurrentRegisterCellModifier_16);
		assertEquals(psw, readWord("0x40000104")); //$NON-NLS-1$

		// reopened after a stop it has not seen, the view shows the registers read last; selecting
		// the debug target in the Debug view reads them again
		ui(() -> page().hideView(view));
		step();
		TreeViewer reopened = (TreeViewer) ((ChiponCurrencyRegisterView) show(ChiponCurrencyRegisterView.ID)).getViewer();
		assertTrue("the registers read last", rows(reopened).containsKey("Group/r3")); //$NON-NLS-1$ //$NON-NLS-2$
		thread.sendCommand(new ChiponSetCurrencyRegisterCommand("r5", "0x55")); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			ViewTestSupport.clickInDebugView(session.target);
			waitFor("r5 read for the target", () -> "55".equals(rows(reopened).get("Group/r5")[1])); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			ViewTestSupport.clickInDebugView(thread.getTopStackFrame());
		}
	}

	/** J21: the FPU view shows s0.. and the FxPSR flags; s1 is edited and read back. */
	@Test
	public void fpuRegistersShownAndEdited() throws Exception {
		ChiponCurrencyFloatRegisterView view = show(ChiponCurrencyFloatRegisterView.ID);
		TreeViewer tv = (TreeViewer) view.getViewer();
		step();
		waitFor("the FPU registers", () -> rows(tv).containsKey("Group/s15")); //$NON-NLS-1$ //$NON-NLS-2$
		Map<String, String[]> rows = rows(tv);
		assertNotNull(rows.get("Group/s0")); //$NON-NLS-1$
		assertNotNull(rows.get("Group2/s31")); //$NON-NLS-1$
		assertRow(rows, "Group/FxPSR/RMODE", "0", "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		edit(tv, "Group/s1", 2, "-2.5"); //$NON-NLS-1$ //$NON-NLS-2$
		waitFor("s1 read back", () -> "C020 0000".equals(rows(tv).get("Group/s1")[1])); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(-2.5, Double.parseDouble(rows(tv).get("Group/s1")[2]), 0); //$NON-NLS-1$
	}

	/** J22: the ACC view pairs r16..r31 into ACC0..ACC7 (low, high) with their 64-bit value. */
	@Test
	public void accumulatorsBuiltFromHighRegisters() throws Exception {
		show(ChiponCurrencyRegisterView.ID); // the ACC view reuses the registers this view reads
		ChiponACCXView view = show(ChiponACCXView.ID);
		TreeViewer tv = (TreeViewer) view.getViewer();
		thread.sendCommand(new ChiponSetCurrencyRegisterCommand("r18", "0x80000000")); //$NON-NLS-1$ //$NON-NLS-2$
		thread.sendCommand(new ChiponSetCurrencyRegisterCommand("r19", "0x1")); //$NON-NLS-1$ //$NON-NLS-2$
		step();
		waitFor("ACC1", () -> rows(tv).containsKey("ACC1") && "00000001".equals(rows(tv).get("ACC1")[1])); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		Map<String, String[]> rows = rows(tv);
		assertEquals(8, rows.size());
		assertRow(rows, "ACC1", "00000001", "80000000", "6442450944"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertRow(rows, "ACC7", "00000000", "00000000", "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	// --- helpers -----------------------------------------------------------------------------

	/** Steps over one line as the Debug view's Step Over does and waits for the suspension. */
	private static void step() throws Exception {
		AtomicInteger suspends = new AtomicInteger();
		IDebugEventSetListener listener = events -> {
			for (DebugEvent e : events) {
				if (e.getKind() == DebugEvent.SUSPEND && e.getSource() == thread) {
					suspends.incrementAndGet();
				}
			}
		};
		DebugPlugin.getDefault().addDebugEventListener(listener);
		try {
			thread.stepOver();
			waitFor("the step to suspend", () -> suspends.get() > 0 && thread.isSuspended()); //$NON-NLS-1$
		} finally {
			DebugPlugin.getDefault().removeDebugEventListener(listener);
		}
	}

	/** Types a register name into the peripheral view's combo and presses its Add button. */
	private static void addRegister(ChiponRegistersView view, String name) throws Exception {
		ui(() -> {
			Composite top = view.getTv().getTree().getParent().getParent();
			Combo combo = find(top, Combo.class);
			combo.setText(name);
			find(top, Button.class).notifyListeners(SWT.Selection, new Event());
		});
		waitFor(name + " in the view", () -> rows(view.getTv()).containsKey(name)); //$NON-NLS-1$
	}

	/** Edits a cell as a user does: opens the cell editor, types the text and presses Enter. */
	private static void edit(TreeViewer tv, String path, int column, String text) throws Exception {
		Object element = ui(() -> item(tv.getTree().getItems(), path).getData());
		assertNotNull(path, element);
		// asynchronous: the cell modifier may open a modal dialog
		Display.getDefault().asyncExec(() -> {
			tv.editElement(element, column);
			for (Control c : tv.getTree().getChildren()) {
				if (c instanceof Text && c.isVisible()) {
					((Text) c).setText(text);
					c.notifyListeners(SWT.DefaultSelection, new Event());
				}
			}
		});
		ui(() -> null); // let the edit run
	}

	/** Waits for the shell titled title, returns its labels' texts and closes it. */
	private static String closeDialog(String title) throws Exception {
		AtomicReference<String> text = new AtomicReference<>();
		waitFor("a dialog " + title, () -> ui(() -> { //$NON-NLS-1$
			for (Shell shell : Display.getDefault().getShells()) {
				if (title.equals(shell.getText()) && shell.isVisible()) {
					StringBuilder b = new StringBuilder();
					labels(shell, b);
					text.set(b.toString());
					shell.close();
					return true;
				}
			}
			return false;
		}));
		return text.get();
	}

	private static void labels(Composite c, StringBuilder b) {
		for (Control child : c.getChildren()) {
			if (child instanceof Label) {
				b.append(((Label) child).getText());
			} else if (child instanceof Composite) {
				labels((Composite) child, b);
			}
		}
	}

	private static int readWord(String addr) {
		return ((ChiponSingleRegisterCommandResult) thread.sendCommand(new ChiponSingleRegisterCommand("x /w " + addr))).value; //$NON-NLS-1$
	}

	/** Every row of the tree (expanded), keyed by the path of names, e.g. "Group/xpsr/N". */
	private static Map<String, String[]> rows(TreeViewer tv) throws Exception {
		return ui(() -> {
			tv.expandAll();
			Map<String, String[]> rows = new LinkedHashMap<>();
			collect(tv.getTree().getItems(), "", tv.getTree().getColumnCount(), rows); //$NON-NLS-1$
			return rows;
		});
	}

	private static void collect(TreeItem[] items, String prefix, int columns, Map<String, String[]> rows) {
		for (TreeItem item : items) {
			String[] texts = new String[columns];
			for (int i = 0; i < columns; i++) {
				texts[i] = item.getText(i);
			}
			rows.put(prefix + texts[0], texts);
			collect(item.getItems(), prefix + texts[0] + "/", columns, rows); //$NON-NLS-1$
		}
	}

	private static TreeItem item(TreeItem[] items, String path) {
		String first = path.contains("/") ? path.substring(0, path.indexOf('/')) : path; //$NON-NLS-1$
		for (TreeItem item : items) {
			if (item.getText(0).equals(first)) {
				return first.equals(path) ? item : item(item.getItems(), path.substring(first.length() + 1));
			}
		}
		return null;
	}

	private static void assertRow(Map<String, String[]> rows, String path, String... columns) {
		String[] row = rows.get(path);
		assertNotNull(path + " not in " + rows.keySet(), row); //$NON-NLS-1$
		for (int i = 0; i < columns.length; i++) {
			assertEquals(path + " column " + (i + 1), columns[i], row[i + 1]); //$NON-NLS-1$
		}
	}

	private static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control c : parent.getChildren()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Composite) {
				T found = find((Composite) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T extends IViewPart> T show(String id) throws Exception {
		return (T) ui(() -> page().showView(id));
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static void ui(ThrowingRunnable r) throws Exception {
		ui(() -> {
			r.run();
			return null;
		});
	}

	private static <T> T ui(Callable<T> c) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}

	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			Thread.sleep(200);
		}
		fail("timed out waiting for " + what); //$NON-NLS-1$
	}

	private interface ThrowingRunnable {
		void run() throws Exception;
	}
}
