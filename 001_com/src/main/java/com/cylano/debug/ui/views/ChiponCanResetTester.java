/*
 * Decides the "canReset" property for reset commands by finding the ChipON thread behind the
 * receiver and answering with that thread's canResetData(). Any other property, a receiver that is
 * not IAdaptable, or a receiver with no thread found gives false.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponDebugElement;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * 判断是否能够复位
 *
 */
public class ChiponCanResetTester extends PropertyTester {

	private static final String CAN_RESET_PROPERTY = "canReset"; //$NON-NLS-1$

	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		
		if (CAN_RESET_PROPERTY.equals(property) && receiver instanceof IAdaptable)
		
		{
			// The adapter is checked first; the receiver's own type is tried only when the adapter
			// is not a target, thread or stack frame.
			ChiponDebugElement element = ((IAdaptable)receiver).getAdapter(ChiponDebugElement.class);
			
			ChiponThread thread = null;
			
			if (element instanceof ChiponDebugTarget) {
				thread = ((ChiponDebugTarget)element).getThread();
			} else if (element instanceof ChiponThread) {
				thread = (ChiponThread) element;
			} else if (element instanceof ChiponStackFrame) {
				thread = (ChiponThread)((ChiponStackFrame) element).getThread();
			} else if (receiver instanceof ChiponDebugTarget) {
				thread = ((ChiponDebugTarget)receiver).getThread();
			} else if (receiver instanceof ChiponThread) {
				thread = (ChiponThread) receiver;
			} else if (receiver instanceof ChiponStackFrame) {
				thread = (ChiponThread) ((ChiponStackFrame) receiver).getThread();
			} else if(receiver instanceof Launch){
				// 获取启动项的调试目标
				Launch lc = (Launch)receiver;
				IDebugTarget[] targets = lc.getDebugTargets();
				// For a launch, only its first debug target is consulted, if it is a ChipON one.
				if (targets.length > 0 && targets[0] instanceof ChiponDebugTarget) {
					ChiponDebugTarget target = (ChiponDebugTarget)targets[0];
					thread = target.getThread();
				}
			} 
			
			if (thread != null) {
				// The answer comes from the thread's own state, so it changes only when the
				// thread's reset data does.
				return thread.canResetData();
			}
		}
		
		// Also reached for launches with no targets or whose first target is not a
		// ChiponDebugTarget.
		return false;
	}

}
