package com.cylano.debug.tests;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

import com.cylano.debug.core.model.ChiponDebugTarget;

import TorvoLix.Messages;
import TorvoLix.chartView;

/** THROW-AWAY screenshot driver, not part of the suite. */
public class OscShotDriverTest {
	@Test
	public void shot() throws Exception {
		ChiponDebugTarget target = ViewTestSupport.launchSample();
		IViewPart view = ViewTestSupport.showView(chartView.ID);
		ViewTestSupport.run(() -> chartView.desktop.addDisposeListener(e -> new Exception("DESKTOP DISPOSED").printStackTrace(System.out)));
		ViewTestSupport.run(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			page.closeAllEditors(false); page.setPartState(page.getReference(view), IWorkbenchPage.STATE_MAXIMIZED);
		});
		Thread.sleep(1000);
		Composite root = ViewTestSupport.ui(() -> chartView.desktop.getParent().getParent());
		ViewTestSupport.run(() -> ViewTestSupport.find(root, Combo.class).get(0).setText("counter"));
		ViewTestSupport.run(() -> ViewTestSupport.click(ViewTestSupport.button(root, Messages.chartView_5)));
		Thread t = new Thread(() -> { try { target.getThread().resume(); } catch (Exception e) { } });
		t.start();
		Thread.sleep(2000);
		ViewTestSupport.run(() -> {
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			page.closeAllEditors(false);
			page.setPartState(page.getReference(view), IWorkbenchPage.STATE_MAXIMIZED);
			page.activate(view);
		});
		System.out.println("SHOT-NOW");
		Thread.sleep(25_000);
		target.getThread().suspend();
		t.join(20_000);
		ViewTestSupport.endSession(target);
	}
}
