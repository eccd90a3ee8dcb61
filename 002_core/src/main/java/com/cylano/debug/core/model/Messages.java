/*
 * Eclipse NLS message holder. When the class loads, the static initializer calls
 * NLS.initializeMessages, which fills each public static String field with the entry of the same
 * name from this package's messages properties bundle. Field names must therefore match the bundle
 * keys exactly. A field with no matching key gets a missing-message text from NLS instead of the
 * intended string.
 */
package com.cylano.debug.core.model;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
		/**
		 * Base name of the properties bundle; NLS looks up locale-specific variants of it from
		 * this name.
		 */
		private static final String BUNDLE_NAME = "com.cylano.debug.core.model.messages"; //$NON-NLS-1$
		public static String ChiponDebugTarget_22;
		public static String ChiponDebugTarget_31;
		public static String ChiponDebugTarget_32;
		public static String ChiponDebugTarget_61;
		public static String ChiponDebugTarget_62;
		public static String ChiponDebugTarget_76;
		public static String ChiponDebugTarget_77;
		public static String ChiponDebugTarget_78;
		public static String ChiponDebugTarget_79;
		public static String ChiponDebugTarget_81;
		public static String ChiponDebugTarget_83;
		public static String ChiponDebugTarget_84;
		public static String ChiponDebugTarget_90;
		public static String ChiponDebugTarget_94;
		public static String ChiponNullValue_0;
		public static String ChiponThread_7;
		public static String ChiponThread_16;
		public static String ChiponThread_17;
		public static String ChiponThread_25;
		public static String ChiponThread_29;
		public static String ChiponThread_30;
		public static String ChiponThread_39;
		public static String ChiponThread_40;
		public static String ChiponThread_46;
		public static String ChiponThread_52;
		public static String ChiponThread_53;
		public static String ChiponThread_56;
		public static String ChiponThread_62;
		public static String ChiponThread_69;
		public static String ChiponWatchpointView_1;
		public static String ChiponWatchpointView_2;
		public static String ChiponWatchpointData_14;
		/**
		 * The ChiponWatchpointData_0 to _3 entries form the watchpoint type list whose order
		 * selects the debugger command. _4 is the marker that makes setWatchPoint read a message
		 * as an address range.
		 */
		public static String ChiponWatchpointData_0;
		public static String ChiponWatchpointData_1;
		public static String ChiponWatchpointData_2;
		public static String ChiponWatchpointData_3;
		public static String ChiponWatchpointData_4;
		static {
			// initialize resource bundle
			NLS.initializeMessages(BUNDLE_NAME, Messages.class);
		}

		/**
		 * Never instantiated; the class only holds static fields.
		 */
		private Messages() {}
	}
