/*
 * Smoke tests for the running workbench: both plug-in bundles resolve, the launch configuration
 * type is registered and supports debug mode, an active workbench window exists, and the sample
 * project imports. Importing leaves a project in the shared workspace, so class-level cleanup
 * deletes it.
 */
package com.cylano.debug.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.AfterClass;
import org.junit.Test;
import org.osgi.framework.Bundle;

/** The workbench is up and both plug-in bundles are installed and resolved. */
public class WorkbenchSmokeTest {

	/**
	 * Runs once after all tests in the class, removing the project that sampleImports leaves
	 * behind.
	 */
	@AfterClass
	public static void deleteSample() throws Exception {
		SampleProject.delete();
	}

	@Test
	public void bundlesResolved() {
		for (String id : new String[] { "com.cylano.debug.core", "com.cylano.debug.ui" }) { //$NON-NLS-1$ //$NON-NLS-2$
			Bundle bundle = Platform.getBundle(id);
			assertNotNull(id + " is not resolved", bundle); //$NON-NLS-1$
			// A bundle passes if resolved, starting or active; a bundle that is only INSTALLED
			// gives zero in this mask and fails.
			assertTrue(id + " state " + bundle.getState(), //$NON-NLS-1$
					(bundle.getState() & (Bundle.RESOLVED | Bundle.STARTING | Bundle.ACTIVE)) != 0);
		}
	}

	@Test
	public void launchTypeRegistered() {
		ILaunchConfigurationType type = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("com.cylano.debug.core.launchType"); //$NON-NLS-1$
		assertNotNull(type);
		assertTrue(type.supportsMode("debug")); //$NON-NLS-1$
	}

	@Test
	public void workbenchWindowOpen() {
		AtomicReference<IWorkbenchWindow> window = new AtomicReference<>();
		// The active window lookup runs on the display thread, and the atomic reference carries
		// its result back to the test thread.
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> window.set(PlatformUI.getWorkbench().getActiveWorkbenchWindow()));
		assertNotNull(window.get());
	}

	@Test
	public void sampleImports() throws Exception {
		IProject project = SampleProject.importSample();
		assertEquals(SampleProject.NAME, project.getName());
		assertTrue(project.isOpen());
		assertTrue(project.getFile("main.c").exists()); //$NON-NLS-1$
	}
}
