/*
 * Provides an Eclipse debug view that plots target data. It has a control panel of combos, buttons
 * and sixteen channel checkboxes, plus a DesktopForm that holds one internal oscillograph window.
 * The add, delete, delete-all and list buttons turn user input into a "kf32figure_oscillograph"
 * command string and pass it to DealCommand. DealCommand runs the command through the current
 * ChiponThread only while the target exists, is live and is suspended, then parses the reply into
 * the channel combo and the active window's oscillograph object. The thread and target are read
 * from the debug context when the view opens and refreshed by debugContextChanged, and both are
 * handed to the shared static desktop. The checkboxes, the zoom buttons and the clear button act
 * on the active window directly and send no command.
 */
package TorvoLix;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponStopLocationCommandResult;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

/**
 * Registers itself as a debug context listener in createPartControl and removes itself in dispose.
 * createViewer returns null, so the view has no standard viewer and builds its own widgets.
 */
public class chartView extends AbstractDebugView implements IDebugContextListener {
	public static final String ID = "com.cylano.debug.ui.TorvoLixView";
	public Display display;
	/**
	 * Static, so every instance of this view shares it and the listeners can reach it. It is null
	 * until createPartControl runs, and the channel, zoom and clear handlers all dereference it
	 * through getActiveShell().
	 */
	static public DesktopForm desktop;
	/**
	 * Set true when the controls are built and false at the start of dispose.
	 */
	public static boolean isViewerShow = false;
	/**
	 * Thread that commands are sent through. It is null when the active debug context holds no
	 * Chipon target, thread or stack frame, and DealCommand refuses to run while it or target is
	 * null.
	 */
	private ChiponThread fThread;
	/**
	 * Taken from fThread whenever a thread is found. update leaves the old value when no thread is
	 * found, so a null fThread alone is enough to block commands.
	 */
	private ChiponDebugTarget target;
	
	/**
	 * One checkbox per channel, Ch1 to Ch16. Each starts checked, and its listener passes its
	 * zero-based index (Ch1 is 0, Ch16 is 15) to the active oscillograph.
	 */
	Button channels1;
	Button channels2;
	Button channels3;
	Button channels4;
	Button channels5;
	Button channels6;
	Button channels7;
	Button channels8;
	Button channels9;
	Button channels10;
	Button channels11;
	Button channels12;
	Button channels13;
	Button channels14;
	Button channels15;
	Button channels16;
	
	/**
	 * Inputs for a symbol and for a hexadecimal address. After a successful add, the entered text
	 * is appended to its combo once, so the drop-down also serves as a history.
	 */
	Combo symbolCombo;
	Combo addressCombo;
	/**
	 * Read-only field, filled only by showValue.
	 */
	Text valueText;
	/**
	 * Read-only list of the current channels, each item starting with a one-based number and a
	 * '-'. The delete handler and GetValueSel parse that number back to a zero-based index.
	 */
	Combo channelCombo;
	Button buttonwork;
	Button buttonstop;
	
	@Override
	public void createPartControl(Composite parent) {

		isViewerShow = true;
		// Two-column grid. The control panel takes the first cell, the symbol panel spans two rows
		// in the second column, and the oscillograph area drops into the first column of the next
		// row.
		parent.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(SWT.CENTER, SWT.FILL,true, true);
		parent.setLayoutData(gd);
		
		Composite controlparent = new Composite(parent, SWT.FILL);
		controlparent.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true, 1, 1));
		CreatUiPanel(controlparent);
		
		Composite Symbolparent = new Composite(parent, SWT.FILL);
		Symbolparent.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true, 1, 2));
		CreatSymbolPanel(Symbolparent);
		
		Composite watchparent = new Composite(parent, SWT.FILL);
		watchparent.setLayout(new GridLayout(1,true));
		watchparent.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true, 1, 1));
		
		// centerShell positions the newly created watch area relative to the primary monitor; see
		// centerShell for the arithmetic.
		this.display=watchparent.getDisplay();
		centerShell(this.display,watchparent);
		
		// The desktop is built on the watch area and registered with MyOscillographDesktop before
		// createInternalShell opens the single window titled "Ch:1-16".
		desktop = new DesktopForm(watchparent, SWT.NONE);// 创建虚拟窗口管理器
		MyOscillographDesktop.setDesktop(desktop);
		createInternalShell(SWT.SHELL_TRIM, false,"Ch:1-16");
		// Registers for debug context changes, then reads the current context once, so commands
		// work if a Chipon element was already selected when the view opened.
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).addDebugContextListener(this);
		fThread = getfThread();
		if (fThread != null)
			target = fThread.getChiponDebugTarget();
		isViewerShow =true;
		// The desktop receives the thread and target, either of which may be null, plus a
		// reference back to this view. update keeps the first two in step later.
		desktop.setfThread(fThread);
		desktop.setTarget(target);
		desktop.setPcharview(this);
	}

	@Override
	protected Viewer createViewer(Composite parent) {
		return null;
	}

	@Override
	public void setFocus() {

	}

	@Override
	protected void createActions() {

	}

	@Override
	protected void fillContextMenu(IMenuManager menu) {

	}

	@Override
	protected void configureToolBar(IToolBarManager tbm) {

	}
	
	@Override
	protected String getHelpContextId() {
		return null;
	}
	/**
	 * Holds only a single label in a two-column grid.
	 */
	protected void CreatSymbolPanel(Composite parent) {
		parent.setLayout(new GridLayout(2,false));
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false,1,1);
		parent.setLayoutData(gd);
		Label lb = new Label(parent, SWT.NONE);
		lb.setText(Messages.chartView_2);
		lb.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false,1,1));
	}

	/**
	 * Builds an eight-column grid of three rows. Row one holds the symbol and address inputs with
	 * their add buttons. Row two holds the channel selector, the delete, delete-all and clear
	 * buttons and the value field. Row three holds the checkbox group and the zoom and list group,
	 * each spanning four cells. The combos are kept in fields because DealCommand reads and
	 * updates them after each reply.
	 */
	protected void CreatUiPanel(Composite controlparent) {
		controlparent.setLayout(new GridLayout(8,false));
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false,1,1);
		controlparent.setLayoutData(gd);
		Label symbolLabel = new Label(controlparent, SWT.NONE);
		symbolLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false,1,1));
		symbolLabel.setText(Messages.chartView_3);
		symbolCombo = new Combo(controlparent, SWT.BORDER);
		symbolCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		symbolCombo.setText("symbol OR struct.object");
		Button buttonaddsymbol = new Button(controlparent,SWT.NONE);
		buttonaddsymbol.setText(Messages.chartView_5);
		buttonaddsymbol.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			// Empty input is ignored. Otherwise the trimmed text is sent as an add command of type
			// 2, and DealCommand adds the channel when the reply parses.
			public void widgetSelected(SelectionEvent e) {
				if(symbolCombo.getText().trim().isEmpty() )return;
				DealCommand("kf32figure_oscillograph add "+symbolCombo.getText().trim(),2);
			}
		});
		
		Label addressLabel = new Label(controlparent, SWT.NONE);
		addressLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false,1,1));
		addressLabel.setText(Messages.chartView_7);
		addressCombo = new Combo(controlparent, SWT.BORDER);
		addressCombo.setToolTipText(Messages.chartView_8);
		addressCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		// Prefilled as an example of the accepted form: a hex address, then an optional colon and
		// decimal length.
		addressCombo.setText("1000 0000:2");
		Button buttonaddaddr = new Button(controlparent,SWT.NONE);
		buttonaddaddr.setText(Messages.chartView_10);
		buttonaddaddr.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(addressCombo.getText().trim().isEmpty())return;
				// 输入格式: 十六进制地址[:长度]
				String in = addressCombo.getText().trim().replace(" ", "");
				String lens="4",rusultstr="";
				try {
					// With a colon, the part from the colon on is cut out, leaving address
					// "10000000" and length "2". Without a colon the length stays "4". A length
					// above 8 shows an error and sends nothing.
					if(in.contains(":")) {
						lens = in.substring(in.indexOf(":"));
						in = in.replace(lens, "");
						lens = lens.substring(1);
						if (Integer.parseInt(lens, 10)>8) {
							MessageDialog.openError(null, Messages.chartView_18, Messages.chartView_19);
							return ;
						}
					}
					// The hex address is sent in decimal: "10000000" becomes 268435456, giving
					// "addr 268435456 2". A non-hex address or a non-decimal length lands in the
					// catch and shows an error instead.
					rusultstr+=Long.toString(Long.parseLong(in,16));
					rusultstr+=" "+Integer.toString(Integer.parseInt(lens,10));
				} catch (Exception e1) {
					MessageDialog.openError(null, Messages.chartView_21, Messages.chartView_22);
					return ;
				}
				DealCommand("kf32figure_oscillograph addr "+rusultstr,3);
			}
		});
		
		Label channelLabel = new Label(controlparent, SWT.NONE);
		channelLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false,1,1));
		channelLabel.setText(Messages.chartView_24);
		channelCombo = new Combo(controlparent, SWT.BORDER| SWT.READ_ONLY);
		channelCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 3, 1));
		Button buttondel = new Button(controlparent,SWT.NONE);
		buttondel.setText(Messages.chartView_25);
		buttondel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false,1,1));
		buttondel.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				// An item such as "3-name-..." yields "3", the one-based number, which becomes the
				// zero-based "2" sent as "del 2". With no selection or unparsable text, the
				// handler returns without sending.
				String selNum = channelCombo.getText();
				try {
					selNum = selNum.substring(0, selNum.indexOf("-"));
					selNum = Integer.toString(Integer.parseInt(selNum)-1);
				} catch (Exception e1) {
					return;
				}
				DealCommand("kf32figure_oscillograph del "+selNum,1);
			}
		});

		Button buttondelall = new Button(controlparent,SWT.NONE);
		buttondelall.setText(Messages.chartView_28);
		buttondelall.setLayoutData(new GridData(SWT.LEFT, SWT.LEFT, false, false,1,1));
		buttondelall.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				// Type 0: DealCommand empties the channel combo on success.
				DealCommand("kf32figure_oscillograph del",0);//del all
			}
		});
		
		Button buttonauto = new Button(controlparent,SWT.NONE);
		buttonauto.setText(Messages.chartView_30);
		buttonauto.setLayoutData(new GridData(SWT.RIGHT, SWT.RIGHT, false, false,1,1));
		buttonauto.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				// Clears the active window's oscillograph directly; no command is sent.
				desktop.getActiveShell().myfigure_oscillographObj.clear();
			}
		});
		
		// Takes the last cell of the second row.
		valueText = new Text(controlparent,SWT.BORDER|SWT.READ_ONLY);
		
		Composite buttongrpup = new Composite(controlparent, SWT.FILL);
		// Eight equal columns put Ch1 to Ch8 on the first row and Ch9 to Ch16 on the second.
		buttongrpup.setLayout(new GridLayout(8,true));
		buttongrpup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 4, 1));
		channels1 = new Button(buttongrpup,SWT.CHECK);
		channels1.setSelection(true);
		channels1.setText("Ch1");
		channels1.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			// Sends the checked state to the oscillograph for index 0. The other arguments are the
			// same fixed values every checkbox passes, and no debugger command is sent.
			public void widgetSelected(SelectionEvent e) {
				if(channels1.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,0,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,0,null,0,0,true,0);
			}
		});
		
		channels2 = new Button(buttongrpup,SWT.CHECK);
		channels2.setSelection(true);
		channels2.setText("Ch2");
		channels2.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels2.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,1,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,1,null,0,0,true,0);
			}
		});
		
		channels3 = new Button(buttongrpup,SWT.CHECK);
		channels3.setSelection(true);
		channels3.setText("Ch3");
		channels3.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels3.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,2,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,2,null,0,0,true,0);
			}
		});
		
		channels4 = new Button(buttongrpup,SWT.CHECK);
		channels4.setSelection(true);
		channels4.setText("Ch4");
		channels4.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels4.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,3,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,3,null,0,0,true,0);
			}
		});
		
		channels5 = new Button(buttongrpup,SWT.CHECK);
		channels5.setSelection(true);
		channels5.setText("Ch5");
		channels5.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels5.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,4,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,4,null,0,0,true,0);
			}
		});
		
		channels6 = new Button(buttongrpup,SWT.CHECK);
		channels6.setSelection(true);
		channels6.setText("Ch6");
		channels6.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels6.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,5,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,5,null,0,0,true,0);
			}
		});
		
		channels7 = new Button(buttongrpup,SWT.CHECK);
		channels7.setSelection(true);
		channels7.setText("Ch7");
		channels7.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels7.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,6,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,6,null,0,0,true,0);
			}
		});
		
		channels8 = new Button(buttongrpup,SWT.CHECK);
		channels8.setSelection(true);
		channels8.setText("Ch8");
		channels8.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels8.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,7,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,7,null,0,0,true,0);
			}
		});
		

		channels9 = new Button(buttongrpup,SWT.CHECK);
		channels9.setSelection(true);
		channels9.setText("Ch9");
		channels9.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels9.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,8,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,8,null,0,0,true,0);
			}
		});
		
		channels10 = new Button(buttongrpup,SWT.CHECK);
		channels10.setSelection(true);
		channels10.setText("Ch10");
		channels10.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels10.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,9,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,9,null,0,0,true,0);
			}
		});
		
		channels11 = new Button(buttongrpup,SWT.CHECK);
		channels11.setSelection(true);
		channels11.setText("Ch11");
		channels11.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels11.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,10,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,10,null,0,0,true,0);
			}
		});
		
		channels12 = new Button(buttongrpup,SWT.CHECK);
		channels12.setSelection(true);
		channels12.setText("Ch12");
		channels12.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels12.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,11,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,11,null,0,0,true,0);
			}
		});
		
		channels13 = new Button(buttongrpup,SWT.CHECK);
		channels13.setSelection(true);
		channels13.setText("Ch13");
		channels13.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels13.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,12,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,12,null,0,0,true,0);
			}
		});
		
		channels14 = new Button(buttongrpup,SWT.CHECK);
		channels14.setSelection(true);
		channels14.setText("Ch14");
		channels14.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels14.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,13,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,13,null,0,0,true,0);
			}
		});
		
		
		channels15 = new Button(buttongrpup,SWT.CHECK);
		channels15.setSelection(true);
		channels15.setText("Ch15");
		channels15.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels15.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,14,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,14,null,0,0,true,0);
			}
		});
		
		channels16 = new Button(buttongrpup,SWT.CHECK);
		channels16.setSelection(true);
		channels16.setText("Ch16");
		channels16.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				if(channels16.getSelection())
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,15,null,0,0,true,0);
				else desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(false,15,null,0,0,true,0);
			}
		});
		
		Composite othergrpup = new Composite(controlparent, SWT.FILL);
		othergrpup.setLayout(new GridLayout(5,true));
		othergrpup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 4, 1));
		Button buttonBigRange = new Button(othergrpup,SWT.NONE);
		buttonBigRange.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,1,1));
		buttonBigRange.setText(Messages.chartView_47);
		buttonBigRange.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				// Zoom acts on the active window only.
				desktop.getActiveShell().myfigure_oscillographObj.zoom_IN();
			}
		});
		
		Button buttonSmallRange = new Button(othergrpup,SWT.NONE);
		buttonSmallRange.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,1,1));
		buttonSmallRange.setText(Messages.chartView_48);
		buttonSmallRange.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				desktop.getActiveShell().myfigure_oscillographObj.zoom_OUT();
			}
		});
		
		Button buttonSycWatch = new Button(othergrpup,SWT.NONE);
		buttonSycWatch.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false,1,1));
		buttonSycWatch.setText(Messages.chartView_49);
		buttonSycWatch.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
			public void widgetSelected(SelectionEvent e) {
				// Type 5 asks for the full channel list, which DealCommand uses to rebuild the
				// channel combo.
				DealCommand("kf32figure_oscillograph list",5);
			}
		});
		
		
	}

	/**
	 * x is the monitor's x plus half the spare width. A 400-pixel-wide composite on a 1920-pixel
	 * monitor at x 0 gets x = 760. The shift by one halves the difference and goes negative when
	 * the composite is wider than the monitor, for example -40 for a 2000-pixel composite.
	 */
	public static void centerShell(Display display, Composite shell) {
		Rectangle displayBounds = display.getPrimaryMonitor().getBounds();
		Rectangle shellBounds = shell.getBounds();
		int x = displayBounds.x + ((displayBounds.width - shellBounds.width) >> 1);
		int y = displayBounds.y + ((displayBounds.height - shellBounds.height) >> 1);
		shell.setLocation(x, y);
	}

	/**
	 * Creates and opens one internal window and makes it MyOscillographDesktop's default
	 * selection. The content pane gets a FillLayout so its children fill the window.
	 */
	public static void createInternalShell(int style, boolean sizeGrip,String name) {
		InternalShell ishell = new InternalShell(style,name);
		MyOscillographDesktop.setInshell(ishell);// 设置默认选择的子窗口
		ishell.setText(name);
		Composite ishellContent = ishell.getContentPane();// 获得子窗口的内容面板
		ishellContent.setLayout(new FillLayout());// 设置布局管理器
		ishell.open();// 打开子窗口
	}
	
	/**
	 * 根据count使画图界面最优化
	 * @param count
	 * @return 返回画图界面的行列号
	 */
	@SuppressWarnings("unused")
	private int createROWAndCol(int count){
		// For counts 1 to 34, returns the smallest n with n*n >= count; for example, 7 gives 3 for
		// a 3x3 grid. Zero, negatives and anything above 34 give 0.
		int rowAndCol=0;
		switch (count) {
		case 1:
			rowAndCol=1;	
			break;
		case 2:	case 3:	case 4:
			rowAndCol=2;	
			break;
		case 5:	case 6:	case 7:	case 8:	case 9:
			rowAndCol=3;	
			break;
		case 10:case 11:case 12:case 13:case 14:case 15:case 16:
			rowAndCol=4;	
			break;
		case 17:case 18:case 19:case 20:case 21:case 22:case 23:case 24:case 25:
			rowAndCol=5;	
			break;
		case 26:case 27:case 28:case 29:case 30:case 31:case 32:case 33:case 34:
			rowAndCol=6;	
			break;
		default:
			rowAndCol=0;
			break;
		}
		return rowAndCol;
	}

	
	/**
	 * Same parsing as the delete button: the one-based number before the first '-' becomes a
	 * zero-based string, so "1-x-..." gives "0". Returns null when nothing parses.
	 */
	public String GetValueSel() {
		String selNum = channelCombo.getText();
		try {
			selNum = selNum.substring(0, selNum.indexOf("-"));
			selNum = Integer.toString(Integer.parseInt(selNum)-1);
		} catch (Exception e1) {
			return null;
		}
		return selNum;
	}
	
	/**
	 * Overwrites the read-only value field, and like any SWT widget call it must run on the UI
	 * thread.
	 */
	public void showValue(String str){
		valueText.setText(str);
	}
	
	/**
	 * 处理kf32figure_oscillograph命令
	 * */
	@SuppressWarnings("unused")
	synchronized public void DealCommand(String strCommand,int commandtype) {
		// Commands need both a thread and a target, and the target must be suspended. Otherwise an
		// error is shown, and for type 0 with a missing or terminated target the channel combo is
		// still emptied. synchronized keeps two calls on this view from interleaving their command
		// and reply.
		if (target != null && fThread != null) {
				if (target.isTerminated()) {
					if (commandtype == 0) {
						channelCombo.removeAll();
					}
					MessageDialog.openError(null, Messages.chartView_54,
							Messages.chartView_55);
					return;
				}
				if (target.isSuspended() == false) {
					MessageDialog.openError(null, Messages.chartView_56,
							Messages.chartView_57);
					return;
				}
			{
				ChiponStopLocationCommandResult result = new ChiponStopLocationCommandResult(
						null);
				boolean getCommFromThread = true;
				try {
					// manual sends the command text. An exception from it is caught, and the reply
					// is still read from getLocationCommandResult.
					fThread.manual(strCommand);
				} catch (Exception e) {
				}
				if(getCommFromThread)
					result = fThread.getLocationCommandResult();
				// Anything but the exact text "success" counts as failure. The reply lines, except
				// those containing "kf32command fail!", are joined with CRLF and shown in the
				// error dialog.
				if(result.resultText==null || !result.resultText.equals("success")) {
					String bufshowmessage="";
					for (String str : result.resultout) {
						if(!str.contains("kf32command fail!")){
							bufshowmessage+=str+"\r\n";
						}
					}
					MessageDialog.openError(null, Messages.chartView_62, bufshowmessage);
					return;
				}

				{
					String bufshowmessage="";
					// Each info line, with or without the "(gdb) " prefix, becomes a combo item;
					// other lines are skipped. For
					// "figure_oscillographinfo:0(Symbol:x:20000000-4-1-2)", the prefix goes,
					// "(Symbol:" becomes "-", and 0 becomes 1. Cutting at the last '-' twice then
					// drops the last two fields, giving "1-x:20000000-4-".
					if(commandtype==5){
						List<String> getin= new ArrayList<String>();
						for (String str : result.resultout) {
							if(str.startsWith("figure_oscillographinfo:") || str.startsWith("(gdb) figure_oscillographinfo:")){
								str = str.replace("(gdb) figure_oscillographinfo:", "");
								str = str.replace("figure_oscillographinfo:", "");
								str = str.replace("(Symbol:", "-");
								str = str.replace("(Addr:", "-");
								String numBuf = str.substring(0,str.indexOf("-"));
								numBuf = Integer.toString(Integer.parseInt(numBuf)+1);
								str = str.substring(str.indexOf("-"));
								str = str.substring(0, str.lastIndexOf("-"));
								str = str.substring(0, str.lastIndexOf("-"));
								str = numBuf+str+"-";
								getin.add(str);
							}
						}
						// The combo is rebuilt from scratch in reply order and its first item
						// selected, or its text cleared when the list is empty.
						channelCombo.removeAll();
						for(int i=0;i<getin.size();i++){
							channelCombo.add(getin.get(i));
						}
						
						if(channelCombo.getItemCount()>0){
							channelCombo.select(0);
						}else channelCombo.setText("");
					}else if(commandtype==2 || commandtype==3) {
						// Types 2 and 3 take the first reply line that lacks "kf32command
						// success!" as the add reply. If every line has it, the reply stays empty
						// and the check below shows an error.
						for (String str : result.resultout) {
							if(!str.contains("kf32command success!")){
								bufshowmessage=str;
								break;
							}
						}
						
						// The entered text joins its combo's history before the reply is checked,
						// so it is kept even if parsing below fails. An exact duplicate is not
						// added twice.
						if(commandtype==2) {
							String bi=symbolCombo.getText();
							if(symbolCombo.indexOf(bi)<0){
								symbolCombo.add(bi);
							}
						}else {
							String bi=addressCombo.getText();
							if(addressCombo.indexOf(bi)<0){
								addressCombo.add(bi);
							}
						}
					
					// Strips the optional "(gdb) " and "figure_add:" prefixes, then requires a '('
					// before parsing further.
					if(bufshowmessage.startsWith("(gdb) ")){
						bufshowmessage = bufshowmessage.replace("(gdb) ", "");
					}
					if(bufshowmessage.startsWith("figure_add:") ){
						bufshowmessage = bufshowmessage.replace("figure_add:", "");
					}
					if(bufshowmessage==null || bufshowmessage.length()<1 || !bufshowmessage.contains("(")){
						MessageDialog.openError(null, Messages.chartView_88, Messages.chartView_89);
						return ;
					}
					// 返回格式: 序号(Symbol:名称:地址-长度-有无符号-类型) 或 序号(Addr:...)
					String userNum=bufshowmessage.substring(0, bufshowmessage.indexOf("("));
					// Tracing "0(Symbol:x:20000000-4-1-2)": userNum is "0" and userName starts at
					// "(". After the prefix is removed, the name is "x", the address "20000000" is
					// read as hex, the length is 4, the flag "1" gives true and the type is 2.
					String userName = bufshowmessage.substring(bufshowmessage.indexOf("("));
					if (userName.startsWith("(Symbol:")){
						userName = userName.replace("(Symbol:", "");
					}else if(userName.startsWith("(Addr:")){
						userName = userName.replace("(Addr:", "");
					}else {
						MessageDialog.openError(null, Messages.chartView_98, Messages.chartView_99);
						return ;
					}
					// bufshowmessage now holds the same text as userName, so the index taken from
					// it on the next line is valid for userName too.
					bufshowmessage=userName;
					userName=userName.substring(0, bufshowmessage.indexOf(":"));
					bufshowmessage=bufshowmessage.substring(bufshowmessage.indexOf(":")+1);
					String useraddr=bufshowmessage.substring(0,bufshowmessage.indexOf("-"));
					bufshowmessage = bufshowmessage.substring(bufshowmessage.indexOf("-")+1);
					String userlen=bufshowmessage.substring(0,bufshowmessage.indexOf("-"));
					bufshowmessage = bufshowmessage.substring(bufshowmessage.indexOf("-")+1);
					String userUnsigned=bufshowmessage.substring(0,bufshowmessage.indexOf("-"));
					bufshowmessage = bufshowmessage.substring(bufshowmessage.indexOf("-")+1);
					String usertype=bufshowmessage.substring(0,bufshowmessage.indexOf(")"));
					desktop.getActiveShell().myfigure_oscillographObj.setOneChanelMessage(true,Integer.parseInt(userNum),userName,Long.parseLong(useraddr,16),Integer.parseInt(userlen),userUnsigned.equalsIgnoreCase("1"),Integer.parseInt(usertype));
					// The combo shows numbers one-based, so channel 0 is listed as
					// "1-x-20000000-4" and selected.
					userNum = Integer.toString(Integer.parseInt(userNum)+1);
					String nowstr = userNum+"-"+userName+"-"+useraddr+"-"+userlen;
					channelCombo.add(nowstr);
					channelCombo.select(channelCombo.indexOf(nowstr));
					}
					else if (commandtype ==0) {
						// Type 0 success only empties the channel combo; the plots are not touched
						// here.
						channelCombo.removeAll();//del all
					}
				else if(commandtype ==1 ) {
						// Type 1 removes the selected item and then selects the one before it.
						// Removing the first item selects the new first item, or clears the text
						// when none remain. With nothing selected, i is -1 and the text is
						// cleared.
						int i = channelCombo.getSelectionIndex();
						if(i>=0){
							channelCombo.remove(i);
						}
						if (i > 0)
						{
							i--;
							channelCombo.select(i);
						}
						else if (i == 0)
						{
							if (channelCombo.getItemCount() == 0)
							{
								channelCombo.setText("");
							}
							else channelCombo.select(0);
						}
						else channelCombo.setText("");
					}
				}
				// After any successful command, the calling thread (the UI thread when called from
				// a button) pauses 100 ms before returning.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e2) {}
				return ;
			}
		} else {
			if (commandtype == 0) {
				channelCombo.removeAll();
			}
			MessageDialog.openError(null, Messages.chartView_52, Messages.chartView_53);
		}
	}

	@Override
	public void debugContextChanged(final DebugContextEvent event) {

		// The UIJob runs update on the display's UI thread, and setSystem(true) keeps the job out
		// of progress reporting.
		new UIJob(getSite().getShell().getDisplay(), "usercmdjob") {
			{
				setSystem(true);
			}

			public IStatus runInUIThread(IProgressMonitor monitor) {
				update(event.getContext());
				return Status.OK_STATUS;
			}
		}.schedule();
	}
	
	/**
	 * 调试上下文变化时，更新当前线程与调试目标
	 * @param context
	 */
	private void update(ISelection context) {
		// fThread is cleared first, so a context without a Chipon element blocks commands. A
		// non-structured context also ends with fThread null, and target keeps its last value.
		fThread = null;
		if (context instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) context)
					.getFirstElement();
			if (element instanceof ChiponDebugTarget) {
				fThread = ((ChiponDebugTarget) element).getThread();
			} else if (element instanceof ChiponThread) {
				fThread = (ChiponThread) element;
			} else if (element instanceof ChiponStackFrame) {
				fThread = (ChiponThread) ((ChiponStackFrame) element)
						.getThread();
			} else {					
				return;
			}
			
		}	
		// Only a found thread is pushed to the desktop. When the context loses its Chipon element,
		// the desktop keeps its previous thread and target.
		if(fThread !=null ){
			target = fThread.getChiponDebugTarget();
			desktop.setfThread(fThread);
			desktop.setTarget(target);
			IProject project = null;
			if (fThread != null) {
				project = ((ChiponDebugTarget) fThread.getDebugTarget())
						.getfProject();
			}
	
		}
	}

	@Override
	public void dispose() {
		// isViewerShow is cleared before the 200 ms pause, and the context listener is removed
		// only after super.dispose().
		isViewerShow = false;
		try {
			Thread.sleep(200);
		} catch (Exception e) {}
		
		super.dispose();
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).removeDebugContextListener(this);
	}

	/**
	 * Same mapping as update, but it reads the active context directly and also stores the result
	 * in fThread. Called from createPartControl after the listener is registered, and returns null
	 * when no Chipon element is selected.
	 */
	public ChiponThread getfThread() {
		fThread = null;
		ISelection selection = DebugUITools.getDebugContextManager().getContextService(getViewSite().getWorkbenchWindow()).getActiveContext();
		if (selection instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection)selection).getFirstElement();
			if (element instanceof ChiponDebugTarget) {				
				fThread = ((ChiponDebugTarget)element).getThread();
			} 
			if (element instanceof ChiponThread) {
				fThread = (ChiponThread)element;
			} else if (element instanceof ChiponStackFrame) {
				fThread = (ChiponThread)((ChiponStackFrame)element).getThread();
			}
		}
		return fThread;
	}
	
}
