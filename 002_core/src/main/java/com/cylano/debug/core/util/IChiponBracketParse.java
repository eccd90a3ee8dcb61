package com.cylano.debug.core.util;

import com.cylano.debug.core.model.ChiponVariableTree;

import java.util.List;
import java.util.Map;

/**
 * <p>interface of parse the bracket expression
 */
public interface IChiponBracketParse {
	/**
	 * check one expression is valid or not
	 * @param expression
	 */
	public boolean check(String expression);


	/**
	 *build trees, every tree has a parent associated brackets, each parent has several children
	 * @param expression
	 */
	public List<ChiponVariableTree> getTrees(String expression, String name);
	
	public List<ChiponVariableTree> getTrees(String expression);
	
	public List<ChiponVariableTree> buildTrees(List<ChiponVariableTree> trees);
    
	/**
	 * Implementations must keep this capitalised method name, which differs from the naming of the
	 * other methods.
	 */
	public Map<String, List<String>> ParseStrings(String varName);
}
