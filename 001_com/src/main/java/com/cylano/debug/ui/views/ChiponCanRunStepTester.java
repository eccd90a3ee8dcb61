package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponDebugElement;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.preferences.ChiponDebugPreferenceAssistent;
import com.cylano.debug.ui.DebugUIActivator;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.DebugException;
import org.eclipse.ui.IEditorPart;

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
			
			// Auto-step loop. Each pass schedules a step into after the preference delay in
			// milliseconds, in a job: testers run on the UI thread, which must not sleep or step.
			// It continues only while all four conditions still hold.
			if (thread != null) {	
				// 循环控制跳出，即到hold状态        	
				while(thread.canRunStepData() 
						&& thread.isCanRunStepData()
						&& thread.isCanRunStepSuspendData()
						&& thread.isStepRunning()){
					System.out.println(Messages.ChiponCanRunStepTester_1);
					// Cleared before stepping, so another pass needs the flag set again.
					thread.setCanRunStepData(false);
					IEditorPart editor = DebugUIActivator.getActiveWorkbenchWindow().getActivePage().getActiveEditor();
					if (editor != null) {
						editor.getEditorInput().getName();
					}
				
					final int delay = ChiponDebugPreferenceAssistent.getDebugAutoStepDelay();
					final ChiponThread stepThread = thread;
					Job.create(Messages.ChiponCanRunStepTester_1, monitor -> {
						try {
							// A pause or terminate during the delay ends the auto-step: no step then.
							if (stepThread.isStepRunning()) {
								stepThread.stepInto();
							}

						} catch (DebugException e){
							e.printStackTrace();
						} 
					}).schedule(delay);
				}
				// Reports the state left after the loop ends.
				return thread.canRunStepData();
			}
		}
		return false;
	}

}
