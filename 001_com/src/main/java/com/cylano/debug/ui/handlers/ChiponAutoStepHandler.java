package com.cylano.debug.ui.handlers;

import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.ui.DebugUITools;

/**
 * Starts auto-stepping: sets the thread's auto-step flags and steps into once. Each later
 * step-into suspend re-evaluates ChiponCanRunStepTester, which steps again while the flags stay
 * set; any other run-control action or a client suspend clears them.
 */
public class ChiponAutoStepHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		ChiponThread fThread = null;
		IAdaptable element = DebugUITools.getDebugContext();
		if (element instanceof ChiponThread) {
			fThread = (ChiponThread) element;
		} else if (element instanceof ChiponStackFrame) {
			fThread = (ChiponThread) ((ChiponStackFrame) element).getThread();
		}
		if (fThread != null) {
			fThread.setStepRunning(true);
			fThread.setCanRunStepSuspendData(true);
			try {
				fThread.stepInto();
			} catch (DebugException e) {
				throw new ExecutionException(e.getMessage(), e);
			}
		}
		return null;
	}
}
