/*
 * Defines a breakpoint that targets a code address string instead of a source line, for the Chipon
 * debug model. The address and optional condition are stored on a workspace marker of type
 * com.cylano.debug.core.addrMarker and are also cached in fields. install first runs the shared
 * enabled-count check in IsChiponBreakPointCanInstall, then sends a breakpoint command for
 * "*"+address and keeps the breakpoint number the target returns. clearRequest later uses that
 * number to clear the breakpoint, so install has to succeed before a clear sends anything.
 * setEnabled ties both steps to the marker's enabled flag. Both steps are refused while the static
 * ChiponDebugTarget.isDebugRevBusy flag is set.
 */
package com.cylano.debug.core.breakpoint;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.model.IChiponEventListener;
import com.cylano.debug.core.protocol.ChipOnClearBreakpointCommand;
import com.cylano.debug.core.protocol.ChiponBreakpointCommand;
import com.cylano.debug.core.protocol.ChiponBreakpointCommandResult;
import com.cylano.debug.core.protocol.ChiponDebuggerSuspendedEvent;
import com.cylano.debug.core.protocol.ChiponEvent;
import com.cylano.debug.core.protocol.ChiponRunControlEvent;
import com.cylano.debug.core.protocol.ChiponSuspendedEvent;

import java.util.HashMap;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.Breakpoint;
import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wb.swt.ResourceManager;

/**
 * 
 *  replace line breakpoint use address breakpoint
 * 
 */
public class ChiponAddrBreakpoint extends Breakpoint implements IChiponBreakpoint ,IChiponEventListener{
	private ChiponDebugTarget fTarget;
	// add a new constructor and attributes
	// 添加一个新构造函数和属性
	private String number="";
	/**
	 * Set only by the resource constructor or setfSourceFile, and only handed out through
	 * getfSourceFile.
	 */
	protected IResource fSourceFile ;
	/**
	 * Outcome of the last install: true only when the target's result text was exactly "success".
	 * A refused limit check or any other reply sets it to false.
	 */
	private boolean isSuccess = false;
	
	//record the address & condition
	//记录断点的地址或条件
	private String address;
	/**
	 * The address and condition fields are filled by the resource constructor; address can also be
	 * set through setAddress. While either is null, its getter reads the value from the marker
	 * instead, which is what happens after the no-arg constructor.
	 */
	private String condition; 
	
	
	/**
	 * return Boolean value about breakpoint set success
	 * 返回设置断点是否成功的布尔变量
	 * @return
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	/**
	 * set Boolean value if breakpoint set success
	 * 设置断点是否成功布尔变量
	 */
	public void setSucess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	/**
	 * return the address when create a new breakpoint
	 * 当创建一个新的断点的时候，返回断点的地址
	 * @return
	 */
	public String getAddress() {
		// The cached field wins when set. Otherwise the marker's LOCATION attribute is returned,
		// which may itself be null. With no marker at all the result is null.
		if(address == null) {
			IMarker marker = getMarker();
			if (marker != null) {return marker.getAttribute(IMarker.LOCATION, null);}
		}
		else {
			return address;
		}
		return null;
		
	}
	/**
	 * return the condition when create a new breakpoint
	 * 当创建一个新的断点的时候返回断点的相应的条件
	 * @return
	 */
	public  String getCondition() {
		// Same lookup as getAddress, but a marker without the attribute yields "" rather than
		// null. null comes back only when both the field and the marker are missing, and
		// createRequest treats null and "" alike as "no condition".
		if(condition == null) {
		IMarker marker = getMarker();
		if (marker != null) {return marker.getAttribute("condition", "");}	
		}
		else {
			return condition;
		}
		return null;
		}
	
	/**
	 * Default constructor, required for extension point use.
	 */
	public ChiponAddrBreakpoint() {
	}

	
	/**
	 * Builds the marker's attribute set in this map first. The runnable then creates the marker,
	 * applies the map and caches the resource, address and condition in the fields.
	 */
	public ChiponAddrBreakpoint(final IResource resource, final String addr, final String breakpointCondition) throws DebugException {
		HashMap<String, Object> attributes= new HashMap<String, Object>(10);
	
		attributes.put(IBreakpoint.ENABLED, Boolean.TRUE);
		attributes.put(IBreakpoint.ID, "com.cylano.debug.core");
	 
		attributes.put(IMarker.LOCATION, addr);
		attributes.put(IMarker.MESSAGE, "Address: " + addr); //$NON-NLS-1$
		attributes.put(IMarker.CHAR_START, new Integer(-1));
		attributes.put(IMarker.CHAR_END, new Integer(-1));
		attributes.put("condition", breakpointCondition);
		
		
		// Each marker change is made inside one workspace runnable, so the marker is created and
		// filled in a single workspace operation.
		IWorkspaceRunnable wr= new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException 
			{
				IMarker marker= resource.createMarker("com.cylano.debug.core.addrMarker");
				setMarker(marker);
				marker.setAttribute(IBreakpoint.ENABLED, Boolean.TRUE);
				marker.setAttribute(IMarker.MESSAGE, "Addr: " + addr); //$NON-NLS-1$
				marker.setAttribute(IMarker.LINE_NUMBER, addr);
				
				setAttribute(IMarker.LOCATION, addr);
				
				if (breakpointCondition != null) {
					marker.setAttribute("condition", breakpointCondition);
				}
			
				// The map holds MESSAGE as "Address: " + addr, so the next line writes "Addr: " +
				// addr again to keep that form as the final message.
				ensureMarker().setAttributes(attributes);
				ensureMarker().setAttribute(IMarker.MESSAGE, "Addr: " + addr);
				ChiponAddrBreakpoint.this.fSourceFile = resource;
				
				ChiponAddrBreakpoint.this.address = addr;
				
			 ChiponAddrBreakpoint.this.condition = breakpointCondition;    
			
			}
		};
		// The fields are assigned inside the runnable, so they are only set once the workspace
		// operation has finished without error.
		run(wr);
	}

	public IResource getfSourceFile() {
		return fSourceFile;
	}
	
	
	public boolean isRunToLineBreakpoint() {
		return false;
	}
	/**
	 * Runs the runnable with no progress monitor and rethrows any CoreException as a
	 * DebugException carrying the same status.
	 */
	protected void run(IWorkspaceRunnable wr) throws DebugException {
		try {
			ResourcesPlugin.getWorkspace().run(wr, null);
		} catch (CoreException e) {
			throw new DebugException(e.getStatus());
		}
	}
	@Override
	public String getModelIdentifier() {
		
		return "chipon.debugModel";//$NON-NLS-1$
	}
	@Override
	public void handleEvent(ChiponEvent event) {
		// Only suspension events whose reason is exactly "breakpoint" go on to handleHit. Every
		// other event is ignored.
		if(event instanceof ChiponSuspendedEvent || event instanceof ChiponDebuggerSuspendedEvent) {
			ChiponRunControlEvent rcEvent = (ChiponRunControlEvent)event;
			if(rcEvent.fReason.equals("breakpoint"))
				handleHit(rcEvent);
		}
	}
		
	
	private void handleHit(ChiponRunControlEvent event) {
	}
	/**
	 * Tells the target's thread that this breakpoint suspended it. Does nothing when there is no
	 * target yet or the target has no thread.
	 */
	protected void notifyThread() {
		if(fTarget != null) {
			ChiponThread thread = fTarget.getThread();
			if(thread != null)
				thread.suspendedBy(this);
		}
	}
	@Override
	public String  install(DebugElement target) throws Exception {
		// The target is stored before the limit check, so getDebugTarget returns it even when the
		// install is refused.
		fTarget =(ChiponDebugTarget)target;
		
		//judge the count of the debug breakpoint.
		if(!IsChiponBreakPointCanInstall.testIsCaninstall(fTarget))
		{
			isSuccess = false;
	        return "kf32command fail!";
		}
	
		// The breakpoint registers as an event listener only after the limit check passes. A
		// refused install therefore leaves no listener behind.
		fTarget.addEventListener(this);
		String  result = createRequest(fTarget);
		// An exact match is needed for isSuccess, while setEnabled only checks whether the result
		// text contains "success".
		if(!result.equals("success")){
		     isSuccess = false;
		}
		else{
		 isSuccess = true;
		}
		return result;
	}
	
	private String createRequest(ChiponDebugTarget target) throws Exception {
		ChiponBreakpointCommandResult result = new ChiponBreakpointCommandResult(null);
		
		// While the target is busy, nothing is sent: a result with error code "0xA1" and text
		// "failed" is built locally. The number stays unchanged.
		if(ChiponDebugTarget.isDebugRevBusy){
			result.errorCode = "0xA1";
			result.resultText = "failed";	
			return result.resultText;
		}
		ChiponBreakpointCommand breakpointCommand;
		
		// Address "1000" with no condition gives the command argument "*1000". A non-empty
		// condition is passed as a second argument.
		if(getCondition() == null || getCondition().isEmpty()){
		 breakpointCommand = new ChiponBreakpointCommand("*" + getAddress());
		}	
		else {
		 breakpointCommand = new ChiponBreakpointCommand("*" + getAddress(),getCondition());
		}
		
		result = (ChiponBreakpointCommandResult) target.sendCommand(breakpointCommand);
		
	   // The returned point number is kept as text, for example 3 becomes "3". clearRequest treats
	   // "" and "0" as "nothing installed".
	   setNumber(result.pointNo+"");
	   return  result.resultText;
	   
		
	}
	@Override
	public void setEnabled(boolean enabled) throws CoreException {
		try{
			// Calling with the current state does nothing, so no command is sent twice.
			if (enabled != isEnabled()) 
			{		
			
			if(enabled)
			{
				//judge the count of the debug breakpoint.
				IsChiponBreakPointCanInstall.hardDebugCountLimit = 4;
				// While enabling, this breakpoint is still disabled and so is not among the
				// counted ones. The check runs with a limit of 4, which refuses enabling once four
				// other breakpoints of the model are enabled. The limit goes back to 5 right
				// after.
				String result = install(getDebugTarget());
				IsChiponBreakPointCanInstall.hardDebugCountLimit = 5;
				// A refused check returns "kf32command fail!", which lacks "success", so the
				// marker stays disabled.
				if(result.contains("success"))//when is kf32command fail!, not set enble
					setAttribute(IBreakpoint.ENABLED, enabled);
			}else{
				// The marker is disabled only if the clear was allowed. While the target is busy
				// the breakpoint stays enabled.
				if(clearRequest((ChiponDebugTarget) getDebugTarget()))
				setAttribute(IBreakpoint.ENABLED, enabled);
			}
				
			}	
		}catch (Exception e)
		{
			// Restores the shared limit when install throws, so the lowered value of 4 does not
			// stay in place.
			IsChiponBreakPointCanInstall.hardDebugCountLimit = 5;
			throw new DebugException(new Status(IStatus.ERROR, "com.cylano.debug.core", 0, e.toString(), e)); //$NON-NLS-1$
		}	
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
	/**
	 * Only when the clear is allowed does the breakpoint stop listening and forget its target.
	 * Otherwise nothing changes, and remove can be called again later.
	 */
	public void remove(ChiponDebugTarget target) throws CoreException {
		if(clearRequest(target)){
		target.removeEventListener(this);
		fTarget = null;
		}
	}
	
	private boolean clearRequest(ChiponDebugTarget target) throws CoreException {
		// Refuses while the target is busy and returns false, so callers leave their state as it
		// is.
		if(ChiponDebugTarget.isDebugRevBusy){
			return false;
		}
		// A clear is sent only for a real point number, and the number is reset to "" so a second
		// call sends nothing.
		if(!getNumber().equals("") && !getNumber().equals("0")){
		ChipOnClearBreakpointCommand command = new ChipOnClearBreakpointCommand(getNumber());
		target.sendCommand(command);
		setNumber("");
		}
		return true;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
	public ChiponDebugTarget getfTarget() {
		return fTarget;
	}
	public void setfTarget(ChiponDebugTarget fTarget) {
		this.fTarget = fTarget;
	}
	public void setfSourceFile(IResource fSourceFile) {
		this.fSourceFile = fSourceFile;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public void setAddress(String address) {
		this.address = address;
	}
   //this method this judge if the breakpoint is conditional or not
   //override the  breakpoint's image due to the breakpoint if it is conditional or not
	public Image getImage() {
		Image image = null;
		
		boolean conditionalExist;
		boolean isEnabled;
		try {
			
			// Picks one of four icons from two facts: whether the condition is non-empty and
			// whether the breakpoint is enabled. If the marker cannot be read, the result is null.
			conditionalExist = !getMarker().getAttribute("condition", "").isEmpty();
			isEnabled = isEnabled();
			//if it is enable
			if(isEnabled){
				if(conditionalExist){
					image = ResourceManager.getPluginImage("com.cylano.debug.core", "icons/dbg16/cnd_br_e.png"); 
				}
				else {
					image = ResourceManager.getPluginImage("com.cylano.debug.core", "icons/dbg16/ln_br_e.png"); 		
				}	
			} 
			//else if it is disable
			else {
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
	//return the condition which is set from user to the current breakpoint
	//如果这个用户不设置条件，那么将返回一个空的字符串
	public String GetConditionSet() {
		// Reads only the cached field, never the marker, and returns "" when no condition was
		// cached.
		if(condition == null)
			return "";
		return condition;
	}
	
}
