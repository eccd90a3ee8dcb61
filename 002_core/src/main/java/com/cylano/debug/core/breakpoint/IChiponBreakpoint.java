package com.cylano.debug.core.breakpoint;

import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IBreakpoint;

/**
 * A breakpoint of chipon.debugModel that the debug target installs in the debugger itself.
 */
public interface IChiponBreakpoint extends IBreakpoint {

	/** Installs the breakpoint in the target's debugger; answers "success" when it is set. */
	String install(DebugElement target) throws Exception;

	/** Attaches the target without installing, so that the breakpoint can be installed later. */
	void SetDebugTarget(DebugElement target);
}
