/*
 * Shows one register as a debug element that holds its name and its value as text. getValue wraps
 * the current text in a new one-node ChiponVariableTree on each call, so it reflects the latest
 * setValue. Both setValue forms just replace the stored text, while supportsValueModification and
 * both verifyValue forms report false.
 */
package com.cylano.debug.core.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IRegister;
import org.eclipse.debug.core.model.IRegisterGroup;
import org.eclipse.debug.core.model.IValue;

/**
 * A named register whose value is kept as text. Its group is a ChiponRegisterGroup holding only
 * this register.
 */
public class ChiponRegister extends ChiponDebugElement implements IRegister {

	private String fName;
	private String fValue;

	public ChiponRegister(ChiponDebugTarget target, String name, String value) {
		super(target);
		fName = name;
		fValue = value;
	}

	@Override
	public IRegisterGroup getRegisterGroup() throws DebugException {
		// A new group is built on every call, so two calls never return the same group object.
		return new ChiponRegisterGroup(this);
	}

	@Override
	public IValue getValue() throws DebugException {
		// Ids 0 and 0 are given because this lone node has no parent to be linked to.
		final ChiponVariableTree tree = new ChiponVariableTree(0, 0);
		tree.setName(fName);
		tree.setValue(fValue);
		return new ChiponValue(getChiponDebugTarget(), tree, null);
	}

	@Override
	public String getName() throws DebugException {
		return fName;
	}

	@Override
	public String getReferenceTypeName() throws DebugException {
		return null;
	}

	@Override
	public boolean hasValueChanged() throws DebugException {
		return false;
	}

	@Override
	public void setValue(String expression) throws DebugException {
		fValue = expression;
	}

	@Override
	public void setValue(IValue value) throws DebugException {
		fValue = value.getValueString();
	}

	@Override
	public boolean supportsValueModification() {
		return false;
	}

	@Override
	public boolean verifyValue(String expression) throws DebugException {
		return false;
	}

	@Override
	public boolean verifyValue(IValue value) throws DebugException {
		return false;
	}
}
