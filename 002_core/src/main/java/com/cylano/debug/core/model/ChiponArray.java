/*
 * A ChiponValue subtype that adds no behaviour of its own; getVariables returns the superclass
 * result unchanged.
 */
package com.cylano.debug.core.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IVariable;

public class ChiponArray extends ChiponValue {

	public ChiponArray(ChiponDebugTarget target,ChiponVariableTree pvariableTree,ChiponVariable variable) {
		super(target,pvariableTree,variable);
	}
	/**
	 * Builds a new array object from the target, variable tree and variable taken from an existing
	 * value.
	 */
	public ChiponArray(ChiponValue value) {
		super(value.getChiponDebugTarget(),value.getfVariableTree(), value.getVariable());
	}
	@Override
	public IVariable[] getVariables() throws DebugException {
		return  super.getVariables();
	}
	
}
