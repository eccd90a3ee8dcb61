/*
 * Toggles the ISA step mode of one ChipON debug thread picked from what the user is working on.
 * The first element of the active page's selection is tried as a debug target, thread or stack
 * frame. When it matches none of these, the debug view's current context is tried the same way,
 * and a launch is also accepted there. The thread that is found gets a single switchISAStepMode
 * call, and with no thread nothing happens.
 */
package com.cylano.debug.ui.handlers;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * 切换选中调试线程的ISA单步模式
 */
public class SetStepISADiaplasisHandler extends AbstractHandler{
    
    /**
     * Set again on every execute call, so it only ever holds the thread chosen by the latest run
     * of the command.
     */
    private ChiponThread fThread;

    public Object execute(ExecutionEvent event) throws ExecutionException {
        // Cleared first so that when nothing matches, the thread from an earlier run is not
        // toggled again.
        fThread = null;
        
        // Any other selection than a structured one, such as an editor's text selection, gives no
        // element, so the debug context below is used.
        ISelection selection = HandlerUtil.getActiveWorkbenchWindow(event).getActivePage().getSelection();//得到选中对象
        Object element = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;//得到选中的第一个对象
        
		if ( element instanceof ChiponDebugTarget )
		{
			fThread = ((ChiponDebugTarget)element).getThread();
		}
		else if (element instanceof ChiponThread) {
			fThread =  (ChiponThread )element;
		}
		else if (element instanceof ChiponStackFrame) {
			fThread = (ChiponThread) ((ChiponStackFrame)element).getThread();
		}
		else
		{
			// Reached for a null element or any other type, for example a variable or a launch
			// picked in the view.
			element = (Object)DebugUITools.getDebugContext(); 
	        if (element instanceof Launch) {
	        	Launch lc = (Launch)element;
	        	// For a launch, only the first debug target's thread is used, if it is a ChipON one.
	        	if (lc.getDebugTargets().length > 0 && lc.getDebugTargets()[0] instanceof ChiponDebugTarget) {
	        		ChiponDebugTarget target = (ChiponDebugTarget)lc.getDebugTargets()[0];
	        		fThread = target.getThread();
	        	}
	        }
	        else if (element instanceof ChiponDebugTarget ) {
	        	fThread = ((ChiponDebugTarget)element).getThread();
	        }
	        else if (element instanceof ChiponThread) {
	        	fThread =  (ChiponThread) element;
	        }
	        else if (element instanceof ChiponStackFrame) {
	        	fThread = (ChiponThread) ((ChiponStackFrame)element).getThread();
	        }
        }
        
        if (null != fThread) {
        	fThread.switchISAStepMode();
        }
        
        return null;
    }
    
}
