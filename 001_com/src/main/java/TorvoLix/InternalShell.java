package TorvoLix;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tracker;

/**
 * An internal window of the DesktopForm registered in MyOscillographDesktop: a title bar (buttons
 * and a popup menu to restore, move, size, minimize, maximize and close) above a content pane that
 * holds the oscillograph chart.
 */
public class InternalShell extends Composite {
	private static final String[] POPUP_KEYS = { LocalizedStrings.POPUP_RESTORE, LocalizedStrings.POPUP_MOVE,
			LocalizedStrings.POPUP_SIZE, LocalizedStrings.POPUP_MINIMIZE, LocalizedStrings.POPUP_MAXIMIZE,
			LocalizedStrings.POPUP_CLOSE };
	private static final int MINIMIZED_WIDTH = 160;

	/**
	 * The chart this window shows; the view's buttons reach it through the desktop's active shell.
	 */
	public figure_oscillograph myfigure_oscillographObj;

	private final DesktopForm desktop;
	private final int style;
	private final Composite titleBar;
	private final Label titleLabel;
	private final ToolBar buttons;
	private final Composite contentPane;
	private Rectangle normalBounds = new Rectangle(0, 0, 320, 240);
	private boolean maximized;
	private boolean minimized;

	/**
	 * style takes the SWT trim bits: MIN, MAX and CLOSE give those title buttons, RESIZE allows
	 * sizing. The window stays hidden until open().
	 */
	public InternalShell(int style, String title) {
		super(MyOscillographDesktop.getDesktop(), SWT.BORDER);
		this.desktop = MyOscillographDesktop.getDesktop();
		this.style = style;
		setVisible(false);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);

		titleBar = new Composite(this, SWT.NONE);
		titleBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout titleLayout = new GridLayout(2, false);
		titleLayout.marginHeight = 1;
		titleBar.setLayout(titleLayout);
		titleLabel = new Label(titleBar, SWT.NONE);
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		titleLabel.setText(title);
		buttons = new ToolBar(titleBar, SWT.FLAT);
		if ((style & SWT.MIN) != 0) {
			addButton("_", LocalizedStrings.POPUP_MINIMIZE); //$NON-NLS-1$
		}
		if ((style & SWT.MAX) != 0) {
			addButton("\u25A1", LocalizedStrings.POPUP_MAXIMIZE); //$NON-NLS-1$
		}
		if ((style & SWT.CLOSE) != 0) {
			addButton("\u00D7", LocalizedStrings.POPUP_CLOSE); //$NON-NLS-1$
		}

		final Menu popup = new Menu(titleBar);
		for (final String key : POPUP_KEYS) {
			MenuItem item = new MenuItem(popup, SWT.PUSH);
			item.setText(label(key));
			item.setData(key);
			item.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					runAction(key);
				}
			});
		}
		popup.addListener(SWT.Show, new Listener() {
			public void handleEvent(Event event) {
				for (MenuItem item : popup.getItems()) {
					item.setEnabled(isActionEnabled((String) item.getData()));
				}
			}
		});
		titleBar.setMenu(popup);
		titleLabel.setMenu(popup);
		Listener activate = new Listener() {
			public void handleEvent(Event event) {
				desktop.setActiveShell(InternalShell.this);
			}
		};
		titleBar.addListener(SWT.MouseDown, activate);
		titleLabel.addListener(SWT.MouseDown, activate);

		contentPane = new Composite(this, SWT.NONE);
		contentPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		myfigure_oscillographObj = new figure_oscillograph(contentPane, SWT.NONE);
		showActive(false);
	}

	private void addButton(String glyph, final String key) {
		ToolItem item = new ToolItem(buttons, SWT.PUSH);
		item.setText(glyph);
		item.setToolTipText(label(key));
		item.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The maximize button restores a maximized window.
				runAction(maximized && key.equals(LocalizedStrings.POPUP_MAXIMIZE) ? LocalizedStrings.POPUP_RESTORE : key);
			}
		});
	}

	/**
	 * Popup text of a LocalizedStrings key, from TorvoLix/messages.properties.
	 */
	private static String label(String key) {
		try {
			return ResourceBundle.getBundle("TorvoLix.messages", Locale.getDefault(), //$NON-NLS-1$
					InternalShell.class.getClassLoader()).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	private boolean isActionEnabled(String key) {
		boolean normal = !maximized && !minimized;
		switch (key) {
		case LocalizedStrings.POPUP_RESTORE:
			return !normal;
		case LocalizedStrings.POPUP_MOVE:
			return normal;
		case LocalizedStrings.POPUP_SIZE:
			return normal && (style & SWT.RESIZE) != 0;
		case LocalizedStrings.POPUP_MINIMIZE:
			return !minimized && (style & SWT.MIN) != 0;
		case LocalizedStrings.POPUP_MAXIMIZE:
			return !maximized && (style & SWT.MAX) != 0;
		default:
			return (style & SWT.CLOSE) != 0;
		}
	}

	private void runAction(String key) {
		switch (key) {
		case LocalizedStrings.POPUP_RESTORE:
			// A minimized window goes back to its former state, a maximized one to its normal bounds.
			if (minimized) {
				minimized = false;
			} else {
				maximized = false;
			}
			break;
		case LocalizedStrings.POPUP_MOVE:
		case LocalizedStrings.POPUP_SIZE:
			Tracker tracker = new Tracker(desktop, key.equals(LocalizedStrings.POPUP_SIZE) ? SWT.RESIZE : SWT.NONE);
			tracker.setRectangles(new Rectangle[] { getBounds() });
			if (tracker.open()) {
				normalBounds = tracker.getRectangles()[0];
			}
			tracker.dispose();
			break;
		case LocalizedStrings.POPUP_MINIMIZE:
			minimized = true;
			break;
		case LocalizedStrings.POPUP_MAXIMIZE:
			maximized = true;
			minimized = false;
			break;
		default:
			close();
			return;
		}
		desktop.setActiveShell(this);
		desktop.arrangeShells();
	}

	/**
	 * Places the window for its state on the desktop; a minimized window goes to the bottom edge
	 * at x and the width it takes there is returned.
	 */
	int fit(int x) {
		Rectangle area = desktop.getClientArea();
		if (minimized) {
			int height = titleBar.computeSize(SWT.DEFAULT, SWT.DEFAULT).y + 2 * getBorderWidth();
			setBounds(area.x + x, area.y + area.height - height, MINIMIZED_WIDTH, height);
			return MINIMIZED_WIDTH;
		}
		setBounds(maximized ? area : normalBounds);
		return 0;
	}

	void showActive(boolean active) {
		Color background = getDisplay().getSystemColor(
				active ? SWT.COLOR_TITLE_BACKGROUND : SWT.COLOR_TITLE_INACTIVE_BACKGROUND);
		titleBar.setBackground(background);
		titleLabel.setBackground(background);
		buttons.setBackground(background);
		titleLabel.setForeground(getDisplay().getSystemColor(
				active ? SWT.COLOR_TITLE_FOREGROUND : SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
	}

	public void setText(String text) {
		titleLabel.setText(text);
	}

	public Composite getContentPane() {
		return contentPane;
	}

	/**
	 * Shows the window maximized when it has a maximize button, else at its normal bounds, and
	 * makes it the active one.
	 */
	public void open() {
		maximized = (style & SWT.MAX) != 0;
		desktop.setActiveShell(this);
		desktop.arrangeShells();
		setVisible(true);
		layout(true, true);
	}

	/**
	 * Stops the chart's refresh thread and removes the window from the desktop.
	 */
	public void close() {
		myfigure_oscillographObj.isopened = false;
		dispose();
		desktop.shellClosed(this);
	}
}
