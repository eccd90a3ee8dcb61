/*
 * Base debug element that reaches its ChiponDebugTarget by casting the Eclipse debug target it was
 * built with, forwards commands to that target, reports the model identifier, and reads or sets
 * three input-expression flags held on the target's thread.
 */
package com.cylano.debug.core.model;

import com.cylano.debug.core.protocol.ChiponCommand;
import com.cylano.debug.core.protocol.ChiponCommandResult;

import org.eclipse.debug.core.model.DebugElement;
import org.eclipse.debug.core.model.IDebugTarget;

/**
 * common base class for all types used by the debug model elements of the
 * chipon debugModel
 */
public class ChiponDebugElement extends DebugElement {

    /**
     * constructor
     * 
     * @param target
     *            the target
     */
    public ChiponDebugElement(IDebugTarget target) {
        super(target);
    }

    /**
     * The cast throws ClassCastException if the element was constructed with a target of another
     * type.
     */
    public ChiponDebugTarget getChiponDebugTarget() {
        return (ChiponDebugTarget) getDebugTarget();
    }

    public ChiponCommandResult sendCommand(ChiponCommand cmd) {
        return getChiponDebugTarget().sendCommand(cmd);
    }

    @Override
    public String getModelIdentifier() {
        return "chipon.debugModel";
    }

    /**
     * These getters and setters keep no state in the element; each one goes through the target to
     * its thread, so the flags live wherever getThread points.
     */
    public boolean isCanSetInputExpression1(){
    	return  getChiponDebugTarget().getThread().isCanSetInputExpression1();
    }
    public boolean isCanSetInputExpression2(){
    	return  getChiponDebugTarget().getThread().isCanSetInputExpression2();
    }
    public boolean isCanSetInputExpression3(){
    	return  getChiponDebugTarget().getThread().isCanSetInputExpression3();
    }
    
    public void setCanSetInputExpression1(final boolean istrue){
    	 getChiponDebugTarget().getThread().setCanSetInputExpression1(istrue);
    }
    public void setCanSetInputExpression2(final boolean istrue){
   	     getChiponDebugTarget().getThread().setCanSetInputExpression2(istrue);
    }
    public void setCanSetInputExpression3(final boolean istrue){
	 	 getChiponDebugTarget().getThread().setCanSetInputExpression3(istrue);
    }
}
