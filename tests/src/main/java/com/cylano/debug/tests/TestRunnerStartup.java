package com.cylano.debug.tests;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Runs the JUnit classes of this bundle (every non-abstract top-level class whose name ends in
 * "Test") inside the running workbench, on a background thread; tests do their UI work through
 * {@link Display#syncExec(Runnable)}. Prints each failure and the closing line
 * "N passed, N failed" to stdout, writes the same report to the file named by the system property
 * {@value #RESULT_PROPERTY}, then closes the workbench.
 */
public class TestRunnerStartup implements IStartup {

	public static final String RESULT_PROPERTY = "com.cylano.debug.tests.result"; //$NON-NLS-1$

	private static final long WINDOW_TIMEOUT_MS = 180_000;

	@Override
	public void earlyStartup() {
		Thread t = new Thread(this::runAll, "kf32 workbench tests"); //$NON-NLS-1$
		t.setDaemon(true);
		t.start();
	}

	private void runAll() {
		StringBuilder report = new StringBuilder();
		int passed = 0;
		int failed = 0;
		try {
			waitForWorkbenchWindow();
			List<Class<?>> classes = testClasses();
			JUnitCore junit = new JUnitCore();
			junit.addListener(new RunListener() {
				@Override
				public void testStarted(Description description) {
					System.out.println("RUN  " + description.getDisplayName()); //$NON-NLS-1$
				}
			});
			Result result = junit.run(classes.toArray(new Class<?>[0]));
			int failedTests = 0;
			for (Failure f : result.getFailures()) {
				if (f.getDescription().isTest()) {
					failedTests++;
				}
				report.append("FAILED ").append(f.getTestHeader()).append('\n').append(f.getTrimmedTrace()).append('\n'); //$NON-NLS-1$
			}
			passed = Math.max(0, result.getRunCount() - failedTests);
			failed = result.getFailureCount();
		} catch (Throwable e) {
			StringWriter w = new StringWriter();
			e.printStackTrace(new PrintWriter(w));
			report.append("FAILED test runner\n").append(w).append('\n'); //$NON-NLS-1$
			failed++;
		}
		report.append(passed).append(" passed, ").append(failed).append(" failed\n"); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.print(report);
		System.out.flush();
		String file = System.getProperty(RESULT_PROPERTY);
		if (file != null) {
			try {
				Files.writeString(Path.of(file), report, StandardCharsets.UTF_8);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		closeWorkbench(failed == 0 && passed > 0 ? 0 : 1);
	}

	/** Waits until the workbench has an active window with an active page. */
	private static void waitForWorkbenchWindow() throws InterruptedException {
		IWorkbench workbench = PlatformUI.getWorkbench();
		AtomicBoolean ready = new AtomicBoolean();
		long end = System.currentTimeMillis() + WINDOW_TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			workbench.getDisplay().syncExec(() -> {
				IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
				ready.set(window != null && window.getActivePage() != null);
			});
			if (ready.get()) {
				return;
			}
			Thread.sleep(250);
		}
		throw new IllegalStateException("no active workbench window"); //$NON-NLS-1$
	}

	/** The test classes of this bundle, sorted by name. */
	private List<Class<?>> testClasses() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		List<String> names = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			if (path.startsWith("/lib/") || path.contains("$")) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			names.add(path.substring(1, path.length() - ".class".length()).replace('/', '.')); //$NON-NLS-1$
		}
		String only = System.getProperty("com.cylano.debug.tests.only"); //$NON-NLS-1$
		if (only != null && !only.isEmpty()) {
			names.removeIf(n -> !n.substring(n.lastIndexOf('.') + 1).matches(only));
		}
		Collections.sort(names);
		List<Class<?>> classes = new ArrayList<>();
		for (String name : names) {
			Class<?> c = bundle.loadClass(name);
			if (!java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
				classes.add(c);
			}
		}
		return classes;
	}

	/** Closes the workbench; exits the VM if it does not close within a minute. */
	private static void closeWorkbench(int exitCode) {
		IWorkbench workbench = PlatformUI.getWorkbench();
		workbench.getDisplay().asyncExec(() -> {
			for (IWorkbenchWindow window : workbench.getWorkbenchWindows()) {
				if (window.getActivePage() != null) {
					window.getActivePage().closeAllEditors(false);
				}
			}
			workbench.close();
		});
		try {
			Thread.sleep(60_000);
		} catch (InterruptedException e) {
			return;
		}
		System.out.println("workbench did not close; exiting"); //$NON-NLS-1$
		System.exit(exitCode);
	}
}
