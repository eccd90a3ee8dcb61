/*
 * Debug-model variable backed by a variable tree node, with edits routed through the debugger. On
 * construction it scans every stack frame of the target's thread, and where a frame variable's
 * tree has the same address it adopts that tree, so variables at one address share one node.
 * verifyValue builds a dotted path name and sends a set-variable command. On a success reply it
 * writes the expression into the tree and fires a content change event. getValue wraps the current
 * tree in a new ChiponValue on each call.
 */
package com.cylano.debug.core.model;

import com.cylano.debug.core.protocol.ChiponSetVariableCommand;
import com.cylano.debug.core.protocol.ChiponSetVariableCommandResult;

import java.util.ArrayList;

import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.model.IStackFrame;
import org.eclipse.debug.core.model.IValue;
import org.eclipse.debug.core.model.IVariable;
import org.eclipse.jface.util.IPropertyChangeListener;

/**
 * A variable of a stack frame in the Chipon debug model.
 */
public class ChiponVariable extends ChiponDebugElement implements IVariable {

	private ChiponVariableTree fVariableTree;
	private boolean hasChanged = false;
	
	/**
	 * Refers to the listener list of the PropertyChangeViewPlugin singleton, so adding or removing
	 * here changes that shared list.
	 */
	ArrayList<IPropertyChangeListener> myListeners = PropertyChangeViewPlugin.getInstant().myListeners;

	public ChiponVariable(ChiponDebugTarget target, ChiponVariableTree variableTree) {
		super(target);
		fVariableTree = variableTree;
		try {
			// reuse the tree of a stack frame variable at the same address
			IStackFrame[] stackFrames = target.getThread().getStackFrames();
			ChiponVariable frameVariable;
			if (stackFrames != null && stackFrames.length > 0) {
				for (int i = 0; i < stackFrames.length; i++) {
					if (stackFrames[i] == null || !stackFrames[i].hasVariables())
						continue;
					IVariable[] variables = stackFrames[i].getVariables();
					if (variables == null || variables.length <= 0)
						continue;
					for (int j = 0; j < variables.length; j++) {
						if (variables[j] instanceof ChiponVariable) {
							frameVariable = (ChiponVariable) variables[j];
							if (frameVariable.fVariableTree == null)
								continue;
							if (frameVariable.fVariableTree.getAddress() == null)
								continue;
							// The loop does not stop on a match, so when several frame variables
							// share the address the last one scanned wins. An incoming tree with a
							// null address never matches, since equals(null) is false.
							if (frameVariable.fVariableTree.getAddress().equals(
									variableTree.getAddress())) {
								fVariableTree = frameVariable.fVariableTree;
							}
						}
					}
				}
			}
		} catch (DebugException e) {
			// A failure while reading frames is printed and ignored, and whatever tree was
			// assigned up to that point is kept.
			e.printStackTrace();
		}

	}

	@Override
	public void setValue(String expression) throws DebugException {
		// Only the local tree text changes here; the debugger itself is updated by verifyValue
		// before it calls this.
		fVariableTree.setValue(expression);
		fireChangeEvent(DebugEvent.CONTENT);
	}

	@Override
	public void setValue(IValue value) throws DebugException {
		fireChangeEvent(DebugEvent.CONTENT);
	}

	@Override
	public boolean supportsValueModification() {
		// Editable only for a leaf node with a non-empty value that has no '<'. For example "0x1f"
		// is editable, but a value such as "<x>" or any node with children is not.
		if (!(fVariableTree.getValue() == null || "".equals(fVariableTree.getValue())) && !fVariableTree.hasChidren()) {
			if(fVariableTree.getValue().contains("<")){
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean verifyValue(String expression) throws DebugException {

		String checkName = getCheckName();

		// The trimmed expression is sent to the debugger, while the untrimmed one is stored in the
		// tree on success.
		ChiponSetVariableCommandResult result = (ChiponSetVariableCommandResult) sendCommand(new ChiponSetVariableCommand(checkName, expression.trim()));
		// Success means a case-insensitive match after trimming, so " Success " counts. Any other
		// reply, including null text, returns false and leaves the tree unchanged.
		if (result.resultText != null && "success".equalsIgnoreCase(result.resultText.trim())) {
			setValue(expression);
			return true;
		}
		return false;
	}

	@Override
	public boolean verifyValue(IValue value) throws DebugException {
		return true;
	}

	@Override
	public IValue getValue() throws DebugException {

		return new ChiponValue(getChiponDebugTarget(), fVariableTree, this);
	}

	@Override
	public String getName() throws DebugException {
		if(fVariableTree.getName() == null){
			return "";
		}
		return fVariableTree.getName();
	}

	@Override
	public String getReferenceTypeName() throws DebugException {
		return fVariableTree.getType();
	}

	@Override
	public boolean hasValueChanged() throws DebugException {
		return hasChanged;
	}

	/**
	 * Walks from this node up through its parents, putting each parent's name and a dot in front.
	 * A parent is skipped when the node being stepped from has '[' in its name. Example: "arr[2]"
	 * under "arr" under root "s" gives "s.arr[2]", because the array name is already carried by
	 * the element name.
	 */
	private String getCheckName() {
		StringBuffer checkName = new StringBuffer();
		ChiponVariableTree tree = fVariableTree;
		ChiponVariableTree parent = fVariableTree.getParent();
		while (parent != null) {
			if (tree.getName().contains("[")) {
				tree = parent;
				parent = tree.getParent();
				continue;
			} else {
				checkName.insert(0, parent.getName() + ".");
				tree = parent;
				parent = tree.getParent();
			}

		}
		checkName.append(fVariableTree.getName());
		return checkName.toString();
	}

	/**
	 * Duplicates are ignored, and the listener goes into the plugin's shared list, not a list
	 * owned by this variable.
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		if (!myListeners.contains(listener)) {
			myListeners.add(listener);
		}
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		myListeners.remove(listener);
	}

	
	public ChiponVariableTree getfVariableTree() {
		return fVariableTree;
	}
}
