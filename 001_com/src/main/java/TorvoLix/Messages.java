/*
 * Loads localized text through Eclipse NLS. The static initializer runs once, when the class is
 * first used. It assigns each public static String field the value stored under the same-named key
 * in the TorvoLix.messages bundle.
 */
package TorvoLix;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolves to TorvoLix/messages.properties plus locale variants on the classpath.
	 */
	private static final String BUNDLE_NAME = "TorvoLix.messages"; //$NON-NLS-1$

	/**
	 * Field names must match the property keys exactly. The fields are not final because NLS
	 * assigns them by reflection, so renaming one without its key leaves it unresolved.
	 */
	public static String chartView_10;

	public static String chartView_18;

	public static String chartView_19;

	public static String chartView_2;

	public static String chartView_21;

	public static String chartView_22;

	public static String chartView_24;

	public static String chartView_25;

	public static String chartView_28;

	public static String chartView_3;

	public static String chartView_30;

	public static String chartView_47;

	public static String chartView_48;

	public static String chartView_49;

	public static String chartView_5;

	public static String chartView_52;

	public static String chartView_53;

	public static String chartView_54;

	public static String chartView_55;

	public static String chartView_56;

	public static String chartView_57;

	public static String chartView_62;

	public static String chartView_7;

	public static String chartView_8;

	public static String chartView_88;

	public static String chartView_89;

	public static String chartView_98;

	public static String chartView_99;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor keeps the class from being instantiated outside, since it only
	 * carries static text.
	 */
	private Messages() {
	}
}
