package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponDebugElement;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.preferences.ChiponDebugPreferenceAssistent;
import com.cylano.debug.ui.DebugUIActivator;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.DebugException;

/**
 * 按钮状态控制类
 *
 */
public class ChiponCanRunStepTester extends PropertyTester {

	private static final String CAN_RUNSTEP_PROPERTY = "canRunStep";
	@Override
	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		
		if (CAN_RUNSTEP_PROPERTY.equals(property) && receiver instanceof IAdaptable)
		{
			ChiponDebugElement element = ((IAdaptable)receiver).getAdapter(ChiponDebugElement.class);
			
			ChiponThread thread = null;
			
			// Only threads and stack frames qualify; a debug target yields false.
			if (element instanceof ChiponThread) {
				thread = (ChiponThread) element;
			} else if (element instanceof ChiponStackFrame) {
				thread = (ChiponThread)((ChiponStackFrame) element).getThread();
			}
			
			// Auto-step loop. Each pass blocks the caller for the preference delay in milliseconds
			// and then steps into. It continues only while all four conditions still hold.
			if (thread != null) {	
				// 循环控制跳出，即到hold状态        	
				while(thread.canRunStepData() 
						&& thread.isCanRunStepData()
						&& thread.isCanRunStepSuspendData()
						&& thread.isStepRunning()){
					try {
						System.out.println(Messages.ChiponCanRunStepTester_1);
						// Cleared before stepping, so another pass needs the flag set again.
						thread.setCanRunStepData(false);
						DebugUIActivator.getActiveWorkbenchWindow().getActivePage()
								.getActiveEditor().getEditorInput().getName();
					
						final int delay = ChiponDebugPreferenceAssistent.getDebugAutoStepDelay();
						Thread.sleep(delay);
						try {
							thread.stepInto();

						} catch (DebugException e){
							e.printStackTrace();
						} 
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Reports the state left after the loop ends.
				return thread.canRunStepData();
			}
		}
		return false;
	}

}
