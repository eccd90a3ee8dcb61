/*
 * A second launch shortcut that follows the same path as ChiponLaunchShortcut but writes debug
 * mode 1 to the project's properties. A selected file or the editor's file is turned into an
 * element array plus its full path. The projects of those elements are collected in a progress
 * dialog, and only a single project goes on. After the mode is saved and the open device is
 * closed, a launch configuration of the ChipON launch type whose program attribute ends with the
 * path is reused or created, and it is launched in the requested mode.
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

public class ChiponLaunchShortcutSoft implements ILaunchShortcut {

	public ChiponLaunchShortcutSoft() {
	}

	/**
	 * The cast assumes the first selected element is an IFile. A null first element or any other
	 * type raises an exception, and it is reported through the information dialog below. Any
	 * further selected elements only contribute projects, not the path.
	 */
	public void launch(ISelection selection, String mode) {
		try {
			if (selection instanceof IStructuredSelection) {
				String path = ((IFile) ((IStructuredSelection) selection).getFirstElement()).getFullPath().toString();
				launch(((IStructuredSelection) selection).toArray(), mode, path);
			}

		} catch (Exception e) {
			MessageDialog.openInformation(null, Messages.ChiponLaunchShortcutSoft_0,
					Messages.ChiponLaunchShortcutSoft_1);
		}
	}

	public void launch(IEditorPart editor, String mode) {
			IEditorInput editorInput = editor.getEditorInput();
			// Editors whose input does not adapt to a file give null here, and nothing is
			// launched.
			IFile file = editorInput.getAdapter(IFile.class);
			if (file != null) {
				String path = file.getFullPath().toString();
				launch(new Object[] { file }, mode, path);
			}
	}

	private void launch(Object[] selection, String mode, String path) {
		IProject project = null;
		IProject[] projects = findProjects(selection);
		// Zero projects, or two or more distinct ones, leave the project null, and the launch is
		// silently skipped.
		if (projects.length == 1) {
			project = projects[0];
		}
		if (project != null) {
		    UiUtilActivator.isNeedShowConsoleFlag = true;
            ChipOnProjectProperties copbuf = ProjectPropertyManager.getPropertyManager(project).getProjectProperties();
            // Mode 1 is what sets this shortcut apart from ChiponLaunchShortcut, which writes 0. A
            // failed save is only printed, and the launch goes on.
            copbuf.setFdebugMode(1);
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
	 * A configuration matches when its program attribute ends with the path. A stored "/P/a.c"
	 * matches the path "/P/a.c", and so does a longer stored value ending in it.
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
			// An error while reading configurations ends the search with null, so the caller does
			// nothing.
			return null;
		}

		// If there are no existing configs for the program path, create one.
		// Otherwise return the first matching config.
		int candidateCount = candidateConfigs.size();
		if (candidateCount < 1) {
			try {
				// Created only when no existing configuration matched. It takes the project's name
				// and maps to the project. If the save fails, null is returned.
				ILaunchConfigurationWorkingCopy workingCopy = type.newInstance(null, project.getName());
				workingCopy.setAttribute(
						"chipon.debugModel.ATTR_CHIP_PROGRAM", path);

				workingCopy.setMappedResources(new IResource[] { project });

				configuration = workingCopy.doSave();
			} catch (CoreException exception) {

			}
		} else {
			// The first match in the launch manager's order is reused, and later matches are
			// ignored.
			configuration = candidateConfigs.get(0);
		}

		return configuration;
	}

	private IProject[] findProjects(final Object[] selection) {
		final Set<IProject> result = new HashSet<IProject>();
		if (selection.length > 0) {
			IRunnableWithProgress runnable = getProjectCollectionRunnable(selection, result);
			try {
				// Run forked and cancelable. Interruption or failure is printed, and whatever
				// projects were gathered until then are kept.
				new ProgressMonitorDialog(getShell()).run(true, true, runnable);
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The set merges projects, so several files from one project still count as exactly one
		// project.
		return result.toArray(new IProject[result.size()]);
	}

	private IRunnableWithProgress getProjectCollectionRunnable(final Object[] selection, final Set<IProject> result) {
		return new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				int nElements = selection.length;
				// The task total is the element count, and each element uses one unit.
				monitor.beginTask("Searching", nElements); //$NON-NLS-1$
				try {
					for (int i = 0; i < nElements; i++) {
						try {
							// Exceptions for a single element are printed without stopping the
							// remaining elements; a cancel ends the loop.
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
	 * Returns null without an active workbench window, so the dialog has no parent.
	 */
	protected Shell getShell() {
		IWorkbenchWindow w = DebugUIActivator.getActiveWorkbenchWindow();
		if (w != null) {
			return w.getShell();
		}
		return null;
	}
}
