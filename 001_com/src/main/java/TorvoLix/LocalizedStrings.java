/*
 * Declares six constant keys, all under the "popup." prefix, for the restore, move, size,
 * minimize, maximize and close actions.
 */
package TorvoLix;

public class LocalizedStrings {
	public static final String  POPUP_RESTORE   =  "popup.restore";
	public static final String  POPUP_MOVE      =  "popup.move";
    public static final String  POPUP_SIZE      =  "popup.size";
    public static final String  POPUP_MINIMIZE  =  "popup.minimize";
    public static final String  POPUP_MAXIMIZE  =  "popup.maximize";
    public static final String  POPUP_CLOSE     =  "popup.close";
}
