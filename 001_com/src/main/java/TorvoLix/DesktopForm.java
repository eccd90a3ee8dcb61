package TorvoLix;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponThread;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Virtual desktop inside the oscillograph view: it holds the internal windows (InternalShell),
 * knows the active one, and keeps the debug thread, target and view that the charts read.
 */
public class DesktopForm extends Composite {
	private ChiponThread fThread;
	private ChiponDebugTarget target;
	private chartView pcharview;
	private InternalShell activeShell;

	public DesktopForm(Composite parent, int style) {
		super(parent, style);
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				arrangeShells();
			}
		});
	}

	/**
	 * Fits maximized windows to the desktop and lines minimized ones up along its bottom edge.
	 */
	void arrangeShells() {
		int x = 0;
		for (Control child : getChildren()) {
			if (child instanceof InternalShell) {
				x += ((InternalShell) child).fit(x);
			}
		}
	}

	public InternalShell getActiveShell() {
		return activeShell;
	}

	/**
	 * Brings the window to the front and makes it the one the view's buttons act on.
	 */
	void setActiveShell(InternalShell shell) {
		activeShell = shell;
		shell.moveAbove(null);
		for (Control child : getChildren()) {
			if (child instanceof InternalShell) {
				((InternalShell) child).showActive(child == shell);
			}
		}
	}

	/**
	 * Called when a window closes: the front-most remaining one becomes active.
	 */
	void shellClosed(InternalShell shell) {
		if (activeShell != shell) {
			return;
		}
		activeShell = null;
		for (Control child : getChildren()) {
			if (child instanceof InternalShell && child != shell && !child.isDisposed()) {
				setActiveShell((InternalShell) child);
				break;
			}
		}
		arrangeShells();
	}

	public ChiponThread getfThread() {
		return fThread;
	}

	public void setfThread(ChiponThread fThread) {
		this.fThread = fThread;
	}

	public ChiponDebugTarget getTarget() {
		return target;
	}

	public void setTarget(ChiponDebugTarget target) {
		this.target = target;
	}

	public chartView getPcharview() {
		return pcharview;
	}

	public void setPcharview(chartView pcharview) {
		this.pcharview = pcharview;
	}
}
