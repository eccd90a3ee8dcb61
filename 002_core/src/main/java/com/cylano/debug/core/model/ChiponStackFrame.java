package com.cylano.debug.core.model;

import com.cylano.debug.core.protocol.ChiponFrameData;
import com.cylano.debug.core.util.ChiponBracketParse;
import com.cylano.debug.core.util.IChiponBracketParse;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IThread;
import org.eclipse.debug.core.model.IVariable;

/**
 * The one stack frame of a stopped target: where it stopped and its local variables. The thread
 * builds a new frame at every stop.
 */
public class ChiponStackFrame extends ChiponDebugElement implements IStackFrame {

	private ChiponThread fThread;
	private ChiponFrameData fFrameData;

	public ChiponStackFrame(ChiponDebugTarget target, ChiponFrameData frameData, ChiponThread thread) {
		super(target);
		fThread = thread;
		fFrameData = frameData;
		// Each "name = value" line becomes one variable per root tree. The variables are kept by
		// the thread, which drops them when the target runs again.
		IChiponBracketParse bracketParse = new ChiponBracketParse();
		List<IVariable> variables = new ArrayList<IVariable>();
		for (String line : frameData.getVariables()) {
			try {
				List<ChiponVariableTree> trees = bracketParse.getTrees(line);
				for (ChiponVariableTree tree : trees) {
					variables.add(new ChiponVariable(target, tree));
				}
			} catch (RuntimeException e) {
				// A line the parser cannot read is left out instead of failing the whole stop.
				e.printStackTrace();
			}
		}
		thread.setVariables(this, variables.toArray(new IVariable[variables.size()]));
	}

	public ChiponFrameData getFrameData() {
		return fFrameData;
	}

	/**
	 * The base name of the file the target stopped in, such as main.c; the source lookup searches
	 * the project for it. Null when the stop had no file.
	 */
	public String getSourceName() {
		IPath path = fFrameData.getFilePath();
		if (path == null) {
			return null;
		}
		return path.lastSegment();
	}

	/**
	 * The address of the stop, "----" when unknown.
	 */
	public String getAddress() {
		return fFrameData.getAddress();
	}

	@Override
	public IThread getThread() {
		return fThread;
	}

	@Override
	public IVariable[] getVariables() throws DebugException {
		return fThread.getVariables(this);
	}

	@Override
	public boolean hasVariables() throws DebugException {
		return getVariables().length > 0;
	}

	@Override
	public int getLineNumber() throws DebugException {
		return fFrameData.getLine();
	}

	@Override
	public int getCharStart() throws DebugException {
		return -1;
	}

	@Override
	public int getCharEnd() throws DebugException {
		return -1;
	}

	/**
	 * The function the target stopped in.
	 */
	@Override
	public String getName() throws DebugException {
		String function = fFrameData.getFunction();
		return function == null ? "" : function; //$NON-NLS-1$
	}

	@Override
	public IRegisterGroup[] getRegisterGroups() throws DebugException {
		return new IRegisterGroup[0];
	}

	@Override
	public boolean hasRegisterGroups() throws DebugException {
		return false;
	}

	@Override
	public boolean canStepInto() {
		return fThread.canStepInto();
	}

	@Override
	public boolean canStepOver() {
		return fThread.canStepOver();
	}

	@Override
	public boolean canStepReturn() {
		return fThread.canStepReturn();
	}

	@Override
	public boolean isStepping() {
		return fThread.isStepping();
	}

	@Override
	public void stepInto() throws DebugException {
		fThread.stepInto();
	}

	@Override
	public void stepOver() throws DebugException {
		fThread.stepOver();
	}

	@Override
	public void stepReturn() throws DebugException {
		fThread.stepReturn();
	}

	@Override
	public boolean canResume() {
		return fThread.canResume();
	}

	@Override
	public boolean canSuspend() {
		return fThread.canSuspend();
	}

	@Override
	public boolean isSuspended() {
		return fThread.isSuspended();
	}

	@Override
	public void resume() throws DebugException {
		fThread.resume();
	}

	@Override
	public void suspend() throws DebugException {
		fThread.suspend();
	}

	@Override
	public boolean canTerminate() {
		return fThread.canTerminate();
	}

	@Override
	public boolean isTerminated() {
		return fThread.isTerminated();
	}

	@Override
	public void terminate() throws DebugException {
		fThread.terminate();
	}
}
