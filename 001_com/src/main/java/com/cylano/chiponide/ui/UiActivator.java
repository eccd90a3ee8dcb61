package com.cylano.chiponide.ui;

import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.debug.core.model.ChiponDebugTarget;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Knows the chip the user works on. It is not a bundle activator: getDefault() creates the single
 * instance on first use.
 */
public class UiActivator extends AbstractUIPlugin {

	/**
	 * The chip used when no project tells one.
	 */
	private static final String DEFAULT_CHIP_NAME = "KF32A151MQV"; //$NON-NLS-1$

	private static UiActivator plugin;

	public UiActivator() {
	}

	public static synchronized UiActivator getDefault() {
		if (plugin == null) {
			plugin = new UiActivator();
		}
		return plugin;
	}

	/**
	 * The chip of the project of the active debug session, else of the project of the current
	 * selection, else KF32A151MQV.
	 */
	public String getCurrentchipName() {
		IProject project = getCurrentProject();
		if (project != null) {
			String chip = ProjectPropertyManager.getPropertyManager(project).getProjectProperties().getchipName();
			if (chip != null && chip.length() > 0) {
				return chip;
			}
		}
		return DEFAULT_CHIP_NAME;
	}

	private IProject getCurrentProject() {
		IAdaptable context = DebugUITools.getDebugContext();
		IDebugTarget target = null;
		if (context instanceof IDebugElement) {
			target = ((IDebugElement) context).getDebugTarget();
		} else if (context instanceof ILaunch) {
			target = ((ILaunch) context).getDebugTarget();
		}
		if (target instanceof ChiponDebugTarget && ((ChiponDebugTarget) target).getfProject() != null) {
			return ((ChiponDebugTarget) target).getfProject();
		}
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return null;
		}
		ISelection selection = window.getSelectionService().getSelection();
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			IResource resource = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(),
					IResource.class);
			if (resource != null) {
				return resource.getProject();
			}
		}
		return null;
	}
}
