/*
 * Supplies the debug views and editors with labels, icons, detail text and editor choices for the
 * elements of the Chipon debug model. getText builds a one-line label from the current state of
 * each target, thread, frame, variable or value. getImage leaves breakpoint icons to the
 * breakpoints themselves. getEditorInput and getEditorId decide together what to open for a source
 * file or breakpoint, and in which editor. Attributes set by the views are kept in a map until
 * dispose, and listener registration is ignored.
 */
package com.cylano.debug.core.model;

import com.cylano.debug.core.breakpoint.ChiponAddrBreakpoint;
import com.cylano.debug.core.breakpoint.ChiponLineBreakpoint;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.debug.core.sourcelookup.containers.LocalFileStorage;
import org.eclipse.debug.ui.IDebugModelPresentation;
import org.eclipse.debug.ui.IValueDetailListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.FileStoreEditorInput;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Labels, images and editors for the elements of chipon.debugModel. Whatever it answers null for
 * gets the platform's default label or image.
 */
public class ChiponModelPresentation implements IDebugModelPresentation {

	/**
	 * Fallback editor id, used when no name can be found or the name has no internal default
	 * editor.
	 */
	private static final String DEFAULT_EDITOR_ID = "org.eclipse.ui.DefaultTextEditor"; //$NON-NLS-1$

	private Map<String, Object> fAttributes = new HashMap<String, Object>();

	@Override
	public void setAttribute(String attribute, Object value) {
		fAttributes.put(attribute, value);
	}

	/**
	 * Line and address breakpoints draw their own icon, which tells enabled from disabled and plain
	 * from conditional.
	 */
	@Override
	public Image getImage(Object element) {
		if (element instanceof ChiponLineBreakpoint) {
			return ((ChiponLineBreakpoint) element).getImage();
		}
		if (element instanceof ChiponAddrBreakpoint) {
			return ((ChiponAddrBreakpoint) element).getImage();
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		try {
			if (element instanceof ChiponDebugTarget) {
				ChiponDebugTarget target = (ChiponDebugTarget) element;
				String name = target.getName();
				if (target.isTerminated()) {
					return "<terminated> " + name; //$NON-NLS-1$
				}
				return name;
			}
			if (element instanceof ChiponThread) {
				ChiponThread thread = (ChiponThread) element;
				String name = thread.getName();
				if (thread.isTerminated()) {
					return "<terminated> " + name; //$NON-NLS-1$
				}
				if (thread.isSuspended()) {
					return name + " (Suspended)"; //$NON-NLS-1$
				}
				// The order of checks matters: a terminated thread never shows a run state, and a
				// suspended thread shows "(Suspended)" even if it is also stepping.
				if (thread.isStepping()) {
					return name + " (Stepping)"; //$NON-NLS-1$
				}
				return name + " (Running)"; //$NON-NLS-1$
			}
			if (element instanceof ChiponStackFrame) {
				// For example "main() at main.c:12".
				ChiponStackFrame frame = (ChiponStackFrame) element;
				StringBuilder label = new StringBuilder(frame.getName()).append("()"); //$NON-NLS-1$
				String source = frame.getSourceName();
				// With no source file the label stays a bare "main()".
				if (source != null) {
					label.append(" at ").append(source).append(':').append(frame.getLineNumber()); //$NON-NLS-1$
				}
				return label.toString();
			}
			if (element instanceof ChiponVariable) {
				IVariable variable = (IVariable) element;
				// getValue or getValueString may throw DebugException, which is caught below.
				return variable.getName() + " = " + variable.getValue().getValueString(); //$NON-NLS-1$
			}
			if (element instanceof ChiponValue) {
				return ((ChiponValue) element).getValueString();
			}
		} catch (DebugException e) {
			// A null label makes the view fall back to the platform's default label.
			return null;
		}
		return null;
	}

	@Override
	public void computeDetail(IValue value, IValueDetailListener listener) {
		// If the value text cannot be read the detail stays empty, and the listener is still
		// called so the detail pane gets an answer.
		String detail = ""; //$NON-NLS-1$
		try {
			detail = value.getValueString();
		} catch (DebugException e) {
		}
		listener.detailComputed(value, detail);
	}

	/**
	 * A workspace file opens as itself; a file outside the workspace opens as its workspace file
	 * when it has one, else from the file system. A breakpoint opens the file of its marker.
	 */
	@Override
	public IEditorInput getEditorInput(Object element) {
		if (element instanceof IFile) {
			return new FileEditorInput((IFile) element);
		}
		if (element instanceof LocalFileStorage) {
			IPath path = ((LocalFileStorage) element).getFullPath();
			// getFileForLocation maps the absolute path to a workspace file, or gives null when no
			// project holds that location. The exists check also skips a handle whose file is not
			// on disk.
			IFile file = ResourcesPlugin.getWorkspace().getRoot().getFileForLocation(path);
			if (file != null && file.exists()) {
				return new FileEditorInput(file);
			}
			// Outside the workspace the file is opened straight from the local file system through
			// EFS.
			return new FileStoreEditorInput(EFS.getLocalFileSystem().getStore(path));
		}
		if (element instanceof IBreakpoint) {
			IResource resource = ((IBreakpoint) element).getMarker().getResource();
			if (resource instanceof IFile) {
				return new FileEditorInput((IFile) resource);
			}
		}
		return null;
	}

	/**
	 * The workbench's default editor for the file name when it is an editor inside the workbench,
	 * else the default text editor.
	 */
	@Override
	public String getEditorId(IEditorInput input, Object element) {
		String name = null;
		if (element instanceof IFile) {
			name = ((IFile) element).getName();
		} else if (element instanceof LocalFileStorage) {
			name = ((LocalFileStorage) element).getName();
		} else if (element instanceof IBreakpoint) {
			name = ((IBreakpoint) element).getMarker().getResource().getName();
		} else if (input != null) {
			name = input.getName();
		}
		if (name != null) {
			IEditorRegistry registry = PlatformUI.getWorkbench().getEditorRegistry();
			IEditorDescriptor descriptor = registry.getDefaultEditor(name);
			// Only an internal default editor is accepted. For example, a name with no registered
			// editor, or one whose default is an external program, gives DEFAULT_EDITOR_ID.
			if (descriptor != null && descriptor.isInternal()) {
				return descriptor.getId();
			}
		}
		return DEFAULT_EDITOR_ID;
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
	}

	@Override
	public void dispose() {
		fAttributes.clear();
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// No property change alters a label, so viewers never relabel an element just because a
		// property changed.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
	}
}
