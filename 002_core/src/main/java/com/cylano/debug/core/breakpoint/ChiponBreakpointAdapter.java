package com.cylano.debug.core.breakpoint;

import com.cylano.debug.core.model.ChiponDebugElement;
import com.cylano.debug.core.model.ChiponThread;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.ISuspendResume;
import org.eclipse.debug.ui.actions.IRunToLineTarget;
import org.eclipse.debug.ui.actions.IToggleBreakpointsTarget;
import org.eclipse.debug.ui.actions.RunToLineHandler;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Toggles ChipON line breakpoints in text editors of C and assembler source files, and runs the
 * target to a chosen line through a temporary ChiponRunToLineBreakpoint.
 */
public class ChiponBreakpointAdapter implements IToggleBreakpointsTarget, IRunToLineTarget {

	/**
	 * Deletes the ChiponLineBreakpoint on the selected line of the editor's file, or creates one and
	 * adds it to the breakpoint manager. Lines of the selection are counted from 0, breakpoint
	 * lines from 1.
	 */
	public void toggleLineBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
		ITextEditor textEditor = getEditor(part);
		if (textEditor != null) {
			IResource resource = getResource(textEditor);
			if (resource == null) {
				throw new CoreException(new Status(IStatus.ERROR, "com.cylano.debug.core", Messages.ChiponBreakpointAdapter_0)); //$NON-NLS-1$
			}
			int lineNumber = ((ITextSelection) selection).getStartLine() + 1;
			IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("chipon.debugModel"); //$NON-NLS-1$
			for (int i = 0; i < breakpoints.length; i++) {
				if (breakpoints[i] instanceof ChiponLineBreakpoint) {
					ChiponLineBreakpoint breakpoint = (ChiponLineBreakpoint) breakpoints[i];
					if (breakpoint.getMarker() != null && resource.equals(breakpoint.getMarker().getResource())
							&& breakpoint.getLineNumber() == lineNumber) {
						breakpoint.delete();
						return;
					}
				}
			}
			ChiponLineBreakpoint lineBreakpoint = new ChiponLineBreakpoint(resource, lineNumber, null);
			DebugPlugin.getDefault().getBreakpointManager().addBreakpoint(lineBreakpoint);
		}
	}

	/**
	 * Only text editors on a workspace file that the ChipON model debugs.
	 */
	public boolean canToggleLineBreakpoints(IWorkbenchPart part, ISelection selection) {
		ITextEditor textEditor = getEditor(part);
		return textEditor != null && isChiponSource(getResource(textEditor));
	}

	public void toggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
	}

	public boolean canToggleMethodBreakpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	public void toggleWatchpoints(IWorkbenchPart part, ISelection selection) throws CoreException {
	}

	public boolean canToggleWatchpoints(IWorkbenchPart part, ISelection selection) {
		return false;
	}

	/**
	 * Creates an unregistered ChiponRunToLineBreakpoint on the selected line. The run-to-line
	 * handler installs it on the thread's target (breakpointAdded), resumes the thread, and removes
	 * it again at the next suspend or terminate.
	 */
	public void runToLine(IWorkbenchPart part, ISelection selection, ISuspendResume target) throws CoreException {
		ITextEditor textEditor = getEditor(part);
		if (textEditor != null && target instanceof ChiponDebugElement) {
			IFile file = textEditor.getEditorInput().getAdapter(IFile.class);
			if (file == null) {
				throw new CoreException(new Status(IStatus.ERROR, "com.cylano.debug.core", Messages.ChiponBreakpointAdapter_0)); //$NON-NLS-1$
			}
			int lineNumber = ((ITextSelection) selection).getStartLine() + 1;
			ChiponThread thread = ((ChiponDebugElement) target).getChiponDebugTarget().getThread();
			if (lineNumber > 0 && thread != null) {
				IBreakpoint breakpoint = new ChiponRunToLineBreakpoint(file, lineNumber);
				RunToLineHandler handler = new RunToLineHandler(thread.getDebugTarget(), thread, breakpoint);
				// The thread reports every stop as a client request, which the handler does not take
				// for the end of the run: the first suspend after the resume removes the breakpoint.
				DebugPlugin.getDefault().addDebugEventListener(new IDebugEventSetListener() {
					private boolean resumed;

					public void handleDebugEvents(DebugEvent[] events) {
						for (DebugEvent event : events) {
							if (event.getSource() == thread && event.getKind() == DebugEvent.RESUME) {
								resumed = true;
							} else if ((resumed && event.getSource() == thread && event.getKind() == DebugEvent.SUSPEND
									&& thread.isSuspended()) || thread.isTerminated()) {
								DebugPlugin.getDefault().removeDebugEventListener(this);
								handler.cancel();
								return;
							}
						}
					}
				});
				handler.run(new NullProgressMonitor());
			}
		}
	}

	public boolean canRunToLine(IWorkbenchPart part, ISelection selection, ISuspendResume target) {
		return getEditor(part) != null && target instanceof ChiponDebugElement && target.isSuspended();
	}

	/**
	 * The part itself or its ITextEditor adapter; null for other parts.
	 */
	private ITextEditor getEditor(IWorkbenchPart part) {
		if (part instanceof ITextEditor) {
			return (ITextEditor) part;
		}
		if (part != null) {
			return part.getAdapter(ITextEditor.class);
		}
		return null;
	}

	private static IResource getResource(ITextEditor textEditor) {
		if (textEditor.getEditorInput() == null) {
			return null;
		}
		return textEditor.getEditorInput().getAdapter(IResource.class);
	}

	/**
	 * C sources, headers and assembler sources (.c, .h, .s in any case).
	 */
	static boolean isChiponSource(IResource resource) {
		if (resource == null || resource.getType() != IResource.FILE) {
			return false;
		}
		String extension = resource.getFileExtension();
		return extension != null && (extension.equalsIgnoreCase("c") || extension.equalsIgnoreCase("h") //$NON-NLS-1$ //$NON-NLS-2$
				|| extension.equalsIgnoreCase("s")); //$NON-NLS-1$
	}

	/**
	 * Lets the adapter factory hand out adapters only for editors on ChipON source files.
	 */
	static boolean isChiponEditor(ITextEditor textEditor) {
		return isChiponSource(getResource(textEditor));
	}
}
