/*
 * Stand-in for the CDT managed build API (org.eclipse.cdt.managedbuilder), which is part of the
 * host IDE and is not available here. Only the members the plug-in calls; answers are derived from
 * the project (see ManagedBuildManager).
 */
package org.eclipse.cdt.managedbuilder.macros;

/**
 * Looks up and resolves build macros in a context.
 */
public interface IBuildMacroProvider {

	/** The context is a build configuration (IConfiguration). */
	int CONTEXT_CONFIGURATION = 3;

	/**
	 * The macro of that name in the context, or null when there is none.
	 */
	IBuildMacro getMacro(String macroName, int contextType, Object contextData, boolean includeParentContexts)
			throws BuildMacroException;

	/**
	 * Replaces every ${name} in value by the macro's value in the context; a name without a macro
	 * becomes nonexistentMacrosValue.
	 */
	String resolveValue(String value, String nonexistentMacrosValue, String listDelimiter, int contextType,
			Object contextData) throws BuildMacroException;
}
