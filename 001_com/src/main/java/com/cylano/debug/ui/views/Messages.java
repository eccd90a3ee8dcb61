/*
 * Holds the debug views' user-visible strings as public static String fields that Eclipse NLS
 * fills by reflection from the messages bundle the first time Messages is loaded. Callers read a
 * field such as Messages.ChiponRegistersView_1 directly. Class loading runs the static initializer
 * before any field can be read, so no explicit setup call is needed. Each field is matched to a
 * bundle key by its exact name, and the bundle is resolved for the platform's current locale,
 * falling back to the base messages.properties.
 */
package com.cylano.debug.ui.views;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS only to reach its static initializeMessages. The class keeps no per-instance state,
 * and all of its strings live in the static fields below.
 */
public class Messages extends NLS {
	/**
	 * NLS fills each public static field from the key of the same name in this bundle when the
	 * class loads.
	 */
	private static final String BUNDLE_NAME = "com.cylano.debug.ui.views.messages"; //$NON-NLS-1$
	/**
	 * Fields must stay public, static and non-final because NLS assigns them by reflection after
	 * the class loads; a final field could not be filled. A field whose key is absent from the
	 * bundle receives an NLS missing-message text instead of null, and NLS logs a warning. A
	 * bundle key with no matching field is also reported. Renaming a field therefore needs the
	 * same rename in every locale's properties file.
	 */
	public static String ChiponACCXView_1;
	public static String ChiponACCXView_3;
	public static String ChiponACCXView_4;
	public static String ChiponACCXView_5;
	public static String ChiponACCXView_6;
	/**
	 * Fields are kept in alphabetical order by name, so a new key can be placed by name alone. The
	 * order of declaration has no effect on how NLS fills them.
	 */
	public static String ChiponCanRunStepTester_1;
	public static String ChiponCurrencyRegisterView_1;
	public static String ChiponCurrencyRegisterView_4;
	public static String ChiponCurrencyRegisterView_5;
	public static String ChiponCurrencyRegisterView_6;
	/**
	 * The numeric suffixes within a prefix group do not run continuously, for example 1 then 11
	 * then 15. Only the suffixes declared here are filled, so a new number needs both a field and
	 * a bundle entry.
	 */
	public static String ChiponCurrentRegisterCellModifier_0;
	public static String ChiponCurrentRegisterCellModifier_1;
	public static String ChiponCurrentRegisterCellModifier_11;
	public static String ChiponCurrentRegisterCellModifier_15;
	public static String ChiponCurrentRegisterCellModifier_16;
	public static String ChiponCurrentRegisterCellModifier_19;
	public static String ChiponCurrentRegisterCellModifier_20;
	public static String ChiponCurrentRegisterCellModifier_21;
	public static String ChiponCurrentRegisterCellModifier_22;
	public static String ChiponCurrentRegisterCellModifier_27;
	public static String ChiponCurrentRegisterCellModifier_31;
	public static String ChiponCurrentRegisterCellModifier_32;
	public static String ChiponCurrentRegisterCellModifier_34;
	public static String ChiponCurrentRegisterCellModifier_35;
	public static String ChiponCurrentRegisterCellModifier_38;
	public static String ChiponCurrentRegisterCellModifier_39;
	public static String ChiponCurrentRegisterCellModifier_41;
	public static String ChiponCurrentRegisterCellModifier_42;
	public static String ChiponCurrentRegisterCellModifier_44;
	public static String ChiponCurrentRegisterCellModifier_45;
	public static String ChiponCurrentRegisterCellModifier_46;
	public static String ChiponCurrentRegisterCellModifier_47;
	public static String ChiponCurrentRegisterCellModifier_49;
	public static String ChiponCurrentRegisterCellModifier_50;
	/**
	 * Single-digit suffixes such as _2, _4 and _5 sort after two-digit ones such as _35, because
	 * names compare as text and not as numbers.
	 */
	public static String ChiponEEPROMView_2;
	public static String ChiponEEPROMView_28;
	public static String ChiponEEPROMView_29;
	public static String ChiponEEPROMView_30;
	public static String ChiponEEPROMView_31;
	public static String ChiponEEPROMView_34;
	public static String ChiponEEPROMView_35;
	public static String ChiponEEPROMView_4;
	public static String ChiponEEPROMView_5;
	public static String ChiponGroupMemoryCellModifier_0;
	public static String ChiponGroupMemoryCellModifier_2;
	public static String ChiponGroupMemoryCellModifier_4;
	public static String ChiponLabelCellModifier_10;
	public static String ChiponLabelCellModifier_16;
	public static String ChiponLabelCellModifier_17;
	public static String ChiponLabelCellModifier_18;
	public static String ChiponLabelCellModifier_24;
	public static String ChiponLabelCellModifier_25;
	public static String ChiponLabelCellModifier_26;
	public static String ChiponLabelCellModifier_28;
	public static String ChiponLabelCellModifier_29;
	public static String ChiponLabelCellModifier_35;
	public static String ChiponLabelCellModifier_36;
	public static String ChiponLabelCellModifier_37;
	public static String ChiponLabelCellModifier_42;
	public static String ChiponLabelCellModifier_43;
	public static String ChiponLabelCellModifier_44;
	public static String ChiponLabelCellModifier_8;
	public static String ChiponLabelCellModifier_9;
	public static String ChiponLabelLableProvider_3;
	public static String ChiponLabelView_1;
	public static String ChiponLabelView_2;
	public static String ChiponLabelView_3;
	public static String ChiponLabelView_4;
	public static String ChiponLabelView_5;
	public static String ChiponMemoryView1_0;
	public static String ChiponMemoryView1_1;
	public static String ChiponMemoryView1_30;
	public static String ChiponMemoryView1_31;
	public static String ChiponMemoryView1_32;
	public static String ChiponMemoryView1_33;
	public static String ChiponMemoryView1_4;
	public static String ChiponMemoryView1_6;
	/**
	 * _DOWN and _UP are word suffixes rather than numbers. NLS matches them like any other key, by
	 * the whole field name.
	 */
	public static String ChiponMemoryView1_DOWN;
	public static String ChiponMemoryView1_UP;
	public static String ChiponMemoryView2_35;
	public static String ChiponMemoryView4_35;
	public static String ChiponRegisterCellModifier_0;
	public static String ChiponRegisterCellModifier_13;
	public static String ChiponRegisterCellModifier_3;
	public static String ChiponRegisterCellModifier_4;
	public static String ChiponRegisterCellModifier_6;
	public static String ChiponRegisterCellModifier_7;
	public static String ChiponRegistersView_1;
	public static String ChiponRegistersView_10;
	public static String ChiponRegistersView_13;
	public static String ChiponRegistersView_14;
	public static String ChiponRegistersView_15;
	public static String ChiponRegistersView_16;
	public static String ChiponRegistersView_17;
	public static String ChiponRegistersView_18;
	public static String ChiponRegistersView_19;
	public static String ChiponRegistersView_2;
	public static String ChiponRegistersView_3;
	public static String ChiponRegistersView_4;
	public static String ChiponRegistersView_5;
	public static String ChiponRegistersView_6;
	public static String ChiponRegistersView_7;
	public static String ChiponRegistersView_8;
	public static String ChiponRegistersView_9;
	/**
	 * The prefix here is spelled ChiponWachpointCellModifier, unlike ChiponWatchpointView below.
	 * The bundle key must use the same spelling as the field, or the field is left with the
	 * missing-message text.
	 */
	public static String ChiponWachpointCellModifier_0;
	public static String ChiponWachpointCellModifier_3;
	public static String ChiponWachpointCellModifier_5;
	public static String ChiponWatchpointView_1;
	public static String ChiponWatchpointView_10;
	public static String ChiponWatchpointView_11;
	public static String ChiponWatchpointView_2;
	public static String ChiponWatchpointView_24;
	public static String ChiponWatchpointView_25;
	public static String ChiponWatchpointView_32;
	public static String ChiponWatchpointView_33;
	public static String ChiponWatchpointView_34;
	public static String ChiponWatchpointView_35;
	public static String ChiponWatchpointView_39;
	public static String ChiponWatchpointView_4;
	public static String ChiponWatchpointView_40;
	public static String ChiponWatchpointView_41;
	public static String ChiponWatchpointView_42;
	public static String ChiponWatchpointView_43;
	public static String ChiponWatchpointView_44;
	public static String ChiponWatchpointView_47;
	public static String ChiponWatchpointView_6;
	public static String ChiponWatchpointView_7;
	public static String ChiponWatchpointView_9;
	/**
	 * NLS matches the full field name including its inner underscores, so the bundle key must read
	 * exactly Chipon_CMD_Debug_0 and so on.
	 */
	public static String Chipon_CMD_Debug_0;
	public static String Chipon_CMD_Debug_1;
	public static String Chipon_CMD_Debug_12;
	public static String Chipon_CMD_Debug_13;
	public static String Chipon_CMD_Debug_15;
	public static String Chipon_CMD_Debug_18;
	public static String Chipon_CMD_Debug_31;
	public static String Chipon_CMD_Debug_33;
	public static String Chipon_CMD_Debug_37;
	public static String Chipon_CMD_Debug_39;
	public static String Chipon_CMD_Debug_5;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Private so that no instance is ever created; every string is reached through the static
	 * fields, which are filled once per class loader.
	 */
	private Messages() {
	}
}
