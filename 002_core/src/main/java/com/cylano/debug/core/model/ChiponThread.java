/*
 * Implements the Eclipse IThread for a gdb-driven debug target, turning step, resume, suspend,
 * reset and terminate requests into protocol commands and Eclipse debug events. Each control
 * method writes a single-character code to the target's PipedWriter and starts a TimeOutThread2
 * watchdog. It then sends a command through sendCommand, inspects the returned
 * ChiponStopLocationCommandResult and writes a follow-up code. Run-control events reach
 * handleEvent once start() has registered the thread as a listener; they update the suspended
 * flag, rebuild the single stack frame and fire Eclipse resume or suspend events. Static lists
 * hold data shared by every instance, and per-view input flags are re-enabled whenever the thread
 * suspends.
 */
package com.cylano.debug.core.model;

import com.cylano.chiponide.core.chipondescription.IEntry;
import com.cylano.chiponide.core.paths.ChipOnPath;
import com.cylano.chiponide.core.paths.win32.SystemPathsWin32;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.debug.core.breakpoint.ChiponLineBreakpoint;
import com.cylano.debug.core.protocol.ChipOnClearBreakpointCommand;
import com.cylano.debug.core.protocol.ChiponBreakpointCommand;
import com.cylano.debug.core.protocol.ChiponBreakpointCommandResult;
import com.cylano.debug.core.protocol.ChiponDebuggerRunEvent;
import com.cylano.debug.core.protocol.ChiponEvent;
import com.cylano.debug.core.protocol.ChiponFrameData;
import com.cylano.debug.core.protocol.ChiponPrintResetCommand;
import com.cylano.debug.core.protocol.ChiponResumeCommand;
import com.cylano.debug.core.protocol.ChiponRunControlEvent;
import com.cylano.debug.core.protocol.ChiponRunEvent;
import com.cylano.debug.core.protocol.ChiponSoftResetCommand;
import com.cylano.debug.core.protocol.ChiponStackCommand;
import com.cylano.debug.core.protocol.ChiponStackCommandResult;
import com.cylano.debug.core.protocol.ChiponStepIntoCommand;
import com.cylano.debug.core.protocol.ChiponStepOverCommand;
import com.cylano.debug.core.protocol.ChiponStepReturnCommand;
import com.cylano.debug.core.protocol.ChiponStopLocationCommandResult;
import com.cylano.debug.core.protocol.ChiponSuspendedEvent;
import com.cylano.debug.core.protocol.ChiponTerminateCommand;
import com.cylano.util.communicate.HandleError;
import com.cylano.util.communicate.WriteMessage;

import java.io.IOException;
import java.io.PipedWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.model.IBreakpoint;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;

public class ChiponThread extends ChiponDebugElement implements IThread ,IChiponEventListener {
	private boolean isNeedLoadDisassembly;
	
	public boolean getIsNeedLoadDisassembly() {
		return isNeedLoadDisassembly;
	}

	public void setIsNeedLoadDisassembly(boolean isNeedLoadDisassembly) {
		this.isNeedLoadDisassembly = isNeedLoadDisassembly;
	}

	//表达式1是否输入
	private boolean canSetInputExpression1;
	
	public boolean isCanSetInputExpression1() {
		return canSetInputExpression1;
	}


	/**
	 * setSuspended sets this, and the other two expression flags, to true on every suspend;
	 * nothing in this class sets them back to false.
	 */
	public void setCanSetInputExpression1(boolean canSetInputExpression1) {
		this.canSetInputExpression1 = canSetInputExpression1;
	}


	//表达式2是否输入
	private boolean canSetInputExpression2;
	
	public boolean isCanSetInputExpression2() {
		return canSetInputExpression2;
	}


	public void setCanSetInputExpression2(boolean canSetInputExpression2) {
		this.canSetInputExpression2 = canSetInputExpression2;
	}


	//表达式3是否输入
	private boolean canSetInputExpression3;
	
	public boolean isCanSetInputExpression3() {
		return canSetInputExpression3;
	}


	public void setCanSetInputExpression3(boolean canSetInputExpression3) {
		this.canSetInputExpression3 = canSetInputExpression3;
	}
	/**
	 * Guarded by this object's monitor: written in the synchronized setSuspended and read inside a
	 * synchronized block in isSuspended.
	 */
	private boolean fSuspended= false;
	private String addr; 
	//存储器1是否输入
	private boolean canSetInputMemory1;
	//存储器2是否输入
	private boolean canSetInputMemory2;
	//存储器3是否输入
	private boolean canSetInputMemory3;
	//存储器4是否输入
	private boolean canSetInputMemory4;
	// 寄存器是否被输入
	private boolean canSetInputRegister;
	//倚点寄存器是否可设置
	private boolean canSetInputFloatRegister;
	//是否可通过源码或则地址单步运行
	private boolean canRunStepData =false;
	//是否可通过源码或则地址单步运行
	private boolean canRunStepSuspendData =false;
		
	/**
	 * These lists are static, so all instances and any view that reads them share one copy; this
	 * class only returns romDataList and eepromDataList and never fills any of them.
	 */
	public static List<ChiponRomData> romDataList ;
	public static List<IEntry> currentRegister;
	public static List<IEntry> currentFloatRegister;
	public static List<IEntry> currentModule;
	public static List<ChiponEEData> eeDataList;
	public static List<ChiponEEpromData> eepromDataList;
	public static List<ChiponCurrencyRegisterData> DataList;
	public static List<ChiponCurrencyFloatRegisterData> fDataList;
	public static List<ChiponWatchpointData> watchpointDatas;
	/**
	 * setSuspended resets both flags to false on every suspend; other code changes them only
	 * through the setters.
	 */
	private boolean updateCurRegister = false;
	private boolean updateCurFloatRegister = false;
	/**
	 * The only frame this thread reports; setSuspended rebuilds it from a stack command result
	 * each time the thread suspends.
	 */
	private ChiponStackFrame fStackframe;
	/**
	 * Toggled by switchISAStepMode; when true, stepInto and stepOver in non-assembly projects send
	 * the instruction-level commands stepi and nexti instead of step and next.
	 */
	private boolean isStepModeISA= false;
	/**
	 * Pipe writer taken from the target at construction; the control methods signal their progress
	 * by writing single characters to it.
	 */
	private PipedWriter out =null;
	public static List<ChiponLabelData> labelDataList = new ArrayList<ChiponLabelData>();
	public static Map <String, Integer > locationData = new HashMap<String, Integer>();
	
	/**
	 * Result of the most recent stop-location command. The step methods read its fileLocation to
	 * choose the next command, and handleHit and setSuspended build frame data from it, so each
	 * command that replaces it changes what the next suspend shows.
	 */
	public ChiponStopLocationCommandResult locationCommandResult;
	/**
	 * Per-frame variable cache; besides being a synchronized map, it is locked explicitly in the
	 * accessors, and resumed() clears it on every resume.
	 */
	private Map<IStackFrame, IVariable[]> fVariables= Collections.synchronizedMap(new HashMap<IStackFrame, IVariable[]>());
	
	/**
	 * Set by suspendedBy and cleared at the start of every run-control event, so getBreakpoints
	 * reports a breakpoint only until the target moves again.
	 */
	private IBreakpoint fBreakpoint;
	
	//暂停时错误信息
	private String fErrorEvent ;
	
	private boolean fStepping=false;
	/**
	 * Set by suspend(); when resume() returns while this is true, it skips its completion message
	 * and then clears the flag.
	 */
	private boolean hSuspend=false;
	private boolean canSetInputMemory;
	//Watchpoint是否可输入（停操作才可输入）
	private boolean canSetInputWatchpoint =false;
	private boolean canSetInputACCX=false;
	private boolean canSetInputBlockEE;
	private boolean canSetInputEEprom;
	private boolean canSetInputCurrencyRegister;
	private boolean canSetInputCurrencyFloatRegister;
	private boolean canSetInputLabel;
	
	/**
	 * True while a run or step command is in flight. suspend() uses it to choose between only
	 * writing to the pipe and interrupting gdb, and terminate() uses it to decide whether to
	 * suspend first.
	 */
	private boolean isRun =false;
	private boolean stepRunning = false;
	
	/**
	 * A single volatile flag shared by every watchdog of this thread: each TimeOutThread2
	 * constructor clears it, and setting it stops whichever watchdog is polling, including one
	 * created earlier that has not yet exited.
	 */
	public volatile boolean TimeOutThread2_setStop;
	/**
	 * Watchdog that polls until the shared stop flag is set. Once the wall clock passes the
	 * deadline, it flags the timeout on the target, records isWatchTimeOut, then either kills gdb
	 * or interrupts it and stops itself. For example, a timeout property of 5 gives a deadline
	 * 5000 ms after the watchdog was created.
	 */
	public class TimeOutThread2 extends Thread{
		/**
		 * An absolute deadline in milliseconds since the epoch, not a duration.
		 */
		long timeoutvalue;
		/**
		 * Read by the control method after its command returns, to suppress the completion message
		 * when the watchdog already fired.
		 */
		boolean isWatchTimeOut;
		/**
		 * True selects KillGdbforExit (used by terminate); false selects KillGdbforPause (used by
		 * the step methods and suspend).
		 */
		boolean closeOrPauseMode=false;
		
		TimeOutThread2(long timeout){
			timeoutvalue=timeout;
			TimeOutThread2_setStop=false;
			isWatchTimeOut=false;
		}
		
		@Override public void run() {
			while(!TimeOutThread2_setStop){
		        try {
		            // Because of this 50 ms polling interval, a timeout can fire up to about 50 ms
		            // after the deadline.
		            Thread.sleep(50);
		        } catch (InterruptedException ex) {
		        }
		        //判断是否超时  
		        if (System.currentTimeMillis()>timeoutvalue){
		        	// Any exception from the kill path still sets the stop flag and returns, so a
		        	// watchdog acts on a timeout at most once.
		        	try{
		        		((ChiponDebugTarget)getDebugTarget()).setSendTimeOut=true;
		        		System.out.print("Thread Control timeout!\r\n");  
		        		isWatchTimeOut=true;
		        		if(closeOrPauseMode){
		        			KillGdbforExit();
		        		}else{
		        			KillGdbforPause();
		        		}
		        		TimeOutThread2_setStop=true;
		        		return;
		        	}catch (Exception e) { 
		        		TimeOutThread2_setStop=true;
		        		return;
		        	}

		        }
			}
		}
	}
	
	public boolean isStepRunning() {
		return stepRunning;
	}

	public void setStepRunning(boolean stepRunning) {
		this.stepRunning = stepRunning;
	}

	
	/**
	 * Constructs a thread for the given target.
	 * 
	 * @param target debug target
	 */
	public ChiponThread(ChiponDebugTarget target) {
		super(target);
		// Cached once here; getWriter instead asks the target for its pipe on each call.
		out=target.getPipedWriter();
	}
	
	public ChiponStopLocationCommandResult getLocationCommandResult() {
		return locationCommandResult;
	}

	public void setLocationCommandResult(ChiponStopLocationCommandResult locationCommandResult) {
		this.locationCommandResult = locationCommandResult;
	}

	//判断当前寄存器是否更新
	public boolean isUpdateCurRegister() {
		return updateCurRegister;
	}
	//判断当前倚点寄存器是否更新
	public boolean isUpdateCurFloatRegister() {
		return updateCurFloatRegister;
	}
	public boolean isCanSetInputACCX() {
		return canSetInputACCX;
	}
	
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	
	public void setCanSetInputACCX(boolean canSetInputACCX) {
		this.canSetInputACCX = canSetInputACCX;
	}

	public void setUpdateCurRegister(boolean updateCurRegister) {
		this.updateCurRegister = updateCurRegister;
	}

	public void setUpdateCurFloatRegister(boolean updateCurFloatRegister) {
		this.updateCurFloatRegister = updateCurFloatRegister;
	}
	
	protected void setVariables(IStackFrame frame, IVariable[] variables) {
		synchronized (fVariables) {
			fVariables.put(frame, variables);
		}
	}
	public   PipedWriter getWriter()
	{
		return getChiponDebugTarget().getPipedWriter();
	}
	
	/**
	 * Returns an empty array, never null, for a frame with no cached variables, for example right
	 * after resumed() has cleared the cache.
	 */
	protected IVariable[] getVariables(IStackFrame frame) {
		synchronized (fVariables) {
			IVariable[] variables = fVariables.get(frame);
			if (variables == null) {
				return new IVariable[0];
			}
			return variables;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IThread#canResume()
	 */
	public boolean canResume() {
		return isSuspended() && !isTerminated();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IThread#canSuspend()
	 */
	public boolean canSuspend() {
		return !isTerminated() && !isSuspended();
	}

	public boolean isSuspended() {
		// Once the target has terminated, this reports false whatever fSuspended holds, so
		// canResume, canStepInto and the other predicates that use it all turn false.
		if (getDebugTarget().isTerminated())
			return false;
		synchronized (this) {
			return fSuspended;
		}
	}


	/**
	 * Direct step into
	 * @param strCommand
	 * @throws DebugException
	 */
	public void manual(String strCommand) throws DebugException
	{
		try{
			// Sends the caller's raw command text wrapped as a step-into command; any exception,
			// including one from a null result, is swallowed without notice.
			locationCommandResult= (ChiponStopLocationCommandResult) sendCommand(new ChiponStepIntoCommand(strCommand));
			if ( locationCommandResult.resultText.equals("failed")) {
				// Failure codes outside these four are reported and end the method. The four
				// listed codes are reported and then fall through to the success check below, so a
				// failed "0xd4" result still ends with 'm' being written.
				if(!locationCommandResult.errorCode.equalsIgnoreCase("0xe6") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd5") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd4") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd3")){
					HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
					return;
				}else{
					HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);	
				}
			}
			// Any result other than "success" writes 'm'; a success whose output contains a "stop
			// at" line writes 'h', and a success without one writes nothing.
			if(locationCommandResult.resultText==null || !locationCommandResult.resultText.equals("success"))
			{
				out.write('m');
				return;
			}
			for (String str : locationCommandResult.resultout){
                if(str.contains("stop at")){
                	out.write('h');
					return;  
                }
            }
		}
		catch(Exception e){
		}
	}
	
	
	/**
	 *Step into
	 * @throws DebugException
	 * @see org.eclipse.debug.core.model.IThread#stepInto()
	 */
	public void stepInto() throws DebugException {
		boolean istimeOut=false;
		// Marks the thread as running so that a suspend() issued during the step interrupts gdb
		// instead of only writing to the pipe.
		isRun=true;
		WriteMessage.getDefault().writeMessage(Messages.ChiponThread_7);
		//进入命令
		try {
			// Written before the watchdog starts and the command is sent, so the reader of the
			// pipe sees the step begin even if the timeout property later fails to parse.
			out.write('s');
		} catch (Exception e1) {
			e1.printStackTrace();
		}		
		
		//使能超时检测线程
		TimeOutThread2 watchdog = new TimeOutThread2(System.currentTimeMillis()+Integer.parseInt(ProjectPropertyManager.getPropertyManager(((ChiponDebugTarget)getDebugTarget()).getfProject()).getProjectProperties().getfDebugStepInTimeout())*1000);
		watchdog.start();
		// Pause mode: on timeout the watchdog interrupts gdb instead of killing it; the field
		// already defaults to false when start() runs.
		watchdog.closeOrPauseMode=false;
		
		// Assembly projects and ISA mode always send stepi. Otherwise stepi is sent only when the
		// previous stop file equals "../phonily_name"; a null previous result or an empty location
		// list falls back to step.
		if(getChiponDebugTarget().getProjectType().equals("ASMProject")){
			locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepIntoCommand("stepi"));
		}else{
			if(isStepModeISA==true){
				locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepIntoCommand("stepi"));
			}
			else
			{
				if(locationCommandResult!=null){
					if(!locationCommandResult.fileLocation.isEmpty()){
						if(locationCommandResult.fileLocation.get(0).equalsIgnoreCase("../phonily_name")){
							locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepIntoCommand("stepi"));
						}else{
							locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepIntoCommand("step"));
						}
					}else{
						locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepIntoCommand("step"));
					}
				}else{
					locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepIntoCommand("step"));
				}
			}
		}

		// The timeout flag is sampled before the shared stop flag is set, so a watchdog that fired
		// during the command suppresses the final message.
		if(watchdog.isWatchTimeOut==true){
			istimeOut=true;
		}
		
		TimeOutThread2_setStop=true;
		isRun=false;
		
		
		// Codes outside the four listed are reported, and 'h' is written before returning. The
		// listed codes are reported but continue on to the breakpoint check as though the step had
		// completed.
		if ( locationCommandResult.resultText.equals("failed")) {
			if(!locationCommandResult.errorCode.equalsIgnoreCase("0xe6") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd5") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd4") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd3")){
				HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
				//return to stop
				try {
					out.write('h');
				} catch (IOException e) {
				}
				return;
			}else{
				HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);	
			}
		}
		
		// The stop location is read as file at index 0 and line at index 1. For example,
		// ["main.c","42",…] matches a line breakpoint whose marker has location "main.c" and
		// lineNumber 42; that writes 'h' and the breakpoint message and returns without writing
		// 'd'.
		List<String>  locations = locationCommandResult.fileLocation;
		IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("chipon.debugModel");
		for (int i = 0; i < breakpoints.length; i++) {
			if (breakpoints[i] instanceof ChiponLineBreakpoint) {
				ChiponLineBreakpoint breakpoint = (ChiponLineBreakpoint) breakpoints[i];
				try {
					int pointLine=(int) breakpoint.getMarker().getAttribute("lineNumber");
					String fileName=(String) breakpoint.getMarker().getAttribute("location");
					// Missing marker attributes, a short location list or a non-numeric line throw
					// inside this try; the exception is swallowed and the loop moves on to the
					// next breakpoint.
					if(fileName.equals(locations.get(0) )&& pointLine==Integer.parseInt(locations.get(1)) ){
						out.write('h');
						WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponThread_16);
						return;
					}
				} catch (Exception e) {
				}
			}
		}
		
		// No line breakpoint matched, so the step ends with 'd'.
		try {
			out.write('d');
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// The completion message needs both a suspended thread and no watchdog timeout.
		if(isSuspended()){
			if(istimeOut==false){
			WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponThread_17);
			}
		}
		
	}	
	
	/**
	 * Instruction-level step into
	 * @throws DebugException
	 */
	public void stepiInto() throws DebugException {
		// Follows the same sequence as stepInto but always sends stepi and never sets isRun, so a
		// suspend() during this step takes the not-running branch and only writes 'h'.
		boolean istimeOut=false;	
		WriteMessage.getDefault().writeMessage(Messages.ChiponThread_7);

		//进入命令
		try {
			out.write('s');
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		//使能超时检测线程
		TimeOutThread2 watchdog = new TimeOutThread2(System.currentTimeMillis()+Integer.parseInt(ProjectPropertyManager.getPropertyManager(((ChiponDebugTarget)getDebugTarget()).getfProject()).getProjectProperties().getfDebugStepInTimeout())*1000);
		watchdog.start();
		watchdog.closeOrPauseMode=false;
		
		locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepIntoCommand("stepi"));
		if(watchdog.isWatchTimeOut==true){
			istimeOut=true;
		}
		TimeOutThread2_setStop=true;
		
		if ( locationCommandResult.resultText.equals("failed")) {
			if(!locationCommandResult.errorCode.equalsIgnoreCase("0xe6") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd5") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd4") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd3")){
				HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
				//return to stop
				try {
					out.write('h');
				} catch (IOException e) {
				}
				return;
			}else{
				HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
			}
		}
		
		List<String>  locations = locationCommandResult.fileLocation;
		IBreakpoint[] breakpoints = DebugPlugin.getDefault().getBreakpointManager().getBreakpoints("chipon.debugModel");
		for (int i = 0; i < breakpoints.length; i++) {
			if (breakpoints[i] instanceof ChiponLineBreakpoint) {
				ChiponLineBreakpoint breakpoint = (ChiponLineBreakpoint) breakpoints[i];
				try {
					int pointLine=(int) breakpoint.getMarker().getAttribute("lineNumber");
					String fileName=(String) breakpoint.getMarker().getAttribute("location");
					if(fileName.equals(locations.get(0)) && pointLine==Integer.parseInt(locations.get(1))){
						out.write('h');
						WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponThread_16);
						return;
					}
				} catch (Exception e) {
				}
			}
		}
		
		try {
			out.write('d');
		} catch (Exception e) {
			e.printStackTrace();
		} 
		if(isSuspended()){
			if(istimeOut==false){
			WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponThread_17);
			}
		}
		
	}	

	
	/**
	 * Only stepInto and stepOver read this mode; stepiInto and stepiOver always use
	 * instruction-level commands.
	 */
	public void switchISAStepMode()
	{
		if(isStepModeISA==true)
		{
			isStepModeISA=false;
		}else
		{
			isStepModeISA=true;
		}
	}

	
	/**
	 * Reset function
	 */
	public void reset(){	
		setStepRunning(false);
		// Debug mode 0 resets with a print-reset command. Any other mode places a breakpoint at
		// main, soft-resets with "r" and then clears that breakpoint.
		if(getChiponDebugTarget().getDebugMode()==0){
			locationCommandResult =  (ChiponStopLocationCommandResult) sendCommand(new ChiponPrintResetCommand());
			// Both a null result and a failed result terminate the session; only the failed case
			// reports the error first. Either way the method returns before writing 'g' or the
			// reset message.
			if(locationCommandResult==null){
				try {
					terminate();
				} catch (DebugException e) {
				}
				return;
			}
			else if ( locationCommandResult.resultText.equals("failed")) {
				HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
				try {
					terminate();
				} catch (DebugException e) {
				}
				return;
			}
			try {
				out.write('g');
			} catch (IOException e) {
			}			
		}else{
			// The breakpoint result is kept so its number can be cleared after the reset.
			ChiponBreakpointCommandResult resBKPoint = (ChiponBreakpointCommandResult)sendCommand(new ChiponBreakpointCommand("main"));
			ChiponStopLocationCommandResult resetResult =  (ChiponStopLocationCommandResult) sendCommand(new ChiponSoftResetCommand("r"));
			locationCommandResult = resetResult;
			// The temporary main breakpoint is cleared before the reset result is checked, so it
			// is removed even when the reset fails; pointNo is turned into text by concatenating
			// it with an empty string.
			if(resBKPoint!=null){
				sendCommand(new ChipOnClearBreakpointCommand(resBKPoint.pointNo+""));
			}
			// A null or failed reset terminates the session, and the error is reported only when a
			// result exists.
			if(resetResult==null ||resetResult.resultText.equals("failed")){
				if(resetResult!=null){
					HandleError.getDefault().handleMessage(resetResult.errorCode,resetResult.resultout);
				}
				try {
					terminate();
				} catch (DebugException e) {
					e.printStackTrace();
				}
				return;
			}
			
			
			
			try {
				out.write('g');
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}

		// Reached only on a successful reset in either mode, after 'g' has been written.
		WriteMessage.getDefault().writeMessage(Messages.ChiponThread_25);
	}
	
		@Override
	public void terminate() throws DebugException {
		setStepRunning(false);
		//使能超时检测线程
		TimeOutThread2 watchdog = new TimeOutThread2(System.currentTimeMillis()+3000);
		watchdog.closeOrPauseMode=true;
		watchdog.start();

		setCanSetInputWatchpoint(false);
		//结束命令
		try {
			// 'q' is written before any command is sent, including when the pipe write fails.
			out.write('q');
		} catch (IOException e) {
		}
		// A running target is suspended first, so gdb is interrupted before the terminate command;
		// that suspend() builds its own watchdog, which clears the shared stop flag again.
		if (isSuspended() == false) {
			if(isRun==true){
				suspend();
			}
		}
		// If the watchdog has not fired by the time this returns, gdb is killed here and the exit
		// message is written; if it has fired, it has already started killing gdb on its own.
		sendCommand(new ChiponTerminateCommand());
		//判断是否超时
		if(watchdog.isWatchTimeOut==false){
			try {
				KillGdbforExit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			WriteMessage.getDefault().writeErrMessage(Messages.ChiponThread_29);		
		}
		
		// Stops the watchdog whichever path was taken.
		TimeOutThread2_setStop=true;
	}
	
	
	



	/**
	 * Single step
	 * @throws DebugException
	 * @see org.eclipse.debug.core.model.IThread#stepOver()
	 */
	public void stepOver() throws DebugException {
		// Follows the same pattern as stepInto, with 'o' as the start code, the step-pass timeout
		// property, next/nexti as the commands, and 'n' written on completion.
		setStepRunning(false);
		boolean istimeOut=false;	
		WriteMessage.getDefault().writeMessage(Messages.ChiponThread_30);
		isRun=true;
				
		//单步步过命令
		try {
			out.write('o');
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		//使能超时检测线程
		TimeOutThread2 watchdog = new TimeOutThread2(System.currentTimeMillis()+Integer.parseInt(ProjectPropertyManager.getPropertyManager(((ChiponDebugTarget)getDebugTarget()).getfProject()).getProjectProperties().getfDebugStepPassTimeout())*1000);
		watchdog.closeOrPauseMode=false;
		watchdog.start();
		
		
		// Command choice mirrors stepInto: assembly projects, ISA mode, or a previous stop in
		// "../phonily_name" send nexti, while all other cases, including a null or empty previous
		// location, send next.
		if(getChiponDebugTarget().getProjectType().equals("ASMProject")){
			locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepOverCommand("nexti"));
		}
		else{
			if(isStepModeISA==true)
			{
				locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepIntoCommand("nexti"));
			}
			else{
				if(locationCommandResult!=null){
					if(!locationCommandResult.fileLocation.isEmpty()){
						if(locationCommandResult.fileLocation.get(0).equalsIgnoreCase("../phonily_name")){
							locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepIntoCommand("nexti"));
						}else{
							locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepOverCommand("next"));
						}
					}else{
						locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepOverCommand("next"));
					}
				}else{
					locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepOverCommand("next"));
				}
			}
		}
		if(watchdog.isWatchTimeOut==true){
			istimeOut=true;
		}
		
		// Stopping the watchdog through the shared flag also stops any other watchdog that is
		// still polling.
		TimeOutThread2_setStop=true;
		isRun=false;

		// Codes outside the four listed write 'h' and return; the listed codes are reported and
		// the step is then completed with 'n'.
		if ( locationCommandResult.resultText.equals("failed")) {
			if(!locationCommandResult.errorCode.equalsIgnoreCase("0xe6") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd5") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd4") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd3")){
				HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
				//回到停住状态
				try {
					out.write('h');
				} catch (IOException e) {
				}
				return;
			}else{
				HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
			}
		}

		// Unlike stepInto, there is no line-breakpoint check here, so every non-returning path
		// writes 'n'.
		try {
				out.write('n');
		} catch (Exception e) {

		}

		// Gated only on the timeout flag, not on isSuspended as in stepInto.
		if(istimeOut==false){
		WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponThread_39);
		}		
	}	
	
	
	/**
	 * Instruction level step
	 * @throws DebugException
	 */
	public void stepiOver() throws DebugException {
		setStepRunning(false);
		boolean istimeOut=false;	
		WriteMessage.getDefault().writeMessage(Messages.ChiponThread_30);
			
		//单步步过命令
		try {
			out.write('o');
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		//使能超时检测线程
		TimeOutThread2 watchdog = new TimeOutThread2(System.currentTimeMillis()+Integer.parseInt(ProjectPropertyManager.getPropertyManager(((ChiponDebugTarget)getDebugTarget()).getfProject()).getProjectProperties().getfDebugStepPassTimeout())*1000);
		watchdog.closeOrPauseMode=false;
		watchdog.start();
		
		
		   
		// Always sends nexti and never sets isRun, so a suspend() during this step only writes
		// 'h'.
		locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponStepOverCommand("nexti"));
		if(watchdog.isWatchTimeOut==true){
			istimeOut=true;
		}
		
		TimeOutThread2_setStop=true;
		
		if ( locationCommandResult.resultText.equals("failed")) {
			if(!locationCommandResult.errorCode.equalsIgnoreCase("0xe6") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd5") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd4") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd3")){
				HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
				//回到停住状态
				try {
					out.write('h');
				} catch (IOException e) {
				}
				return;
			}else{
				HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
			}
		}
		
		try {	
				out.write('n');
		} catch (Exception e) {
		}
		
		if(istimeOut==false){
		WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponThread_39);
		}
	}	
	
	
	
	/**
	 * Resume Program
	 * @throws DebugException
	 * @see org.eclipse.debug.core.model.IThread#resume()
	 */
	public void resume() throws DebugException {
		setStepRunning(false);
		// 'r' is written first; if that write throws, the IOException skips everything below,
		// including sending the resume command.
		try {
			out.write('r');
			// Watchpoint values cannot be entered while running; setSuspended turns this back on
			// at the next suspend.
			setCanSetInputWatchpoint(false);
			isRun=true;
			WriteMessage.getDefault().writeMessage(Messages.ChiponThread_40);
			
			// The result is read right after this call, and isRun is cleared at the same point, so
			// everything below treats the target as stopped.
			locationCommandResult =(ChiponStopLocationCommandResult) sendCommand(new ChiponResumeCommand());
			// The target has stopped: a pause watchdog started by suspend() must not pause a later run.
			TimeOutThread2_setStop=true;
			isRun=false;
			
			// Codes outside the four listed write 'h' and return; the listed codes are reported
			// and then continue to the normal 'h' below.
			if ( locationCommandResult.resultText.equals("failed")) {
				if(!locationCommandResult.errorCode.equalsIgnoreCase("0xe6") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd5") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd4") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd3")){
					HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
					//回到停住状态
					try {
						out.write('h');
						 return;
					} catch (IOException e) {
						return;
					}
				}else{
					HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
				}

				
			}
			// Both the normal and the listed-failure paths finish with 'h'.
			out.write('h');
			
			// hSuspend is true when suspend() interrupted this run, in which case suspend() has
			// already written its own message.
			if(hSuspend==false){
			WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponThread_46);
			}
			hSuspend=false;
		} catch (IOException e) {
		}	
		
	}

	/**
	 * Pause program
	 * @throws DebugException
	 * @see org.eclipse.debug.core.model.IThread#suspend()
	 */
	public void suspend() throws DebugException {
		setStepRunning(false);
		// Set before the running check, so a resume that is in flight will skip its completion
		// message.
		hSuspend=true;
		
		if(isRun==false){  //Determine whether the program is running, not running, return,
			try {
				 out.write('h');
			} catch (IOException e) {
				e.printStackTrace();
			}			
			return;
		}
		
		// Only reached while a command is running; the watchdog below retries the interrupt if the
		// pending command has not returned by the step-in timeout deadline, and resume() sets the
		// stop flag when it returns.
		WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponThread_52);
		
		
		TimeOutThread2 watchdog = new TimeOutThread2(System.currentTimeMillis()+Integer.parseInt(ProjectPropertyManager.getPropertyManager(((ChiponDebugTarget)getDebugTarget()).getfProject()).getProjectProperties().getfDebugStepInTimeout())*1000);
		watchdog.start();
		watchdog.closeOrPauseMode=false;
		
		try{
			// Failures to start the interrupt helper are swallowed.
			KillGdbforPause();
		}catch (Exception e) {
		}		
	}
	
	
	/**
	 * Step return
	 * @throws DebugException
	 * @see org.eclipse.debug.core.model.IThread#stepReturn()
	 */
	public void stepReturn() throws DebugException {
		setStepRunning(false);
		boolean istimeOut=false;	
		WriteMessage.getDefault().writeMessage(Messages.ChiponThread_53);
		
		isRun=true;
		// The deadline uses the project's step-out timeout property in seconds times 1000; unlike
		// the other steps, nothing is written to the pipe before the command.
		TimeOutThread2 watchdog = new TimeOutThread2(System.currentTimeMillis()+Integer.parseInt(ProjectPropertyManager.getPropertyManager(((ChiponDebugTarget)getDebugTarget()).getfProject()).getProjectProperties().getfDebugStepOutTimeout())*1000);
		watchdog.closeOrPauseMode=false;
		watchdog.start();
		
		
		locationCommandResult = (ChiponStopLocationCommandResult) sendCommand(new ChiponStepReturnCommand());
		if(watchdog.isWatchTimeOut==true){
			istimeOut=true;
		}
		
		TimeOutThread2_setStop=true;
		isRun=false;
		
		if ( locationCommandResult.resultText.equals("failed")) {
			// This code is matched case-sensitively. It writes an error message, fires a
			// STEP_RETURN suspend event and, when the result has more than one location entry,
			// writes 'u' then 'f' before returning.
			if(locationCommandResult.errorCode.equals("0xf1")){
				WriteMessage.getDefault().writeErrMessage(Messages.ChiponThread_56);
				fireSuspendEvent(calcDetail("stepout"));
				if(locationCommandResult.fileLocation!=null && locationCommandResult.fileLocation.size()>1){
					try {
 						 out.write('u');									 
						 out.write('f');
					} catch (IOException e) {
					}
				}
				return;
			}else if(!locationCommandResult.errorCode.equalsIgnoreCase("0xe6") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd5") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd4") && !locationCommandResult.errorCode.equalsIgnoreCase("0xd3")){
				HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
				//回到停住状态
				try {
					out.write('h');
				} catch (IOException e) {
				}
				return;
			}else{
				HandleError.getDefault().handleMessage(locationCommandResult.errorCode,locationCommandResult.resultout);
			}
		}
		
		// On success, or on one of the four listed codes, the step ends with 'u' then 'f'.
		try {
				 out.write('u');									 
				 out.write('f');
		} catch (IOException e) {
			e.printStackTrace();
		}			
		
		if(istimeOut==false){
		WriteMessage.getDefault().writeBLUEMessage(Messages.ChiponThread_62);
		}
	}
	
	
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IStep#canStepInto()
	 */
	public boolean canStepInto() {
		return isSuspended() && !isTerminated();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IStep#canStepOver()
	 */
	public boolean canStepOver() {
		return isSuspended() && !isTerminated();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IStep#canStepReturn()
	 */
	public boolean canStepReturn() {
		return isSuspended() && !isTerminated();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IStep#isStepping()
	 */
	public boolean isStepping() {
		return fStepping;
	}

	private synchronized void setStepping(boolean stepping) {
		fStepping= stepping;
	}

		
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IThread#canTerminate()
	 */
	public boolean canTerminate() {
		return !isTerminated();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IThread#isTerminated()
	 */
	public boolean isTerminated() {
		return getChiponDebugTarget().isTerminated();
	}	
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IThread#getStackFrames()
	 */
	public IStackFrame[] getStackFrames() throws DebugException {
		// This always returns a one-element array; the element is null until the first suspend has
		// built a frame.
		return new IStackFrame[]{	fStackframe};
	}
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IThread#hasStackFrames()
	 */
	public boolean hasStackFrames() throws DebugException {
		// Tied only to the suspended state, not to whether fStackframe has been built.
		return isSuspended() ; 
	}
		
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IThread#getPriority()
	 */
	public int getPriority() throws DebugException {
		// return default priority
		return 0;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IThread#getTopStackFrame()
	 */
	public IStackFrame getTopStackFrame() throws DebugException {
		return fStackframe;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IThread#getName()
	 */
	public String getName() throws DebugException {
		return "Processor Thread"; //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IThread#getBreakpoints()
	 */
	public IBreakpoint[] getBreakpoints() {
		if (fBreakpoint != null) 
			return new IBreakpoint[] {fBreakpoint};
		return new IBreakpoint[] {};
	}
	
	/**
	 * Returns identifier of this thread.
	 * Currently threads are not supported
	 * and therefore zero is always returned.
	 */
	public int getIdentifier() {
		return 0;
	}
	
	/**
	 * Records the breakpoint and fires a BREAKPOINT suspend event; the next run-control event
	 * clears the record.
	 */
	public void suspendedBy(IBreakpoint breakpoint) {
		fBreakpoint= breakpoint;
		suspended(DebugEvent.BREAKPOINT);
	}	
	
	/**
	 * Notification the target has suspended for the given reason
	 */
	private void suspended(int detail) {
		fireSuspendEvent(detail);
	}
	
	//重载了，已经可以接受事件了
	public void handleEvent(ChiponEvent _event) {
		// Only run-control events are handled; each one first clears the recorded breakpoint and
		// the stepping flag.
		if (_event instanceof ChiponRunControlEvent) {
			ChiponRunControlEvent event = (ChiponRunControlEvent)_event;
			fBreakpoint= null;
			setStepping(false);
			// Run events mark the thread as not suspended. The stepover, stepinto and stepout
			// reasons set the stepping flag and fire a resume event with the matching STEP detail;
			// "client" fires CLIENT_REQUEST without stepping, and other reasons fire no resume
			// event.
			if (event instanceof ChiponRunEvent || event instanceof ChiponDebuggerRunEvent) {
				setSuspended(false,event);				
				if ("stepover".equals(event.fReason))				
				{
					setStepping(true);
					resumed(DebugEvent.STEP_OVER);
				}
				else if ("stepinto".equals(event.fReason))
				{
					setStepping(true);
					resumed(DebugEvent.STEP_INTO);
				}
				else if("stepout".equalsIgnoreCase(event.fReason))
				{
					setStepping(true);
					resumed(DebugEvent.STEP_RETURN);
				}
				else if ("client".equals(event.fReason))
				{
					resumed(DebugEvent.CLIENT_REQUEST);
				}
			} else if (event instanceof ChiponSuspendedEvent) {
				// handleHit must run before setSuspended, because setSuspended builds the new
				// stack frame from the frame data that handleHit fills in.
				handleHit(event);
				setSuspended(true,event);
				if ("client".equals(event.fReason))
				{
					suspended(DebugEvent.CLIENT_REQUEST);
				}
				else if("stepover".equals(event.fReason))
				{
					suspended(DebugEvent.STEP_END);
				}
				else if("stepinto".equalsIgnoreCase(event.fReason))
				{
					suspended(DebugEvent.STEP_END);
				}
				else if ("stepout".equalsIgnoreCase(event.fReason))
				{
					suspended(DebugEvent.STEP_END);
				}
				else if ("event".equals(event.fReason) && getError() != null)
				{					
					// Reached only for reason "event" while an error is pending; it is reported as
					// a breakpoint suspend.
					exceptionHit();
				}
			}
		}
	}
	
	public void handleHit(ChiponRunControlEvent event) {
		// When this thread has no result of its own, it falls back to the target's stored location
		// result.
		if (locationCommandResult==null)
		{
			locationCommandResult = ((ChiponDebugTarget)getDebugTarget()).getLocationCommandResult();
		}

		ChiponFrameData.fLine=0;
		ChiponFrameData.addr="----";		
		if(locationCommandResult!=null)
		{
			try{
				List<String> list=locationCommandResult.fileLocation;
				if(list!=null && list.size()>3)
				{
					ChiponFrameData.fFilePath=new Path(list.get(0));				
					ChiponFrameData.fLine=Integer.parseInt(list.get(1)); 			
					ChiponFrameData.fFunction=list.get(2);
					ChiponFrameData.addr=list.get(3);
				}
			}
			catch (Exception e) {}	
		}		
	}

	private void exceptionHit() {	
		suspended(DebugEvent.BREAKPOINT);		
	}

	/**
	 * Updated program suspended state.
	 * Reset values of all local variables, regs and mems.
	 */
	public synchronized void setSuspended(boolean suspended,ChiponRunControlEvent event) {
		// Runs under this object's monitor, so isSuspended callers wait while the stack command
		// below is in flight.
		fSuspended= suspended;
		if(fSuspended)
		{
			// Every suspend marks both register sets as not updated and enables input for the
			// memory, register, EE, label, watchpoint and expression views; canSetInputMemory and
			// the step-data flags are not touched.
			setUpdateCurRegister(false);
			setUpdateCurFloatRegister(false);
			setCanSetInputMemory1(true);
			setCanSetInputMemory2(true);
			setCanSetInputMemory3(true);
			setCanSetInputMemory4(true);
			setCanSetInputRegister(true);
			setCanSetInputFloatRegister(true);
			setCanSetInputBlockEE(true);
			setCanSetInputEEprom(true);
			setCanSetInputCurrencyRegister(true);
			setCanSetInputCurrencyFloatRegister(true);
			setCanSetInputACCX(true);
			setCanSetInputLabel(true);
			setCanSetInputWatchpoint(true);
			setCanSetInputExpression1(true);
			setCanSetInputExpression2(true);
			setCanSetInputExpression3(true);
			// The new frame combines the current locationCommandResult with the stack value from
			// this command and the target's project.
			ChiponStackCommandResult result = (ChiponStackCommandResult) sendCommand(new ChiponStackCommand());
			fStackframe=new ChiponStackFrame(getChiponDebugTarget(), new ChiponFrameData(locationCommandResult, result.stackValue,((ChiponDebugTarget)getDebugTarget()).getfProject()),this);
		}
		// Fired for both transitions, true and false, with calcDetail mapping the event reason to
		// the detail.
		fireSuspendEvent(calcDetail(event.fReason));
	}

	
	private int calcDetail(String reason) {
		// The mapping is exact and case-sensitive. "breakpoint", "watch" and "event" map to
		// BREAKPOINT, "stepout" and "drop" both map to STEP_RETURN, and any other reason gives
		// UNSPECIFIED.
		if (reason.equals("breakpoint") ||reason.equals("watch")) return DebugEvent.BREAKPOINT; //$NON-NLS-1$ //$NON-NLS-2$
		if (reason.equals("stepover")) return DebugEvent.STEP_OVER; //$NON-NLS-1$
		if (reason.equals("stepinto")) return DebugEvent.STEP_INTO; //$NON-NLS-1$
		if (reason.equals("stepout")) return DebugEvent.STEP_RETURN; //$NON-NLS-1$
		if (reason.equals("drop")) return DebugEvent.STEP_RETURN; //$NON-NLS-1$
		if (reason.equals("client")) return DebugEvent.CLIENT_REQUEST;		 //$NON-NLS-1$
		if (reason.equals("event")) return DebugEvent.BREAKPOINT;
		return DebugEvent.UNSPECIFIED;
	}

		private void resumed(int detail) {
		// The pending error and the variable cache are cleared before listeners hear of the
		// resume.
		setError(null);
		fVariables.clear();
		fireResumeEvent(detail);
	}

	private synchronized void setError(String event) {
		fErrorEvent = event;
	}

	/**
	 * Returns an error or <code>null</code> if no error condition is pending.
	 */
	public Object getError() {
		return fErrorEvent;
	}
	
	/**
	 * Fires a creation event.
	 */
	void start() {
		// The creation event is fired before the thread registers for target events; exit()
		// reverses this, unregistering first so no event is handled after termination has been
		// announced.
		fireCreationEvent();
		getChiponDebugTarget().addEventListener(this);
	}
	
	/**
	 * Returns the ROM data list
	 */
	public List<ChiponRomData> getRomDataList() {
		return romDataList;
	}
	
	/**
	 * Returns the EEPROM data list
	 */
	public List<ChiponEEpromData> getEEpromDataList() {
		return eepromDataList;
	}
	
	/**
	 * Fires a terminate event.
	 */
	void exit() {
		getChiponDebugTarget().removeEventListener(this);
		fireTerminateEvent();
	}
	
	/**
	 * get whether the memory input 
	 * @return canSetInputMemory
	 */
	public boolean isCanSetInputMemory() {
		// Not touched by setSuspended, unlike the numbered memory flags.
		return canSetInputMemory;
	}

	/**
     * set whether the memory input 
     * canSetInputMemory
     */
	public void setCanSetInputMemory(boolean canSetInputMemory) {
		this.canSetInputMemory = canSetInputMemory;
	}
	
	/**
     * get whether the Memory1 input 
	 * @return the canSetInputMemory1
	 */
	public boolean isCanSetInputMemory1() {
		return canSetInputMemory1;
	}

	/**
     * set whether the Memory1 input 
	 * @param canSetInputMemory1 the canSetInputMemory1 to set
	 */
	public void setCanSetInputMemory1(boolean canSetInputMemory1) {
		this.canSetInputMemory1 = canSetInputMemory1;
	}
	
	
	/**
     * get whether the Memory2 input 
	 * @return the canSetInputMemory2
	 */
	public boolean isCanSetInputMemory2() {
		return canSetInputMemory2;
	}

	/**
     * set whether the Memory2 input 
	 * @param canSetInputMemory2 the canSetInputMemory2 to set
	 */
	public void setCanSetInputMemory2(boolean canSetInputMemory2) {
		this.canSetInputMemory2 = canSetInputMemory2;
	}
	
	/**
     * get whether the Memory3 input 
	 * @return the canSetInputMemory3
	 */
	public boolean isCanSetInputMemory3() {
		return canSetInputMemory3;
	}

	/**
     * set whether the Memory3 input 
	 * @param canSetInputMemory3 the canSetInputMemory3 to set
	 */
	public void setCanSetInputMemory3(boolean canSetInputMemory3) {
		this.canSetInputMemory3 = canSetInputMemory3;
	}
	
	
	/**
     * get whether the Memory4 input 
	 * @return the canSetInputMemory4
	 */
	public boolean isCanSetInputMemory4() {
		return canSetInputMemory4;
	}

	/**
     * set whether the Memory4 input 
	 * @param canSetInputMemory4 the canSetInputMemory4 to set
	 */
	public void setCanSetInputMemory4(boolean canSetInputMemory4) {
		this.canSetInputMemory4 = canSetInputMemory4;
	}
	
	/**
     * get whether the register input 
	 * @return the canSetInputRegister
	 */
	public boolean isCanSetInputRegister() {
		return canSetInputRegister;
	}
	/**
     * get whether the float register input 
	 * @return the canSetInputFloatRegister
	 */
	public boolean isCanSetInputFloatRegister() {
		return canSetInputFloatRegister;
	}

	/**
     * set register input 
	 * @param canSetInputRegister the canSetInputRegister to set
	 */
	public void setCanSetInputRegister(boolean canSetInputRegister) {
		this.canSetInputRegister = canSetInputRegister;
	}
	
	/**
     * set float register input 
	 * @param canSetInputFloatRegister the canSetInputFloatRegister to set
	 */
	public void setCanSetInputFloatRegister(boolean canSetInputFloatRegister) {
		this.canSetInputFloatRegister = canSetInputFloatRegister;
	}
	/**
	 * whether can reset data
	 */

	public boolean canResetData() {
		// Derived from the terminated and suspended state on each call; it does not read any
		// stored flag.
		return !isTerminated() && isSuspended();
	}
	
	/**
	 * whether can Step data
	 */
	public boolean canRunStepData() {
		// Computed from state and independent of the canRunStepData field, which only
		// isCanRunStepData and setCanRunStepData use.
		return !isTerminated() && isSuspended();
	}

	
	/**
     * get whether the Block-EE input 
	 * @return the canSetInputBlockEE
	 */
	public boolean isCanSetInputBlockEE() {
		return canSetInputBlockEE;
	}
	/**
     * set Block-EE input 
	 * @param canSetInputBlockEE the canSetInputBlockEE to set
	 */
	public void setCanSetInputBlockEE(boolean canSetInputBlockEE) {
		this.canSetInputBlockEE = canSetInputBlockEE;
	}
	
	
	/**
     * get whether the EEPROM input 
	 * @return the canSetInputEEprom
	 */
	public boolean isCanSetInputEEprom() {
		return canSetInputEEprom;
	}
	
	//设置是否可设置watchpoint值
	public void setCanSetInputWatchpoint(boolean canSetInputWatchpoint) {
		// resume() and terminate() clear this flag, and setSuspended sets it on every suspend.
		this.canSetInputWatchpoint = canSetInputWatchpoint;
	}
	public boolean isCanSetInputWatchpoint(){
		return canSetInputWatchpoint;
	}
	/**
     * set EEPROM input 
	 * @param canSetInputEEprom the canSetInputEEprom to set
	 */
	public void setCanSetInputEEprom(boolean canSetInputEEprom) {
		this.canSetInputEEprom = canSetInputEEprom;
	}

	/**
     * get whether can Run step data 
	 * @return the canRunStepData
	 */
	public boolean isCanRunStepData() {
		// Returns the stored flag, which can differ from the state-derived canRunStepData()
		// method.
		return canRunStepData;
	}
	/**
     * set whether can Run step data
	 * @param canRunStepData the canRunStepData to set
	 */
	public void setCanRunStepData(boolean canRunStepData) {
		this.canRunStepData = canRunStepData;
	}
	
	/**
     * get whether can Run step suspend data 
	 * @return the canRunStepSuspendData
	 */
	public boolean isCanRunStepSuspendData() {
	
		return canRunStepSuspendData;
	}
	
	/**
     * set whether can Run step suspend data
	 * @param canRunStepSuspendData the canRunStepSuspendData to set
	 */
	public void setCanRunStepSuspendData(boolean canRunStepSuspendData) {
		 this.canRunStepSuspendData = canRunStepSuspendData;
	}
	
	

	/**
     * get whether the CurrencyRegister input 
	 * @return the canSetInputCurrencyRegister
	 */
	public boolean isCanSetInputCurrencyRegister() {
		return canSetInputCurrencyRegister;
	}
	
	/**
     * get whether the CurrencyFloatRegister input 
	 * @return the canSetInputCurrencyFloatRegister
	 */
	public boolean isCanSetInputCurrencyFloatRegister() {
		return canSetInputCurrencyFloatRegister;
	}
	/**
     * set CurrencyRegister input 
	 * @param canSetInputCurrencyRegister the canSetInputCurrencyRegister to set
	 */
	public void setCanSetInputCurrencyRegister(boolean canSetInputCurrencyRegister) {
		this.canSetInputCurrencyRegister = canSetInputCurrencyRegister;
	}
	
	/**
     * set CurrencyFloatRegister input 
	 * @param canSetInputCurrencyFloatRegister the canSetInputCurrencyFloatRegister to set
	 */
	public void setCanSetInputCurrencyFloatRegister(boolean canSetInputCurrencyFloatRegister) {
		this.canSetInputCurrencyFloatRegister = canSetInputCurrencyFloatRegister;
	}

	/**
     * get whether the Label input 
	 * @return the canSetInputLabel
	 */
	public boolean isCanSetInputLabel() {
		return canSetInputLabel;
	}
	
	/**
     * set Label input 
	 * @param canSetInputLabel 
	 */
	public void setCanSetInputLabel(boolean canSetInputLabel) {
		this.canSetInputLabel = canSetInputLabel;
	}

	//Kill the gdb process when exiting
	public void KillGdbforExit() throws Exception
	{
		// The pid comes from the target and is printed to standard output before the kill.
		System.out.print("to exit by pid:"+getChiponDebugTarget().getGdbID()+"\r\n");  
		String [] killCmd ={}; 

		// On win32, pskill.exe from the common tools path is run against the gdb pid. On linux,
		// the shell runs killall with signal 9 against every kf32-gdb process, not only this pid;
		// on other systems no kill command runs.
		if(Platform.getOS().equals("win32")){
			String debugPath =  SystemPathsWin32.getSystemPath(ChipOnPath.CHIPON_COMMON, ((ChiponDebugTarget)getDebugTarget()).getfProject()).toOSString();
			String killCmds = "\""+debugPath+"\\pskill.exe\"  /accepteula "+ getChiponDebugTarget().getGdbID();
			killCmd = new String[]{ "cmd.exe", "/c",  killCmds  };	
			Runtime.getRuntime().exec(killCmds);
		}else if (Platform.getOS().equals("linux")) {
			String killCmds = "killall -s 9 kf32-gdb";
			killCmd = new String[] {"/bin/sh", "-c", killCmds};
			Runtime.getRuntime().exec(killCmd);
		}
		// A 100 ms pause comes before the target's process handle is destroyed.
		Thread.sleep(100);
		getChiponDebugTarget().getProc().destroy();
	}
	
	//Send an interrupt signal to gdb to pause
	public void KillGdbforPause() throws Exception
	{
		System.out.print("to pause by pid:"+getChiponDebugTarget().getGdbID()+"\r\n");  
		String [] suspendCmd ={}; 
		
		// On win32, SendSignal.exe from the common tools path is run with the gdb pid; on linux,
		// SIGINT is sent to that pid through the shell. Unlike the exit path, the process handle
		// is left alive.
		if(Platform.getOS().equals("win32")){
			String debugPath =  SystemPathsWin32.getSystemPath(ChipOnPath.CHIPON_COMMON, ((ChiponDebugTarget)getDebugTarget()).getfProject()).toOSString();
			String suspendCmds = "\""+debugPath+"\\SendSignal.exe"+"\" "+ getChiponDebugTarget().getGdbID();
			suspendCmd = new String[]{ "cmd.exe", "/c",  suspendCmds  };	
			Runtime.getRuntime().exec(suspendCmds);
		}else if (Platform.getOS().equals("linux")) {
			String suspendCmds = "kill -s INT " + getChiponDebugTarget().getGdbID();
			suspendCmd = new String[] {"/bin/sh", "-c", suspendCmds};
			Runtime.getRuntime().exec(suspendCmd);
		}

		// A 20 ms pause follows the signal, and then the method returns; it does not wait for the
		// target to stop.
		Thread.sleep(20);
	}
	
	
}
