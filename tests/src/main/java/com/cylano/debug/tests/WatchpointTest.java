package com.cylano.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cylano.debug.core.model.ChiponWatchpointData;
import com.cylano.debug.core.protocol.ChiponCustomCommand;
import com.cylano.debug.ui.views.ChiponWatchpointView;
import com.cylano.debug.ui.views.Messages;

/** The Watchpoints view (ChiponWatchpointView) in a simulator session on the sample. */
public class WatchpointTest {

	/** The view keeps its list in watchpoint.xml in the working directory; a user's file is put back afterwards. */
	private static final File XML = new File("watchpoint.xml"); //$NON-NLS-1$
	private static byte[] savedXml;
	private static ChiponSession session;

	@BeforeClass
	public static void start() throws Exception {
		if (XML.exists()) {
			savedXml = Files.readAllBytes(XML.toPath());
		}
		XML.delete();
		session = ChiponSession.start(false);
	}

	@AfterClass
	public static void stop() throws Exception {
		try {
			ChiponSession.ui(() -> {
				IWorkbenchPage page = page();
				page.hideView(page.findView(ChiponWatchpointView.ID));
			});
			if (session != null) {
				session.stop();
			}
		} finally {
			XML.delete();
			if (savedXml != null) {
				Files.write(XML.toPath(), savedXml);
			}
		}
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static ChiponWatchpointView open() throws Exception {
		return ChiponSession.ui(() -> (ChiponWatchpointView) page().showView(ChiponWatchpointView.ID));
	}

	private static void close(ChiponWatchpointView view) throws Exception {
		ChiponSession.ui(() -> page().hideView(view));
	}

	/** The entries shown in the view's tree. */
	private static List<ChiponWatchpointData> rows(ChiponWatchpointView view) throws Exception {
		return ChiponSession.ui(() -> {
			List<ChiponWatchpointData> rows = new ArrayList<>();
			for (TreeItem item : ((org.eclipse.jface.viewers.TreeViewer) view.getViewer()).getTree().getItems()) {
				rows.add((ChiponWatchpointData) item.getData());
			}
			return rows;
		});
	}

	private static ChiponWatchpointData row(ChiponWatchpointView view, String name) throws Exception {
		for (ChiponWatchpointData data : rows(view)) {
			if (name.equals(data.getName())) {
				return data;
			}
		}
		return null;
	}

	/** Presses the view's toolbar button with the given label. */
	private static void press(ChiponWatchpointView view, String label) throws Exception {
		ChiponSession.ui(() -> {
			for (IContributionItem item : view.getViewSite().getActionBars().getToolBarManager().getItems()) {
				if (item instanceof ActionContributionItem && label.equals(((ActionContributionItem) item).getAction().getText())) {
					((ActionContributionItem) item).getAction().run();
					return;
				}
			}
			throw new AssertionError("no toolbar button " + label); //$NON-NLS-1$
		});
	}

	/** Types a variable name, picks the type and presses Add. */
	private static void add(ChiponWatchpointView view, String name, String type) throws Exception {
		ChiponSession.ui(() -> {
			java.lang.reflect.Field input = ChiponWatchpointView.class.getDeclaredField("InputVar"); //$NON-NLS-1$
			java.lang.reflect.Field types = ChiponWatchpointView.class.getDeclaredField("typelist"); //$NON-NLS-1$
			input.setAccessible(true);
			types.setAccessible(true);
			((Text) input.get(view)).setText(name);
			Combo combo = (Combo) types.get(view);
			combo.select(combo.indexOf(type));
		});
		press(view, Messages.ChiponWatchpointView_40);
	}

	private static void delete(ChiponWatchpointView view, ChiponWatchpointData... rows) throws Exception {
		ChiponSession.ui(() -> view.getViewer().setSelection(new StructuredSelection(rows)));
		press(view, Messages.ChiponWatchpointView_41);
	}

	private static int counter() {
		return Integer.parseInt(session.print("counter").replaceAll("(?s).*= (\\d+).*", "$1")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static String infoWatchpoints() {
		return String.join("\n", session.thread.sendCommand(new ChiponCustomCommand("info watchpoints")).resultout); //$NON-NLS-1$ //$NON-NLS-2$
	}

	// J28: a `watch` on counter added in the view stops the run when counter changes; Synchronize; Delete
	@Test
	public void addSyncDelete() throws Exception {
		ChiponWatchpointView view = open();
		add(view, "counter", "watch"); //$NON-NLS-1$ //$NON-NLS-2$
		ChiponWatchpointData counterRow = row(view, "counter"); //$NON-NLS-1$
		assertNotNull(counterRow);
		assertTrue(counterRow.isNowValue());
		assertEquals("watch", counterRow.getType()); //$NON-NLS-1$

		int before = counter();
		session.resumeToStop();
		assertEquals(before + 1, counter());

		// the debugger's list changes behind the view: counter deleted, a read watchpoint on total set
		session.thread.sendCommand(new ChiponCustomCommand("delete " + counterRow.getId())); //$NON-NLS-1$
		session.thread.sendCommand(new ChiponCustomCommand("rwatch total")); //$NON-NLS-1$
		press(view, Messages.ChiponWatchpointView_39);
		assertFalse(row(view, "counter").isNowValue()); //$NON-NLS-1$
		ChiponWatchpointData totalRow = row(view, "total"); //$NON-NLS-1$
		assertNotNull("total not synchronized", totalRow); //$NON-NLS-1$
		assertTrue(totalRow.isNowValue());

		delete(view, row(view, "counter"), totalRow); //$NON-NLS-1$
		assertEquals(0, rows(view).size());
		assertTrue(infoWatchpoints(), infoWatchpoints().contains("No watchpoints.")); //$NON-NLS-1$
	}

	// J28: adding an address again replaces its own inactive entry, not one whose address ends with it
	@Test
	public void addAgainKeepsOtherEntries() throws Exception {
		ChiponWatchpointView view = open();
		java.lang.reflect.Field mode = ChiponWatchpointView.class.getDeclaredField("buttontype"); //$NON-NLS-1$
		mode.setAccessible(true);
		Button byName = ChiponSession.ui(() -> (Button) mode.get(view));
		ChiponSession.ui(() -> {
			byName.setSelection(false); // address mode
			byName.notifyListeners(SWT.Selection, new Event());
		});
		try {
			add(view, "10000000", "watch"); //$NON-NLS-1$ //$NON-NLS-2$
			add(view, "0", "watch"); //$NON-NLS-1$ //$NON-NLS-2$
			for (ChiponWatchpointData data : rows(view)) {
				session.thread.sendCommand(new ChiponCustomCommand("delete " + data.getId())); //$NON-NLS-1$
			}
			press(view, Messages.ChiponWatchpointView_39);
			add(view, "0", "watch"); //$NON-NLS-1$ //$NON-NLS-2$
			assertNotNull(rows(view).toString(), row(view, "10000000")); //$NON-NLS-1$
		} finally {
			ChiponSession.ui(() -> {
				byName.setSelection(true);
				byName.notifyListeners(SWT.Selection, new Event());
			});
			delete(view, rows(view).toArray(new ChiponWatchpointData[0]));
		}
	}

	// J28: the list is written to watchpoint.xml and a newly opened view reads it back
	@Test
	public void listPersisted() throws Exception {
		ChiponWatchpointView view = open();
		add(view, "counter", "watch"); //$NON-NLS-1$ //$NON-NLS-2$
		close(view);
		assertTrue(XML.exists());
		assertTrue(new String(Files.readAllBytes(XML.toPath())).contains("name=\"counter\"")); //$NON-NLS-1$

		view = open();
		ChiponWatchpointData counterRow = row(view, "counter"); //$NON-NLS-1$
		assertNotNull("counter not read back: " + Arrays.toString(rows(view).toArray()), counterRow); //$NON-NLS-1$
		assertEquals("watch", counterRow.getType()); //$NON-NLS-1$
		assertTrue(counterRow.isNowValue());
		delete(view, counterRow);
		assertEquals(0, rows(view).size());
	}
}
