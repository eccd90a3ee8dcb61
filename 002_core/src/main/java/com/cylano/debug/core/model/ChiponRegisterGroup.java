/*
 * Wraps exactly one register as a register group. The group takes its debug target from that
 * register and hands getLaunch on to it. Its register list is always a one-element array holding
 * that register.
 */
package com.cylano.debug.core.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IRegister;
import org.eclipse.debug.core.model.IRegisterGroup;

public class ChiponRegisterGroup extends ChiponDebugElement implements
		IRegisterGroup {
	private ChiponRegister fRegister;
	public ChiponRegisterGroup(ChiponRegister register) {
		// The register must be non-null, because its target is read before the field is set.
		super(register.getChiponDebugTarget());
		fRegister = register;

	}
	@Override
	public String getModelIdentifier() {
		return null;
	}
	public ILaunch getLaunch(){
		return fRegister.getLaunch();
		
	}
	public Object getAdapter(Class adapter) {
	

		return null;
	}

	@Override
	public String getName() throws DebugException {
		return null;
	}

	@Override
	public IRegister[] getRegisters() throws DebugException {
		return new ChiponRegister[]{fRegister};
	}

	@Override
	public boolean hasRegisters() throws DebugException {
		// getRegisters always returns a one-element array, so this branch is taken on every call.
		if (getRegisters().length > 0){
			return true;
		}
		return false;
	}

}
