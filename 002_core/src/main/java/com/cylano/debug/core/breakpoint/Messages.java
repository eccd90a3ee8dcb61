/*
 * Holds the localized texts used by the breakpoint dialogs and the install checks. Eclipse NLS
 * fills each public static String field from the key with the same name in the bundle
 * com.cylano.debug.core.breakpoint.messages. This happens once, when the class loads, and the
 * private constructor blocks instances.
 */
package com.cylano.debug.core.breakpoint;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS 
{
	private static final String BUNDLE_NAME = "com.cylano.debug.core.breakpoint.messages"; 
	public static String BreakpointPropertiesActionDelegate_0;
	public static String BreakpointPropertiesDialog_0;
	public static String BreakpointPropertiesDialog_1;
	public static String BreakpointPropertiesDialog_6;
	public static String BreakpointPropertiesDialog_7;
	public static String BreakpointPropertiesDialog_8;
	public static String BreakpointPropertiesDialog_9;
	public static String ChiponBreakpointAdapter_0;
	public static String ChiponBreakpointAdapter_1;
	public static String ChiponBreakpointAdapter_2;
	public static String ChiponBreakpointAdapter_3;
	public static String ChiponBreakpointAdapter_4;
	
	public static String BreakpointPropertiesDialog_3;
	
	static 
	{
		// Runs when the class is first used, before any of the message fields are read.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() 
	{
		
	}
}
