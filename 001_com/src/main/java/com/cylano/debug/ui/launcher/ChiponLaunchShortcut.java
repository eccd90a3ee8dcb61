/*
 * Launch shortcut that starts a ChipON launch for a selected file or for the file open in an
 * editor. Both public entry points hand an element array and the file's full workspace path to the
 * private launch. That method finds the projects of the elements under a progress dialog and goes
 * on only when there is exactly one. It then writes debug mode 0 to that project's properties,
 * closes the connected device, and finds or creates a launch configuration whose program attribute
 * matches the path before handing it to DebugUITools.
 */
package com.cylano.debug.ui.launcher;

import com.cylano.chiponide.core.properties.ChipOnProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.debug.ui.DebugUIActivator;
import com.cylano.util.communicate.DeviceManager;
import com.cylano.util.ui.UiUtilActivator;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchShortcut;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.osgi.service.prefs.BackingStoreException;

public class ChiponLaunchShortcut implements ILaunchShortcut {

	public ChiponLaunchShortcut() {
	}

	/**
	 * The path comes only from the first element, and that element is cast to IFile. An empty
	 * selection or a first element that is not a file throws, and the catch below turns it into an
	 * information dialog.
	 */
	public void launch(ISelection selection, String mode) {
		try {
			if (selection instanceof IStructuredSelection) {
				String path = ((IFile) ((IStructuredSelection) selection).getFirstElement()).getFullPath().toString();
				launch(((IStructuredSelection) selection).toArray(), mode, path);
			}

		} catch (Exception e) {
			MessageDialog.openInformation(null, Messages.ChiponLaunchShortcut_0,
					Messages.ChiponLaunchShortcut_1);
		}
	}

	public void launch(IEditorPart editor, String mode) {
		IEditorInput editorInput = editor.getEditorInput();
		// When the editor input cannot adapt to a file, for example an input from outside the
		// workspace, the call does nothing.
		IFile file = editorInput.getAdapter(IFile.class);
		if (file != null) {
			String path = file.getFullPath().toString();
			launch(new Object[] { file }, mode, path);
		}
	}

	private void launch(Object[] selection, String mode, String path) {
		IProject project = null;
		IProject[] projects = findProjects(selection);
		// Selecting files from two projects gives a length of 2, so the project stays null and
		// nothing is launched, with no message.
		if (projects.length == 1) {
			project = projects[0];
		}
		if (project != null) {
			UiUtilActivator.isNeedShowConsoleFlag = true;
			ChipOnProjectProperties copbuf = ProjectPropertyManager.getPropertyManager(project).getProjectProperties();
			// This shortcut writes 0, and ChiponLaunchShortcutSoft writes 1 in the same place. If
			// the save fails, the error is only printed and the launch still goes ahead.
			copbuf.setFdebugMode(0);
			try {
				copbuf.save();
			} catch (BackingStoreException e) {
				e.printStackTrace();
			}
			DeviceManager.close();
			// 启动时关闭已经连接的设备
			ILaunchConfiguration config = findLaunchConfiguration(project, mode, path);
			if (config != null) {
				DebugUITools.launch(config, mode);
			}
		}
	}

	/**
	 * Configurations are matched on the suffix of their program attribute. For example, a stored
	 * "/P/src/main.c" matches the path "/P/src/main.c", and so would "/X/P/src/main.c".
	 */
	private ILaunchConfiguration findLaunchConfiguration(IProject project, String mode, String path) {
		ILaunchConfiguration configuration = null;
		List<ILaunchConfiguration> candidateConfigs = Collections.emptyList();
		ILaunchManager launchManager = DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type = launchManager
				.getLaunchConfigurationType("com.cylano.debug.core.launchType");
		try {
			// get all configurations
			ILaunchConfiguration[] configurations = launchManager.getLaunchConfigurations(type);
			candidateConfigs = new ArrayList<ILaunchConfiguration>(configurations.length);
			for (int i = 0; i < configurations.length; i++) {
				ILaunchConfiguration configurationItem = configurations[i];
				String attribute = configurationItem.getAttribute(
						"chipon.debugModel.ATTR_CHIP_PROGRAM", (String) null);
				
				if ((attribute != null) && attribute.endsWith(path)) {
					candidateConfigs.add(configurationItem);
				}
			}

		} catch (CoreException e) {
			// If listing the configurations fails, null is returned and the caller launches
			// nothing.
			return null;
		}

		// If there are no existing configs for the program path, create one.
		// Otherwise return the first matching config.
		int candidateCount = candidateConfigs.size();
		if (candidateCount < 1) {
			try {
				// The new configuration is named after the project. If creating or saving it
				// fails, configuration stays null, so no launch happens.
				ILaunchConfigurationWorkingCopy workingCopy = type.newInstance(null, project.getName());
				workingCopy.setAttribute(
						"chipon.debugModel.ATTR_CHIP_PROGRAM", path);

				workingCopy.setMappedResources(new IResource[] { project });

				configuration = workingCopy.doSave();
			} catch (CoreException exception) {

			}
		} else {
			// With several matches, the first one in the order the launch manager returned them
			// wins.
			configuration = candidateConfigs.get(0);
		}

		return configuration;
	}

	private IProject[] findProjects(final Object[] selection) {
		final Set<IProject> result = new HashSet<IProject>();
		if (selection.length > 0) {
			IRunnableWithProgress runnable = getProjectCollectionRunnable(selection, result);
			try {
				// The runnable runs forked and can be cancelled. A cancel or failure is only
				// printed, and the projects collected before it are still returned.
				new ProgressMonitorDialog(getShell()).run(true, true, runnable);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Because the set drops duplicates, two files from one project give a single project, and
		// so a length of 1.
		return result.toArray(new IProject[result.size()]);
	}

	private IRunnableWithProgress getProjectCollectionRunnable(final Object[] selection, final Set<IProject> result) {
		return new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				int nElements = selection.length;
				// Each selected element counts as one unit of work.
				monitor.beginTask("Searching", nElements); //$NON-NLS-1$
				try {
					for (int i = 0; i < nElements; i++) {
						try {
							// A failure on one element is printed, and the loop goes on with the
							// next element; a cancel ends the loop.
							collectProjects(selection[i], new SubProgressMonitor(monitor, 1), result);
							if (monitor.isCanceled()) {
								throw new InterruptedException();
							}
						} catch (InterruptedException e) {
							throw e;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} finally {
					monitor.done();
				}
			}

		};
	}

	/**
	 * Only files and projects add an entry; any other element is skipped.
	 */
	private void collectProjects(final Object object, final IProgressMonitor monitor, final Set<IProject> result) {

		IProject project = null;

		if (object instanceof IFile) {
			project = ((IFile) object).getProject();
		} else if (object instanceof IProject) {
			project = (IProject) object;
		}

		if (project != null) {
			result.add(project);
		}
	}

	/**
	 * Gives null when there is no active window, and the progress dialog is then created with no
	 * parent shell.
	 */
	protected Shell getShell() {
		IWorkbenchWindow w = DebugUIActivator.getActiveWorkbenchWindow();
		if (w != null) {
			return w.getShell();
		}
		return null;
	}
}
