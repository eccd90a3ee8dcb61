/*
 * Decides whether one more Chipon breakpoint may be installed on a target. It counts the enabled
 * breakpoints of the chipon.debugModel model in the Eclipse breakpoint manager and compares that
 * count with a shared limit. In debug mode 0 it refuses once the count reaches the limit and shows
 * an information dialog.
 */
package com.cylano.debug.core.breakpoint;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponThread;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * 
 *   judge K32v1 breakpoint limit
 * 
 */
public class IsChiponBreakPointCanInstall {

	/**
	 * Shared by every breakpoint type. setEnabled lowers it to 4 for the duration of its own
	 * install, then sets it back to 5.
	 */
	public  static int hardDebugCountLimit =5;//limit of enabled breakpoints in hardware debug mode
	
	
	public static boolean testIsCaninstall(ChiponDebugTarget target) {
		ChiponThread fThread= target.getThread();
		IBreakpoint[] breakpoints = null;
		if(fThread!=null){
			// The busy flag refuses installs only when the target has a thread.
			if(ChiponDebugTarget.isDebugRevBusy)
			      return false;
		}

		breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("chipon.debugModel");//$NON-NLS-1$


		//count the enabled breakpoints
		if(breakpoints.length!=0)
		{
			int breakpointworkcount =0;
			for(int i = 0;i<breakpoints.length; i++){
				try {
					// A breakpoint whose enabled state cannot be read is left out of the count.
					if(breakpoints[i].isEnabled()){
						breakpointworkcount ++;
					}
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}

			// The limit applies only in debug mode 0. For example, with a limit of 5 and five
			// enabled breakpoints, the install is refused. Which message is shown depends on
			// whether a live thread exists.
			if(target.getDebugMode() == 0 &&
					breakpointworkcount >= hardDebugCountLimit && 
					(fThread == null || fThread.isTerminated()))
			{
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.ChiponBreakpointAdapter_1, Messages.ChiponBreakpointAdapter_2);
				return false;
			}
			else if (target.getDebugMode() == 0 &&
					breakpointworkcount >= hardDebugCountLimit && 
					fThread != null &&
					!fThread.isTerminated() )
			{
				// Both dialogs use the current thread's display, so these refusal paths expect to
				// run on the SWT UI thread.
				MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.ChiponBreakpointAdapter_3, Messages.ChiponBreakpointAdapter_4);
				return false;
			}

		}
		return true;
	}
}
