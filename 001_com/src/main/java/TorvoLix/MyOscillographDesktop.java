/*
 * Holds one shared DesktopForm and one InternalShell in static fields, reachable from anywhere
 * through static accessors.
 */
package TorvoLix;

public class MyOscillographDesktop {
	/**
	 * Stays null until some caller assigns it.
	 */
	public static DesktopForm desktop;
	public static InternalShell inshell;
	
	public static InternalShell getInshell() {
		return inshell;
	}

	public static void setInshell(InternalShell inshell) {
		MyOscillographDesktop.inshell = inshell;
	}

	public static DesktopForm getDesktop() {
		return desktop;
	}

	public static void setDesktop(DesktopForm desktop) {
		MyOscillographDesktop.desktop = desktop;
	}
	
}
