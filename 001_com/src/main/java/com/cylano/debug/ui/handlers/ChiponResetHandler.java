/*
 * Resets the Chipon thread behind the active debug context. A launch is swapped for its first
 * debug target, and a target, thread or stack frame each lead to one thread whose reset() is
 * called; any other context, or none, does nothing.
 */
package com.cylano.debug.ui.handlers;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.ui.DebugUITools;

/**
 * Resets the thread of the current debug context (runs to the entry again and reinstalls the
 * breakpoints).
 */
public class ChiponResetHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ChiponThread fThread = null;
		IAdaptable element = DebugUITools.getDebugContext();
		if (element instanceof Launch) {
			// Swapping a launch for its target lets the target branch below find the thread.
			element = ((Launch) element).getDebugTargets()[0];
		}
		if (element instanceof ChiponDebugTarget) {
			fThread = ((ChiponDebugTarget) element).getThread();
		} else if (element instanceof ChiponThread) {
			fThread = (ChiponThread) element;
		} else if (element instanceof ChiponStackFrame) {
			fThread = (ChiponThread) ((ChiponStackFrame) element).getThread();
		}
		if (fThread != null) {
			fThread.reset();
		}
		return null;
	}
}
