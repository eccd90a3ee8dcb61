/*
 * A debug view that sends commands to the selected debug thread and shows the outcome in a text
 * area. Commands are typed into a combo box or come from fixed step buttons. The view listens for
 * debug context changes and keeps the chosen thread and its debug target in fields. DealCommand
 * reads those fields to pick the thread method to call, then shows the thread's stored command
 * result, filtered differently on success and on failure. A public static flag tells other code
 * whether the view is open.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponStopLocationCommandResult;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.debug.ui.contexts.IDebugContextService;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.UIJob;

public class Chipon_CMD_Debug extends AbstractDebugView implements
		IDebugContextListener {
	public static final String ID = "org.eclipse.debug.ui.CmdDebugGDB";
	Combo InputVar;
	Text OutputVar;
	Button button;
	/**
	 * Set true at the end of createPartControl and false in dispose, so it is true only while a
	 * view of this class is open.
	 */
	public static boolean isViewerShow=false;
	

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		// 定义输入组件
		Composite interFaceComposite = new Composite(parent,
				4);
		interFaceComposite.setLayout(new GridLayout(3, false));
		GridData gd_interFaceComposite = new GridData(SWT.LEFT,
				SWT.CENTER, true, false, 1, 1);
		interFaceComposite.setLayoutData(gd_interFaceComposite);
		Label cmdLabel = new Label(interFaceComposite, SWT.NONE);
		cmdLabel.setText(Messages.Chipon_CMD_Debug_1);
		InputVar = new Combo(interFaceComposite, SWT.BORDER);
		GridData gd_inputVar = new GridData(SWT.LEFT,
				SWT.CENTER, true, false, 1, 1);
		gd_inputVar.widthHint = 400;
		InputVar.setLayoutData(gd_inputVar);
		InputVar.setItems(new String[]{"pause", "stepi","nexti","c","finish"});
		InputVar.select(0);
		button = new Button(interFaceComposite, SWT.NONE);
		button.setText(Messages.Chipon_CMD_Debug_5);
		button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Empty or whitespace-only input is ignored.
				if (InputVar.getText() == null) {
					return;
				} else if (InputVar.getText().trim().length() < 1) {
					return;
				}
				
				// New text joins the combo's list so it can be picked again; the untrimmed text is
				// stored, but the trimmed text is sent.
				if (InputVar.indexOf(InputVar.getText()) < 0) {
					InputVar.add(InputVar.getText());
				}
				DealCommand(InputVar.getText().trim());
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// 定义命令组件
		Composite outFaceComposite = new Composite(parent,
				SWT.BORDER);
		outFaceComposite.setLayout(new GridLayout(5, true));
		Button stepButton=new Button(outFaceComposite, SWT.NONE);
		stepButton.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, false, 1, 1));
		// Each button's label is itself the command text, so it must match a case in DealCommand's
		// switch.
		stepButton.setText("s");
		stepButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				DealCommand(stepButton.getText());
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		Button nextButton=new Button(outFaceComposite, SWT.NONE);
		nextButton.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, false, 1, 1));
		nextButton.setText("n");
		nextButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				DealCommand(nextButton.getText());
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		Button stepiButton=new Button(outFaceComposite, SWT.NONE);
		stepiButton.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, false, 1, 1));
		stepiButton.setText("si");
		stepiButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				DealCommand(stepiButton.getText());
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		Button nextiButton=new Button(outFaceComposite, SWT.NONE);
		nextiButton.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, false, 1, 1));
		nextiButton.setText("ni");
		nextiButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				DealCommand(nextiButton.getText());
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		Button finishButton=new Button(outFaceComposite, SWT.NONE);
		finishButton.setLayoutData(new GridData(SWT.FILL,SWT.FILL, true, false, 1, 1));
		finishButton.setText("finish");
		finishButton.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				DealCommand(finishButton.getText());
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
			}
		});
		OutputVar = new Text(outFaceComposite, SWT.MULTI|SWT.H_SCROLL|SWT.V_SCROLL);
		GridData gd_outputVar = new GridData(SWT.LEFT,
				SWT.CENTER, true, false, 6, 1);
		gd_outputVar.widthHint = 460;
		gd_outputVar.heightHint=100;
		OutputVar.setLayoutData(gd_outputVar);
		OutputVar.setText("");
		
		// The listener covers later selections, while getfThread reads the context already active
		// when the view opens; target is set only if a thread was found.
		DebugUITools.getDebugContextManager()
				.getContextService(getSite().getWorkbenchWindow())
				.addDebugContextListener(this);
		fThread = getfThread();
		if (fThread != null) {
			target = fThread.getChiponDebugTarget();
		}
		isViewerShow=true;
	}
	/**
	 * Thread and target that commands go to; update and createPartControl set them, getfThread
	 * sets the thread, and DealCommand reads both.
	 */
	private ChiponThread fThread;
	private ChiponDebugTarget target;
	@Override
	protected Viewer createViewer(Composite parent) {
		// No JFace viewer is used; createPartControl builds all of the view's widgets itself.
		return null;

	}

	/**
	 * 处理用户输入的命令，用户命令通过此函数发送到远端
	 * 
	 * @param strCommand
	 */
	public synchronized void DealCommand(String strCommand) {
		boolean getCommFromThread = true;
		// Checks run in order: missing thread or target, then a terminated target, then a running
		// target. While the target runs, only pause and commands starting with shell get through;
		// anything else opens an error dialog.
		if (target == null || fThread == null ) {
			OutputVar.setText(Messages.Chipon_CMD_Debug_12);
			return;
		} else if (target.isTerminated()) {
			OutputVar.setText(Messages.Chipon_CMD_Debug_13);
			return;
		} else if (!target.isSuspended()&&!strCommand.toLowerCase().equalsIgnoreCase("pause")) {
				if(!strCommand.trim().toLowerCase().startsWith("shell")){
					MessageDialog.openError(null, Messages.Chipon_CMD_Debug_0,
				Messages.Chipon_CMD_Debug_15);
				return ;
				}
			
		}
		// Fallback result, shown when a thread call failed; its content comes from this
		// constructor, not from the thread.
		ChiponStopLocationCommandResult result = new ChiponStopLocationCommandResult(
				null);
		// The match is case-sensitive: only the exact lowercase spellings below match, and any
		// other text, such as C, goes to the default branch.
		switch (strCommand) {
		// Continue commands only write a message and return early, so no thread method is called
		// and no result is shown.
		case "c":
		case "continue":
			try {
				OutputVar.setText(Messages.Chipon_CMD_Debug_18);
				return;
			} catch (Exception e) {
				break;
			}
		case "s":
		case "step":
			try {
				// A DebugException leaves the switch with no result, so the failure is shown
				// below instead of the thread's stored result.
				fThread.stepInto();
			} catch (DebugException e) {
				getCommFromThread = false;
				break;
			}
			break;
		case "n":
		case "next":
			try {
				fThread.stepOver();

			} catch (DebugException e) {
				getCommFromThread = false;
				break;
			}
			break;
		case "si":
		case"stepi":
			try {
				fThread.stepiInto();

			} catch (DebugException e) {
				getCommFromThread = false;
				break;
			}
			break;
		case"ni":
		case"nexti":
			try {
				fThread.stepiOver();

			} catch (DebugException e) {
				getCommFromThread = false;
				break;
			}
			break;
		case "finish":
			try {
				fThread.stepReturn();

			} catch (DebugException e) {
				getCommFromThread = false;
				break;
			}
			break;
		// Failures of reset, quit and pause are ignored, so the thread's stored result is still
		// shown for them.
		case "reset":
			try {
				fThread.reset();
				break;
			} catch (Exception e) {
				break;
			}
			
		case "quit":
			try {
				fThread.terminate();

			} catch (DebugException e) {
			}
			// Runs even when terminate threw, so the target is marked terminated either way.
			target.debuggerTerminated();
			break;
		case "pause":
			try {
				fThread.suspend();
			} catch (Exception e) {
			}
			break;
		// Any other text is passed unchanged to manual; when it throws, the failure is shown
		// instead of the thread's stored result.
		default: {
			try {
				fThread.manual(strCommand);
			} catch (Exception e) {
				getCommFromThread = false;
			}

		}
			break;
		}
		
		
		// False only when a step or a typed command failed with an exception; otherwise the shown
		// result is whatever the thread last stored.
		if (getCommFromThread) {
			result = fThread.getLocationCommandResult();
		}
		// Only the exact text success counts as success; any other value, including null, takes
		// the failure branch.
		if (result.resultText != null && result.resultText.equals("success")) {
			String bufshowmessage = Messages.Chipon_CMD_Debug_37 + strCommand + "\r\n" +Messages.Chipon_CMD_Debug_39 + "\r\n";
			// A header naming the command comes first, then each output line followed by CRLF.
			for (String str : result.resultout) {
				bufshowmessage += str + "\r\n";
			}
			OutputVar.setText(bufshowmessage);
		} else {
			String bufshowmessage = Messages.Chipon_CMD_Debug_31 + strCommand + "\r\n" +Messages.Chipon_CMD_Debug_33 + "\r\n";
			for (String str : result.resultout) {
				// On failure, lines containing this fixed marker text are left out of the output.
				if (!str.contains("kf32command fail!")) {
					bufshowmessage += str + "\r\n";
				}
			}
			OutputVar.setText(bufshowmessage);
		}
	}

	public void debugContextChanged(final DebugContextEvent event) {
		// update changes the fields that the button handlers read, so it runs inside a UIJob,
		// which executes on the display thread; setSystem keeps the job out of progress views.
		new UIJob(getSite().getShell().getDisplay(), "usercmdjob") { //$NON-NLS-1$
			{
				setSystem(true);
			}

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				update(event.getContext());
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void update(ISelection context) {
		// Clearing first means that a first element of any other type leaves fThread null while
		// target keeps its old value; DealCommand then shows the no-thread message.
		fThread = null;
		if (context instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) context).getFirstElement();
			if (element instanceof ChiponDebugTarget) {
				// A selected target resolves to its thread, and a stack frame resolves to the
				// thread that owns it.
				fThread = ((ChiponDebugTarget) element).getThread();
			} else if (element instanceof ChiponThread) {
				fThread = (ChiponThread) element;
			} else if (element instanceof ChiponStackFrame) {
				fThread = (ChiponThread) ((ChiponStackFrame) element).getThread();
			} else {
				return;
			}
		}
		// target is replaced only when a thread was found.
		if (fThread != null) {
			target = fThread.getChiponDebugTarget();
			IProject project = null;
			if (fThread != null)
				project = ((ChiponDebugTarget) fThread.getDebugTarget())
						.getfProject();
		}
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

	@Override
	public void setFocus() {
		
	}

	@Override
	public void dispose() {
		isViewerShow=false;
		super.dispose();
		// Removes the listener registered in createPartControl.
		DebugUITools.getDebugContextManager()
				.getContextService(getSite().getWorkbenchWindow())
				.removeDebugContextListener(this);
	}

	public ChiponThread getfThread() {
			// Reads the active context directly instead of waiting for an event, and overwrites
			// the fThread field as a side effect; target is not updated here.
			fThread = null;
			IDebugContextService dcService = DebugUITools.getDebugContextManager()
					.getContextService(getViewSite().getWorkbenchWindow());
			ISelection activeContext = dcService.getActiveContext();
			if (activeContext instanceof IStructuredSelection) {
				Object element = ((IStructuredSelection) activeContext)
						.getFirstElement();
				// A target selection is handled by its own if; the chain that follows then matches
				// neither type and leaves that thread in place.
				if (element instanceof ChiponDebugTarget) {
					fThread = ((ChiponDebugTarget) element).getThread();
				}
				if (element instanceof ChiponThread) {
					fThread = (ChiponThread) element;
				} else if (element instanceof ChiponStackFrame) {
					fThread = (ChiponThread) ((ChiponStackFrame) element).getThread();
				}
			}
		return fThread;
	}


}
