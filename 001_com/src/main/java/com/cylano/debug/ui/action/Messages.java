/*
 * Groups the string constants for two memory action delegates, one set per key prefix, and the
 * static block fills them from the messages bundle of this package when the class loads.
 */
package com.cylano.debug.ui.action;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * NLS fills each public static field from the key of the same name in this bundle when the
	 * class loads.
	 */
	private static final String BUNDLE_NAME = "com.cylano.debug.ui.action.messages"; //$NON-NLS-1$
	/**
	 * Each field name must match its key in the properties file exactly, because NLS pairs fields
	 * with keys by name. The numbering here has gaps.
	 */
	public static String LoadMemoryView1ActionDelegate_0;
	public static String LoadMemoryView1ActionDelegate_1;
	public static String LoadMemoryView1ActionDelegate_2;
	public static String LoadMemoryView1ActionDelegate_3;
	public static String LoadMemoryView1ActionDelegate_4;
	public static String LoadMemoryView1ActionDelegate_10;
	public static String LoadMemoryView1ActionDelegate_11;
	public static String LoadMemoryView1ActionDelegate_12;
	public static String LoadMemoryView1ActionDelegate_13;
	public static String SaveMemoryView1ActionDelegate_0;
	public static String SaveMemoryView1ActionDelegate_1;
	public static String SaveMemoryView1ActionDelegate_3;
	public static String SaveMemoryView1ActionDelegate_4;
	public static String SaveMemoryView1ActionDelegate_10;
	public static String SaveMemoryView1ActionDelegate_12;
	public static String SaveMemoryView1ActionDelegate_13;
	public static String SaveMemoryView1ActionDelegate_14;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private, so the class is only used through its static fields.
	 */
	private Messages() {
	}
}
