/*
 * Defines a source-line breakpoint for the Chipon debug model, stored on a workspace marker of
 * type com.cylano.debug.core.marker that holds the line and an optional condition. install runs
 * the shared enabled-count check, then sends a breakpoint command built from a file name and line
 * number, with the condition when one is set. It records the returned point number and reports
 * failures through HandleError. clearRequest uses that number to clear the breakpoint on the
 * target. setEnabled combines the two steps in the same way as the address breakpoint does.
 */
package com.cylano.debug.core.breakpoint;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.model.IChiponEventListener;
import com.cylano.debug.core.protocol.ChipOnClearBreakpointCommand;
import com.cylano.debug.core.protocol.ChiponBreakpointCommand;
import com.cylano.debug.core.protocol.ChiponBreakpointCommandResult;
import com.cylano.debug.core.protocol.ChiponEvent;
import com.cylano.util.communicate.HandleError;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.LineBreakpoint;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

public class ChiponLineBreakpoint extends LineBreakpoint 
	implements IChiponEventListener, IChiponBreakpoint 
{
	
	/**
	 * Outcome of the last install. It is false until an install gets the exact reply "success".
	 */
	private boolean isSuccess;
	private ChiponDebugTarget fTarget;
	private String number="";
	protected IResource fSourceFile;
	private String condition;
	
	
	/**
	 * return Boolean value about breakpoint set success
	 * @return
	 */
	public boolean isSuccess() {
		return isSuccess;
	}
	/**
	 * set the Boolean value if breakpoint is set success
	 * @param isSuccess
	 */
	public void setSucess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
   /**
    * Default constructor is required for the breakpoint manager
    * to re-create persisted breakpoints.
    */
   public ChiponLineBreakpoint() {
      isSuccess = false;
   }

   /**
    * Creates a line breakpoint and its marker in an <code>IWorkspaceRunnable</code>.
    *
    * @param resource file on which to set the breakpoint
    * @param lineNumber line number of the breakpoint
    * @param breakpointCondition condition of the breakpoint, may be null
    * @throws CoreException if unable to create the breakpoint
    */
   public ChiponLineBreakpoint(final IResource resource, final int lineNumber, final String breakpointCondition) throws CoreException
   {
	   Map<String, Object> attributes = new HashMap<>();
	   attributes.put("condition",breakpointCondition);
	   // The marker gets its enabled flag, line, model ID, location and message in one workspace
	   // operation. The condition attribute is written only when it is non-null.
	   IWorkspaceRunnable wr= new IWorkspaceRunnable()
	   {
			public void run(IProgressMonitor monitor) throws CoreException
			{
				IMarker marker= resource.createMarker("com.cylano.debug.core.marker");
				setMarker(marker);
				marker.setAttribute(IBreakpoint.ENABLED, Boolean.TRUE);
				marker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
				marker.setAttribute(IBreakpoint.ID, ChiponLineBreakpoint.this.getModelIdentifier());
				marker.setAttribute(IMarker.LOCATION, resource.getName());
				marker.setAttribute(IMarker.MESSAGE, "Line BreakPoint: "+resource.getName() + " [line: " + lineNumber + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$	
			
				
				if (breakpointCondition != null) {
					marker.setAttribute("condition", breakpointCondition);
					
				}
				// fSourceFile and condition are set only on this path. A breakpoint created with
				// the no-arg constructor relies on its marker instead.
				fSourceFile = resource;
				ChiponLineBreakpoint.this.condition = breakpointCondition; 
			}
		};
		// Runs under the marker scheduling rule for the resource, as the LineBreakpoint base class
		// provides.
		run(getMarkerRule(resource), wr);
   }
   public IResource getfSourceFile() {
	   return fSourceFile;
   }
/**
 * The cached condition wins. Otherwise the marker attribute is read, and "" is returned when it is
 * absent. null comes back only when there is no marker.
 */
public String getCondition() {
		if(condition == null) {
		IMarker marker = getMarker();
		if (marker != null) 
			return marker.getAttribute("condition", "");	
		}
		else {
			return condition;
		}
		return null;
		}
   @Override
   public String getModelIdentifier() {
	   return "chipon.debugModel";//$NON-NLS-1$
   }
   public boolean isRunToLineBreakpoint() {
	   return false;
   }
	@Override
	public String install(DebugElement target) throws Exception {
		
		fTarget=(ChiponDebugTarget)target;
		// The limit check runs first. On refusal the install returns "kf32command fail!" without
		// registering a listener or sending any command.
		if(!IsChiponBreakPointCanInstall.testIsCaninstall(fTarget))
		{
	        isSuccess = false;
	        return "kf32command fail!";
		}
		
		fTarget.addEventListener(this);
		ChiponBreakpointCommandResult result = createRequest(fTarget);
	
		// Any reply other than exactly "success" marks the install as failed and passes the error
		// code and output lines to HandleError.
		if(!result.resultText.equals("success")){
			setSucess(false);
	        // These two refusal lines are removed from the output first, so they are not part of
	        // what HandleError receives.
	        result.resultout.remove("(gdb) kf32command fail!"); //$NON-NLS-1$
	        result.resultout.remove("kf32command fail!"); //$NON-NLS-1$
	        HandleError.getDefault().handleMessage(result.errorCode, result.resultout);
		}
		else{
		 setSucess(true);
		}
		return result.resultText;
		
	}
	/**
	 * Returns the whole command result rather than just its text, so install can read errorCode
	 * and resultout from it. While the target is busy, a local "failed" result with code "0xA1" is
	 * returned and nothing is sent.
	 */
	private ChiponBreakpointCommandResult createRequest(ChiponDebugTarget target) throws Exception {	
		ChiponBreakpointCommandResult result = new ChiponBreakpointCommandResult(null);
		//test if debug process busy
		if(ChiponDebugTarget.isDebugRevBusy){
			result.errorCode = "0xA1";
			result.resultText = "failed";	
			return result;
		}
		
		ChiponBreakpointCommand breakpointCommand;
		
		
		
		// Uses the cached file name when one is present and non-empty. Otherwise it uses the name
		// of the marker's resource, for example when the breakpoint was created with the no-arg
		// constructor.
		if(fSourceFile != null && !fSourceFile.getName().equalsIgnoreCase("")){
			if(getCondition() == null || getCondition().isEmpty()){
				breakpointCommand = new ChiponBreakpointCommand(fSourceFile.getName(), getLineNumber());
			}
			else{
				breakpointCommand = new ChiponBreakpointCommand(fSourceFile.getName(), getLineNumber(),getCondition());
			}
		}else{
			if(getCondition() == null || getCondition().isEmpty())
			breakpointCommand = new ChiponBreakpointCommand(getMarker().getResource().getName(), getLineNumber());
		    else
		    breakpointCommand = new ChiponBreakpointCommand(getMarker().getResource().getName(), getLineNumber(),getCondition());
		}
		
		result = (ChiponBreakpointCommandResult) target.sendCommand(breakpointCommand);
		// The number is stored even for failed replies. clearRequest skips "" and "0" only.
		setNumber(result.pointNo+"");  //$NON-NLS-1$
		return  result;
	
	}

	public DebugElement getDebugTarget() {
		
		return fTarget;
	}
	public void SetDebugTarget(ChiponDebugTarget target) {
		fTarget=target;
		
	}
	@Override
	public void SetDebugTarget(DebugElement target) {
		fTarget=(ChiponDebugTarget)target;
		
	}
	public void remove(ChiponDebugTarget target) throws CoreException {
		// Unlike the address breakpoint, the target reference is kept after removal.
		if(clearRequest(target)){
		  target.removeEventListener(this);
		}
	}
	/**
	 * Returns false without sending anything while the target is busy. Otherwise it clears a real
	 * point number once, resets it to "", and returns true.
	 */
	private boolean clearRequest(ChiponDebugTarget target) throws CoreException {
		if(ChiponDebugTarget.isDebugRevBusy){
			return false;
		}
		if(!getNumber().equals("") && !getNumber().equals("0")){ //$NON-NLS-1$ //$NON-NLS-2$
			ChipOnClearBreakpointCommand command=new ChipOnClearBreakpointCommand(getNumber());
			target.sendCommand(command);
			setNumber(""); //$NON-NLS-1$
		}
		return true;
	}
	/**
	 * Receives target events as a registered listener but takes no action on any of them.
	 */
	@Override
	public void handleEvent(ChiponEvent event) {
		
	
	}
	@Override
	public void setEnabled(boolean enabled) throws CoreException {
		try{
			if (enabled != isEnabled()) 
			{		
			
			if(enabled)
			{
				// With this breakpoint still disabled, the count excludes it. A limit of 4
				// therefore refuses enabling once four others are enabled, and the limit goes back
				// to 5 on both the normal and the exception path.
				IsChiponBreakPointCanInstall.hardDebugCountLimit = 4;
				//judge the count of the debug breakpoint.
				String result = install(getDebugTarget());
				IsChiponBreakPointCanInstall.hardDebugCountLimit = 5;
				// The marker becomes enabled only when the result text contains "success". A
				// refused check or a failed reply leaves it disabled.
				if(result.contains("success"))//when is kf32command fail!, not set enble
					setAttribute(IBreakpoint.ENABLED, enabled);
			}else{
				if(clearRequest((ChiponDebugTarget) getDebugTarget()))
				setAttribute(IBreakpoint.ENABLED, enabled);
			}
				
			}	
		}catch (Exception e)
		{
			// Restores the shared limit before rethrowing the failure as a CoreException.
			IsChiponBreakPointCanInstall.hardDebugCountLimit = 5;
			throw new CoreException(new Status(IStatus.ERROR, "com.cylano.debug.core", 0, e.toString(), e)); //$NON-NLS-1$
		}	
	}
	/**
	 * Does nothing without a target or thread. Otherwise it tells the thread that this breakpoint
	 * caused the suspension.
	 */
	protected void notifyThread() {
		if(fTarget != null) {
			ChiponThread thread = fTarget.getThread();
			if(thread != null)
				thread.suspendedBy(this);
		}
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	//image depends on whether the breakpoint is conditional and enabled
	public Image getImage() {
		// Same four-icon choice as the address breakpoint. It returns null if the marker attribute
		// or enabled state cannot be read.
		Image image = null;
		boolean conditionalExist;
		boolean isEnabled;
		try {
			conditionalExist = !getMarker().getAttribute("condition", "").isEmpty();
			isEnabled = isEnabled();
			
			if(isEnabled){
				if(conditionalExist){
					image = ResourceManager.getPluginImage("com.cylano.debug.core", "icons/dbg16/cnd_br_e.png"); 
				}
				else {
					image = ResourceManager.getPluginImage("com.cylano.debug.core", "icons/dbg16/ln_br_e.png"); 		
				}	
			} else {
			   if(conditionalExist){
					image = ResourceManager.getPluginImage("com.cylano.debug.core", "icons/dbg16/cnd_br_d.png"); 
			   }
			   else{
				   image = ResourceManager.getPluginImage("com.cylano.debug.core", "icons/dbg16/ln_br_d.png");
			   } 
			}
		} catch (CoreException e) {
			e.printStackTrace();
		}
		return image;
	}
	/**
	 * Uses only the cached field and returns "" when no condition was cached.
	 */
	public String GetConditionSet() {
		if(condition == null)
			return "";
		return condition;
	}
   
}
