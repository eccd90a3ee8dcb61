package com.cylano.debug.tests;

import static com.cylano.debug.tests.ViewTestSupport.answerDialog;
import static com.cylano.debug.tests.ViewTestSupport.button;
import static com.cylano.debug.tests.ViewTestSupport.click;
import static com.cylano.debug.tests.ViewTestSupport.display;
import static com.cylano.debug.tests.ViewTestSupport.readBack;
import static com.cylano.debug.tests.ViewTestSupport.row;
import static com.cylano.debug.tests.ViewTestSupport.run;
import static com.cylano.debug.tests.ViewTestSupport.runViewAction;
import static com.cylano.debug.tests.ViewTestSupport.showView;
import static com.cylano.debug.tests.ViewTestSupport.start;
import static com.cylano.debug.tests.ViewTestSupport.ui;
import static com.cylano.debug.tests.ViewTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.protocol.ChiponSetAndMemoryCommand;
import com.cylano.debug.tests.ViewTestSupport.Pending;
import com.cylano.debug.ui.views.ChiponMemoryView1;
import com.cylano.debug.ui.views.ChiponMemoryView2;
import com.cylano.debug.ui.views.ChiponMemoryView3;
import com.cylano.debug.ui.views.ChiponMemoryView4;

/** Saving a memory view to a text file and loading such a file into the target. */
public class MemoryFileTest {

	private static ChiponDebugTarget target;
	private static Path dir;

	@BeforeClass
	public static void startSession() throws Exception {
		target = ViewTestSupport.launchSample();
		target.getThread().sendCommand(new ChiponSetAndMemoryCommand("(unsigned int*)0x10000000", "0x12345678")); //$NON-NLS-1$ //$NON-NLS-2$
		String tmp = System.getProperty("com.cylano.debug.tests.tmp", System.getProperty("java.io.tmpdir")); //$NON-NLS-1$ //$NON-NLS-2$
		dir = Files.createTempDirectory(Files.createDirectories(Path.of(tmp)), "memfile"); //$NON-NLS-1$
	}

	@AfterClass
	public static void endSession() throws Exception {
		ViewTestSupport.endSession(target);
	}

	// J24: Save on memory view 1 writes the shown range, in the shown format, to the file chosen
	// in the file dialog; a start not aligned to the format asks first
	@Test
	public void saveView1() throws Exception {
		ChiponMemoryView1 view = (ChiponMemoryView1) showView(ChiponMemoryView1.ID);
		run(() -> {
			view.getShowDataFormat().setText("hex32"); //$NON-NLS-1$
			view.getTxtEnd().setText("16"); //$NON-NLS-1$
			click(button(view.getTxtStart().getParent(), "Search")); //$NON-NLS-1$
		});
		Path file = dir.resolve("view1.txt"); //$NON-NLS-1$
		Pending save = start(() -> runViewAction(view, "com.cylano.debug.ui.saveMemory1")); //$NON-NLS-1$
		save.typeFileName(file.toString());
		save.await();
		waitFor("the saved file", 5_000, () -> Files.exists(file)); //$NON-NLS-1$
		assertEquals(Arrays.asList("Display Format: hex32", "Byte Count: 16", "", "Address\t\tHex\t\thex32", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"0x10000000:\t12345678\t12345678", "0x10000004:\t00000000\t00000000", //$NON-NLS-1$ //$NON-NLS-2$
				"0x10000008:\t00000000\t00000000", "0x1000000C:\t00000000\t00000000"), Files.readAllLines(file)); //$NON-NLS-1$ //$NON-NLS-2$

		run(() -> view.getTxtStart().setText("10000002")); //$NON-NLS-1$
		String dialog = answerDialog("Cancel", () -> runViewAction(view, "com.cylano.debug.ui.saveMemory1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(dialog, dialog.contains("The start address becomes 0x10000004")); //$NON-NLS-1$
		run(() -> view.getTxtStart().setText("10000000")); //$NON-NLS-1$
	}

	// J24: a start moved up to the format boundary keeps the requested end: start 0x10000002 with
	// 14 bytes in hex32 saves 0x10000004 to 0x1000000F, 12 bytes, on each of the four views
	@Test
	public void saveMovedStartKeepsEnd() throws Exception {
		ChiponMemoryView1 v1 = (ChiponMemoryView1) showView(ChiponMemoryView1.ID);
		ChiponMemoryView2 v2 = (ChiponMemoryView2) showView(ChiponMemoryView2.ID);
		ChiponMemoryView3 v3 = (ChiponMemoryView3) showView(ChiponMemoryView3.ID);
		ChiponMemoryView4 v4 = (ChiponMemoryView4) showView(ChiponMemoryView4.ID);
		List<String> saved = Arrays.asList(saveMovedStart(v1, v1.getTxtStart(), v1.getTxtEnd(), v1.getShowDataFormat(), 1),
				saveMovedStart(v2, v2.getTxtStart(), v2.getTxtEnd(), v2.getShowDataFormat(), 2),
				saveMovedStart(v3, v3.getTxtStart(), v3.getTxtEnd(), v3.getShowDataFormat(), 3),
				saveMovedStart(v4, v4.getTxtStart(), v4.getTxtEnd(), v4.getShowDataFormat(), 4));
		assertEquals(Collections.nCopies(4, "Byte Count: 12 ... 0x1000000C"), saved); //$NON-NLS-1$
	}

	/** Saves view n from start 0x10000002, 14 bytes, in hex32; its byte count line and last address. */
	private static String saveMovedStart(IViewPart view, Text start, Text length, Combo format, int n) throws Exception {
		run(() -> {
			format.setText("hex32"); //$NON-NLS-1$
			start.setText("10000002"); //$NON-NLS-1$
			length.setText("14"); //$NON-NLS-1$
		});
		Path file = dir.resolve("moved" + n + ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		Pending save = start(() -> runViewAction(view, "com.cylano.debug.ui.saveMemory" + n)); //$NON-NLS-1$
		// the workbench window takes the focus back from the dialog, as a window manager does
		run(() -> PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell().forceActive());
		waitFor("the window active", 10_000, () -> { //$NON-NLS-1$
			try {
				return ui(() -> display().getActiveShell() == PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
			} catch (Exception e) {
				return false;
			}
		});
		save.answer("OK"); //$NON-NLS-1$
		save.typeFileName(file.toString());
		save.await();
		run(() -> start.setText("10000000")); //$NON-NLS-1$
		waitFor("the saved file", 5_000, () -> Files.exists(file)); //$NON-NLS-1$
		List<String> lines = Files.readAllLines(file);
		String last = lines.get(lines.size() - 1);
		return lines.get(1) + " ... " + last.substring(0, last.indexOf(':')); //$NON-NLS-1$
	}

	// J25: Load on memory view 2 writes every line of the file to the target and shows the range
	@Test
	public void loadThroughView2() throws Exception {
		Path file = Files.write(dir.resolve("load2.txt"), Arrays.asList("Display Format: hex16", "Byte Count: 4", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"Address\t\tHex\thex16", "0x10000010:\tBEEF\t48879", "0x10000012:\tCAFE\t51966")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ChiponMemoryView2 view = (ChiponMemoryView2) showView(ChiponMemoryView2.ID);
		Pending load = start(() -> runViewAction(view, "com.cylano.debug.ui.loadMemory2")); //$NON-NLS-1$
		load.typeFileName(file.toString());
		String confirm = load.answer("OK"); //$NON-NLS-1$
		load.await();
		assertTrue(confirm, confirm.contains("Start address: 0x10000010")); //$NON-NLS-1$
		assertEquals(Arrays.asList("EF", "BE", "FE", "CA"), readBack(target.getThread(), "10000010", 1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		List<String> shown = ui(() -> Arrays.asList(view.getTxtStart().getText(), view.getShowDataFormat().getText(),
				row(view.getTableViewer().getTable(), "0x10000010").getText(1))); //$NON-NLS-1$
		assertEquals(Arrays.asList("10000010", "hex16", "BEEF"), shown); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	// J25: Load on memory view 3 refuses a file with a line not aligned to its format, and writes
	// nothing
	@Test
	public void loadThroughView3RefusesBadLine() throws Exception {
		Path file = Files.write(dir.resolve("load3.txt"), Arrays.asList("Display Format: hex16", "Byte Count: 4", "", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"Address\t\tHex\thex16", "0x10000018:\t1111\t4369", "0x10000019:\t2222\t8738")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ChiponMemoryView3 view = (ChiponMemoryView3) showView(ChiponMemoryView3.ID);
		Pending load = start(() -> runViewAction(view, "com.cylano.debug.ui.loadMemory3")); //$NON-NLS-1$
		load.typeFileName(file.toString());
		String warning = load.answer("OK"); //$NON-NLS-1$
		load.await();
		assertTrue(warning, warning.contains("not a valid memory file")); //$NON-NLS-1$
		assertEquals(Arrays.asList("00", "00", "00", "00"), readBack(target.getThread(), "10000018", 1)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertFalse(ui(() -> view.getTxtStart().getText()).contains("10000018")); //$NON-NLS-1$
	}
}
