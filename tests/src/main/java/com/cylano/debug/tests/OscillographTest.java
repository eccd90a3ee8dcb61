package com.cylano.debug.tests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponThread;

import TorvoLix.Messages;
import TorvoLix.chartView;
import TorvoLix.figure_oscillograph;

/**
 * The oscillograph view (TorvoLix.chartView) in a simulator session on the sample, driven through
 * its widgets as a user would.
 */
public class OscillographTest {

	private static ChiponDebugTarget target;
	private static ChiponThread thread;

	@BeforeClass
	public static void startSession() throws Exception {
		target = ViewTestSupport.launchSample();
		thread = target.getThread();
		ViewTestSupport.showView(chartView.ID);
		ViewTestSupport.waitFor("the view bound to the session", 10_000, () -> chartView.desktop.getTarget() == target); //$NON-NLS-1$
	}

	@AfterClass
	public static void endSession() throws Exception {
		ViewTestSupport.endSession(target);
	}

	@Before
	public void noChannels() throws Exception {
		click(Messages.chartView_28);
		assertEquals(0, ui(() -> channelList().getItemCount()).intValue());
	}

	// J30: channels added by symbol and address are plotted while the target runs; zoom, channel
	// buttons and clear change the plot
	@Test
	public void plotsChannelsWhileRunning() throws Exception {
		addSymbol("counter"); //$NON-NLS-1$
		addAddress("10000004:4"); //$NON-NLS-1$
		assertArrayEquals(new String[] { "1-counter-10000000-4", "2-A10000004-10000004-4" }, //$NON-NLS-1$ //$NON-NLS-2$
				ui(() -> channelList().getItems()));
		assertEquals("counter", ui(() -> chart().ValueNameArray.get(0))); //$NON-NLS-1$

		int[] before = { items(1), items(2), items(3) };
		run(1500);
		assertTrue("counter plotted", items(1) > before[0] + 3); //$NON-NLS-1$
		assertTrue("address plotted", items(2) > before[1] + 3); //$NON-NLS-1$
		assertEquals("unused channel stays empty", before[2], items(3)); //$NON-NLS-1$
		String shown = ui(() -> text().getText());
		assertTrue("selected channel value shown: " + shown, shown.matches("-?\\d+")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue("counter grows", value(1, items(1) - 1) > value(1, before[0])); //$NON-NLS-1$

		click(Messages.chartView_47);
		assertEquals(10000d, ui(() -> chart().WatchTimeLongSet), 0);
		click(Messages.chartView_48);
		click(Messages.chartView_48);
		assertEquals(2500d, ui(() -> chart().WatchTimeLongSet), 0);
		click(Messages.chartView_47);

		ViewTestSupport.run(() -> button("Ch1").setSelection(false)); //$NON-NLS-1$
		click("Ch1"); //$NON-NLS-1$
		click(Messages.chartView_30);
		assertEquals(0, items(1));
		assertEquals(0, items(2));
		run(1000);
		assertEquals("disabled channel not plotted", 0, items(1)); //$NON-NLS-1$
		assertTrue("enabled channel plotted", items(2) > 3); //$NON-NLS-1$
		ViewTestSupport.run(() -> button("Ch1").setSelection(true)); //$NON-NLS-1$
		click("Ch1"); //$NON-NLS-1$
	}

	// J30: channel commands need a suspended target; a running target refuses with a message
	@Test
	public void addRefusedWhileRunning() throws Exception {
		Thread resume = resumeInBackground();
		try {
			ViewTestSupport.run(() -> symbolInput().setText("total")); //$NON-NLS-1$
			String dialog = ViewTestSupport.answerDialog("OK", () -> ViewTestSupport.click(button(Messages.chartView_5))); //$NON-NLS-1$
			assertEquals(Messages.chartView_56 + " | " + Messages.chartView_57, dialog); //$NON-NLS-1$
			assertEquals(0, ui(() -> channelList().getItemCount()).intValue());
		} finally {
			pause(resume);
		}
	}

	// J30: delete the selected channel, delete all; the target no longer sends the deleted ones
	@Test
	public void deleteChannels() throws Exception {
		addSymbol("counter"); //$NON-NLS-1$
		addAddress("10000004"); //$NON-NLS-1$
		ViewTestSupport.run(() -> channelList().select(0));
		click(Messages.chartView_25);
		click(Messages.chartView_49);
		assertArrayEquals("list after delete", new String[] { "2-A10000004:10000004-4-" }, //$NON-NLS-1$ //$NON-NLS-2$
				ui(() -> channelList().getItems()));

		click(Messages.chartView_28);
		click(Messages.chartView_49);
		assertEquals(0, ui(() -> channelList().getItemCount()).intValue());
		int[] before = { items(1), items(2) };
		run(800);
		assertArrayEquals("nothing plotted after delete all", before, new int[] { items(1), items(2) }); //$NON-NLS-1$
	}

	// J30: opened without a ChipON debug context, the view is bound when the user selects the
	// debug target in the Debug view
	@Test
	public void boundBySelectingTheTarget() throws Exception {
		ViewTestSupport.clickInDebugView(target.getLaunch());
		ViewTestSupport.run(() -> page().hideView(page().findView(chartView.ID)));
		ViewTestSupport.showView(chartView.ID);
		try {
			ViewTestSupport.clickInDebugView(target);
			ViewTestSupport.waitFor("the view bound to the selected target", 10_000, () -> chartView.desktop.getTarget() == target); //$NON-NLS-1$
		} finally {
			ViewTestSupport.clickInDebugView(thread.getTopStackFrame());
		}
	}

	// --- session and view helpers

	private static void addSymbol(String symbol) throws Exception {
		ViewTestSupport.run(() -> symbolInput().setText(symbol));
		click(Messages.chartView_5);
	}

	private static void addAddress(String address) throws Exception {
		ViewTestSupport.run(() -> combos().get(1).setText(address));
		click(Messages.chartView_10);
	}

	/** Resumes the target as the Debug view does, lets it run for ms and pauses it again. */
	private static void run(long ms) throws Exception {
		Thread resume = resumeInBackground();
		Thread.sleep(ms);
		pause(resume);
	}

	private static Thread resumeInBackground() throws Exception {
		Thread resume = new Thread(() -> {
			try {
				thread.resume();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "resume"); //$NON-NLS-1$
		resume.start();
		ViewTestSupport.waitFor("the target running", 10_000, () -> !target.isSuspended()); //$NON-NLS-1$
		Thread.sleep(300);
		return resume;
	}

	private static void pause(Thread resume) throws Exception {
		thread.suspend();
		resume.join(20_000);
		ViewTestSupport.waitFor("the target suspended", 10_000, target::isSuspended); //$NON-NLS-1$
		Thread.sleep(100); // the chart's 20 ms refresh takes the last samples
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private static figure_oscillograph chart() {
		return chartView.desktop.getActiveShell().myfigure_oscillographObj;
	}

	/** Item count of the chart's time series of channel ch (1-based), read as the chart holds it. */
	private static int items(int ch) throws Exception {
		return ui(() -> (Integer) invoke(series(ch), "getItemCount")); //$NON-NLS-1$
	}

	private static double value(int ch, int index) throws Exception {
		return ui(() -> {
			Object series = series(ch);
			return ((Number) series.getClass().getMethod("getValue", int.class).invoke(series, index)).doubleValue(); //$NON-NLS-1$
		});
	}

	private static Object series(int ch) throws Exception {
		return invoke(chart(), "getSeriesValue" + ch); //$NON-NLS-1$
	}

	private static Object invoke(Object o, String method) throws Exception {
		return o.getClass().getMethod(method).invoke(o);
	}

	private static Combo symbolInput() {
		return combos().get(0);
	}

	private static Combo channelList() {
		return combos().get(2);
	}

	private static Text text() {
		return ViewTestSupport.find(root(), Text.class).get(0);
	}

	private static List<Combo> combos() {
		return ViewTestSupport.find(root(), Combo.class);
	}

	private static Button button(String label) {
		return ViewTestSupport.button(root(), label);
	}

	/** The view's top composite (the oscillograph desktop sits two levels below it). */
	private static Composite root() {
		return chartView.desktop.getParent().getParent();
	}

	private static void click(String label) throws Exception {
		ViewTestSupport.run(() -> ViewTestSupport.click(button(label)));
	}

	private static <T> T ui(Callable<T> c) throws Exception {
		return ViewTestSupport.ui(c);
	}
}
