/*
 * Debug-model value that reads its type and text from a variable tree node and builds child
 * variables from that node's children when asked. The value string maps a null tree value to an
 * empty string. Each call to getVariables creates new ChiponVariable objects, one per child in
 * list order. hasVariables calls getVariables to decide, so checking for children rebuilds the
 * whole child array.
 */
package com.cylano.debug.core.model;

import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;

/**
 * The value of a variable in the Chipon debug model.
 */
public class ChiponValue extends ChiponDebugElement implements IValue {

	protected ChiponVariable fVariable;
	protected ChiponVariableTree fVariableTree;
	/**
	 * Not set by the constructor; it stays null until setId is called.
	 */
	private String id;

	public ChiponValue(ChiponDebugTarget target, ChiponVariableTree variableTree,
			ChiponVariable variable) {

		super(target);
		fVariableTree = variableTree;
		fVariable = variable;
	}

	/**
	 * @see org.eclipse.debug.core.model.IValue#getReferenceTypeName()
	 */
	@Override
	public String getReferenceTypeName() throws DebugException {
		return fVariableTree.getType();
	}

	/**
	 * @see org.eclipse.debug.core.model.IValue#getValueString()
	 */
	@Override
	public String getValueString() throws DebugException {
		if(fVariableTree.getValue() == null){
			return "";
		}
		return fVariableTree.getValue();
	}

	/**
	 * @see org.eclipse.debug.core.model.IValue#isAllocated()
	 */
	@Override
	public boolean isAllocated() throws DebugException {
		return false;
	}

	/**
	 * @see org.eclipse.debug.core.model.IValue#getVariables()
	 */
	@Override
	public IVariable[] getVariables() throws DebugException {
		// This stays empty when the tree has no children.
		IVariable[] children = new IVariable[0];

		// With no children, the zero-length array created above is returned, so callers never get
		// null from this method.
		if (fVariableTree.hasChidren()) {
			children = new IVariable[fVariableTree.getChildren().size()];
			for (int i = 0; i < children.length; i++) {
				// A child variable's constructor may swap in a stack-frame tree with the same
				// address, so the child can end up backed by a different node than the one in this
				// list.
				children[i] = new ChiponVariable(getChiponDebugTarget(),
						fVariableTree.getChildren().get(i));
			}

			return children;
		}
		return children;
	}
	
	public ChiponVariable getVariable() {
		return fVariable;
	}

	/**
	 * @see org.eclipse.debug.core.model.IValue#hasVariables()
	 */
	@Override
	public boolean hasVariables() throws DebugException {
		// Both calls rebuild the child array, so for a node with n children this creates 2n
		// variables just to answer yes or no.
		if(getVariables() == null||getVariables().length == 0){
			return false;
		}
		return true;
	}

	public ChiponVariableTree getfVariableTree() {
		return fVariableTree;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
