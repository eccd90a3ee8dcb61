/*
 * Provides a debug view for entering watchpoints by variable name or by hex address, setting them
 * on a suspended debug thread, listing them in a four-column tree and storing them in
 * watchpoint.xml. getUIWatchpointData turns the input controls into a ChiponWatchpointData.
 * RunWayAddWatchPoint then sends it to the thread and records it in the list, the name map and the
 * XML file, while RunWaySyhWatchPoint asks the target which watchpoints it holds and merges that
 * answer into the list. The static watchDatas list and the watchDataNames map must stay in step,
 * since names in the map decide duplicates. createViewer loads the file before the viewer gets its
 * input, and dispose rewrites the file from the list.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.model.ChiponWatchpointData;
import com.cylano.debug.core.protocol.ChiponCommandResult;
import com.cylano.debug.core.protocol.ChiponCustomCommand;
import com.cylano.debug.core.protocol.ChiponInfoWatchpointCommand;
import com.cylano.debug.core.protocol.ChiponInfoWatchpointCommandResult;
import com.cylano.debug.core.protocol.ChiponWatchCommand;
import com.cylano.debug.core.protocol.ChiponWatchCommandResult;
import com.cylano.debug.ui.ImageKeys;
import com.cylano.debug.ui.util.watchpointXmlIO;
import com.cylano.util.communicate.WriteMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.progress.UIJob;

public class ChiponWatchpointView extends      AbstractDebugView  implements IDebugContextListener {
	public ChiponWatchpointView() {
	}

	public static final String ID = "org.eclipse.debug.ui.WatchpointView";//$NON-NLS-1$

	private ChiponThread            fThread;

	private TreeViewer              treeViewer;

	private Tree                    tree;

	/**
	 * These actions are static, so every instance of the view shares them and the last
	 * createActions call decides which view they act on.
	 */
	private static ChiponDeleteWatchpointAction deleteWatchpointAction;
	private static ChiponAllDeleteWatchpointAction alldeleteWatchpointAction;
	private static ChiponAddWatchpointAction addWatchpointAction;
	private static ChiponSyhWatchpointAction syhWatchpointAction;

	/**
	 * Static, so it is shared by every instance of the view; it is also handed to
	 * ChiponThread.watchpointDatas in update.
	 */
	private static List<ChiponWatchpointData> watchDatas = new ArrayList<ChiponWatchpointData>();
	/**
	 * Keyed by watchpoint name; only whether a name is present is ever checked, so the stored
	 * values "have" and "OK" carry no meaning here.
	 */
	public Map<String, String>           watchDataNames = new HashMap<String, String>();

	Text InputVar;//watch Variable

	Combo typelist;//watch type
	Combo lenlist;//data length

	Button buttontype;

	public static String vartypevar = Messages.ChiponWatchpointView_1;
	public static String vartypeaddr = Messages.ChiponWatchpointView_2;

	/**
	 * Builds the input row above the tree; createViewer calls it before creating the tree so these
	 * controls sit on top.
	 */
	public void createPartControl1(Composite parent) {
		/************************top IBMV help UI**************************************/
		parent.setLayout(new GridLayout(1, true));
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		Composite InterFaceComposite=new Composite(parent, 4);

		buttontype=new Button(InterFaceComposite, SWT.CHECK);
		buttontype.setText(Messages.ChiponWatchpointView_4);
		buttontype.setBounds(5, 5, 110, 20);
		buttontype.setSelection(true);
		buttontype.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Checked means variable mode: the length combo shows fixed text and is disabled.
				// Unchecked means address mode: length resets to the first item, "1", and becomes
				// editable.
				if(buttontype.getSelection()){
					buttontype.setText(Messages.ChiponWatchpointView_4);
					lenlist.setText(Messages.ChiponWatchpointView_6);
					lenlist.setEnabled(false);
					InputVar.selectAll();
				} else {
					buttontype.setText(Messages.ChiponWatchpointView_7);
					lenlist.select(0);
					lenlist.setEnabled(true);
					InputVar.selectAll();
				}
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		InputVar=new Text(InterFaceComposite, SWT.BORDER);
		InputVar.setBounds(120, 5, 150, 20);
		InputVar.setText(""); //$NON-NLS-1$

		Label hintLabel=new Label(InterFaceComposite, SWT.NONE);
		hintLabel.setBounds(270, 5, 300, 20);
		hintLabel.setText(Messages.ChiponWatchpointView_9);
		new Label(InterFaceComposite, SWT.NONE);
		Label typeLabel=new Label(InterFaceComposite, SWT.NONE);
		typeLabel.setBounds(5, 30, 50, 20);
		typeLabel.setText(Messages.ChiponWatchpointView_10);
		typelist=new Combo(InterFaceComposite, SWT.READ_ONLY);
		typelist.setBounds(65, 30, 90, 20);
		typelist.setItems(ChiponWatchpointData.types);
		typelist.select(0);
		Label lengthLabel=new Label(InterFaceComposite, SWT.NONE);
		lengthLabel.setBounds(165, 30, 80, 20);
		lengthLabel.setText(Messages.ChiponWatchpointView_11);
		lenlist=new Combo(InterFaceComposite, SWT.NONE);
		lenlist.setBounds(255, 30, 68, 20);
		lenlist.setItems(new String[]{"1","2","4","8","16","32","64","128","256","512","1024","2048"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
		lenlist.setText(Messages.ChiponWatchpointView_24);
		lenlist.setEnabled(false);

		Button buttonAdd=new Button(InterFaceComposite, SWT.NONE);
		buttonAdd.setBounds(325, 30, 40, 25);
		buttonAdd.setText(Messages.ChiponWatchpointView_25);
		buttonAdd.addMouseListener(new MouseListener(){

			@Override
			public void mouseDoubleClick(MouseEvent e) {
			}
			@Override
			public void mouseDown(MouseEvent e) {
				// Adds on mouse down rather than through a selection listener, so the add runs as
				// soon as the button is pressed.
				RunWayAddWatchPoint();
			}
			@Override
			public void mouseUp(MouseEvent e) {
			}
		});

		/************************top IBMV help end UI**************************************/
	}
	public static int HaveSetINMCUWatchPointCount=0;

	/**
	 * Returns null for an empty name with no dialog, and for a bad first character after showing
	 * an error dialog; callers treat null as nothing to add.
	 */
	public ChiponWatchpointData getUIWatchpointData() {
		String name = InputVar.getText().trim();
		// Every space is removed, not only the outer ones, so "my var" becomes "myvar".
		name=name.replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
		String type=typelist.getText().trim();
		String len=lenlist.getText().trim();
		if (name == null || name.equalsIgnoreCase("")) { //$NON-NLS-1$
			return null;
		}

		ChiponWatchpointData watchpointData = new ChiponWatchpointData();
		if (!buttontype.getSelection()) {
			char chr = name.charAt(0);
			// 48 to 57 are the character codes of '0' to '9'. In address mode the input must start
			// with a digit, so a hex address such as "A0" must be typed as "0A0" or "0xA0".
			if(((int)chr>=48)&&((int)chr<=57)){
				if (name.startsWith("0x") || name.startsWith("0X")) {
					name = name.substring(2).toUpperCase();
				}
				// A length that is not a number, or a name that is not hex, makes Integer.parseInt
				// throw NumberFormatException, which is not caught in this method.
				int addmask = Integer.parseInt(len) - 1;
				// widen the length into a mask of low bits and align the address to it
				int bitslen = 0;
				// Rounds the mask up to the next 2^k-1 value: for length 4, addmask is 3 and
				// bitslen goes 0, 1, 3; for length 3, addmask is 2 and bitslen also ends at 3.
				while (bitslen < addmask) {
					bitslen = (bitslen * 2) + 1;
				}
				int startaddr = Integer.parseInt(name, 16);
				// Clears the low bits so the start is aligned to the block: "0x1237" with length 4
				// gives 0x1237 & ~3 = 0x1234, stored as name "1234" and message vartypeaddr +
				// "1234~1237".
				startaddr &= ~bitslen;
				watchpointData.setName(Integer.toHexString(startaddr).toUpperCase());
				watchpointData.setType(type);
				watchpointData.setMessage(vartypeaddr + Integer.toHexString(startaddr) + "~"+ Integer.toHexString(startaddr + bitslen));//$NON-NLS-1$
			} else {
				WriteMessage.getDefault().writeErrMessageAndOpenErrorDialog2(Messages.ChiponWatchpointView_4+":"+Messages.ChiponWatchpointView_47); //$NON-NLS-1$
				return null;
			}
		} else {
			//var
			char chr = name.charAt(0);
			if(((int)chr>=48)&&((int)chr<=57)){
				WriteMessage.getDefault().writeErrMessageAndOpenErrorDialog2(Messages.ChiponWatchpointView_4+":"+Messages.ChiponWatchpointView_47); //$NON-NLS-1$
				return null;
			}
			watchpointData.setName(name);
			watchpointData.setType(type);
			watchpointData.setMessage(vartypevar + name);
		}

		return watchpointData;
	}

	@Override
	public void debugContextChanged(final DebugContextEvent event) {
		// Context events can arrive off the UI thread, so the update runs in a system UIJob on the
		// display thread, and only while the view still has a viewer.
		UIJob updateJob=new UIJob(getSite().getShell().getDisplay(),"watchpointFush") { //$NON-NLS-1$
			{this.setSystem(true);}
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (getViewer() != null) {
					update(event.getContext());
				}
				return Status.OK_STATUS;
			}};
			updateJob.schedule();
	}

	private void update(ISelection context) {
		// The field is cleared first so a selection that is not a debug element leaves no stale
		// thread behind.
		fThread = null;
		if (context instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) context).getFirstElement();
			if  (element instanceof ChiponDebugTarget){
				fThread = ((ChiponDebugTarget)element).getThread();
			}
			if (element instanceof ChiponThread) {
				fThread = (ChiponThread)element;
			} else if (element instanceof ChiponStackFrame) {
				fThread = (ChiponThread) ((ChiponStackFrame) element).getThread();
			} else {
				// Only a thread or stack frame element continues past this check; any other
				// element, a debug target included, ends the update here.
				return;
			}
		}
		ChiponDebugTarget target = null;
		IProject fProject=null;
		if(fThread!=null){
			target = (ChiponDebugTarget)fThread.getDebugTarget();
			fProject=target.getfProject();
		}
		if (fThread != null && fThread.isSuspended() ) {
			// Syncing happens only when the thread reports it can take input watchpoints; clearing
			// that flag right after keeps later context events during the same suspension from
			// syncing again until the flag is set true again.
			if ((fThread == null) || !fThread.isCanSetInputWatchpoint()) {
				return;
			}
				// Gives the thread the same list object, not a copy, so later changes in this view
				// are visible through ChiponThread.watchpointDatas.
				ChiponThread.watchpointDatas=watchDatas;
				fThread.setCanSetInputWatchpoint(false);
				if(fProject!=null){
					this.RunWaySyhWatchPoint();
				}
			return;
		}
	}

	/**
	 * A relative path, so java.io.File resolves it against the process working directory rather
	 * than any project.
	 */
	private File xmlFile=new File("watchpoint.xml"); //$NON-NLS-1$

	@Override
	public void dispose() {
		super.dispose();
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).removeDebugContextListener(this);
		// Clearing the file and then adding each entry makes it match the list exactly as it is
		// when the view closes, including edits that were never saved one by one.
		watchpointXmlIO.deleteALL(xmlFile);
		for(ChiponWatchpointData cwpd:watchDatas){
			watchpointXmlIO.add(cwpd, xmlFile);
		}
	}

	public List<ChiponWatchpointData> getWatchDatas() {
		return watchDatas;
	}

	@Override
	public void setFocus() {}

	/**
	 * Reads the active debug context fresh each time and also overwrites the fThread field; it
	 * returns null unless the thread is suspended and not terminated, so callers use null to mean
	 * that no commands may be sent.
	 */
	public ChiponThread getfThread() {
		fThread=null;
		ISelection selection = DebugUITools.getDebugContextManager().getContextService(getViewSite().getWorkbenchWindow()).getActiveContext();
		if(selection instanceof IStructuredSelection){
			Object element = ((IStructuredSelection)selection).getFirstElement();
			if  (element instanceof ChiponDebugTarget){
				fThread = ((ChiponDebugTarget)element).getThread();
			}
			if (element instanceof ChiponThread) {
				fThread = (ChiponThread)element;
			} else if (element instanceof ChiponStackFrame) {
				fThread = (ChiponThread) ((ChiponStackFrame) element).getThread();
			}
		}
		if(fThread!=null){
			if (!fThread.isSuspended() || fThread.isTerminated()) {
				return  null;
			}
		}
		return fThread;
	}

	@Override
	protected Viewer createViewer(Composite parent) {
		int style = SWT.MULTI
				| SWT.BORDER
				| SWT.FULL_SELECTION;
		this.createPartControl1(parent);
		Composite treeviesComposite=new Composite(parent,4);
		treeviesComposite.setLayout(new GridLayout(1, true));
		treeviesComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		treeViewer = new TreeViewer(treeviesComposite, style);
		tree = treeViewer.getTree();
		tree.setLinesVisible(true);
		tree.setHeaderVisible(true);
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		tree.setBounds(0, 0, 85, 85);

		TableLayout tableLayout = new TableLayout();
		tree.setLayout(tableLayout);

		// Sets each row's height to the pixel height of the name text plus 5; rows with an empty
		// or null name keep the default height.
		treeViewer.getTree().addListener (SWT.MeasureItem, new Listener () {
			@Override
			public void handleEvent (Event event) {
				Object obj = event.item.getData();
				if (obj instanceof ChiponWatchpointData ) {
					ChiponWatchpointData rd = (ChiponWatchpointData)obj;
					if(rd.getName()!=null && !rd.getName().equals("")){ //$NON-NLS-1$
						String name=rd.getName();
						GC gc = new GC (Display.getDefault());
						int y = gc.stringExtent(name).y;
						event.height =y+5;
						gc.dispose ();
					}
				}
			}
		});
		TreeColumn tcCol0 = new TreeColumn(tree, SWT.LEFT);
		tcCol0.setWidth(75);
		tcCol0.setResizable(true);
		tcCol0.setMoveable(false);
		tcCol0.setText(Messages.ChiponWatchpointView_32);
		TreeColumn tcCol1 = new TreeColumn(tree, SWT.LEFT);
		tcCol1.setWidth(180);
		tcCol1.setResizable(true);
		tcCol1.setMoveable(false);
		tcCol1.setText(Messages.ChiponWatchpointView_33);
		TreeColumn tcCol2 = new TreeColumn(tree, SWT.LEFT);
		tcCol2.setWidth(95);
		tcCol2.setResizable(true);
		tcCol2.setMoveable(false);
		tcCol2.setText(Messages.ChiponWatchpointView_34);
		TreeColumn tcCol3 = new TreeColumn(tree, SWT.LEFT);
		tcCol3.setWidth(160);
		tcCol3.setResizable(true);
		tcCol3.setMoveable(false);
		tcCol3.setText(Messages.ChiponWatchpointView_35);
		int count=treeViewer.getTree().getColumnCount();
		String[] properties = new String[count];
		for (int i = 0; i < properties.length; i++) {
			// Column properties are "column_0" to "column_3", matching the four columns above, and
			// the cell modifier is given these names.
			properties[i] = "column_" + i; //$NON-NLS-1$
		}
		treeViewer.setColumnProperties(properties);

		// Column 0 edits with a checkbox, 1 with text, 2 with a read-only combo of
		// ChiponWatchpointData.types, and column 3 cannot be edited.
		CellEditor[] cellEditors = new CellEditor[4];
		cellEditors[0] = new CheckboxCellEditor(tree);
		cellEditors[1] = new TextCellEditor(tree, SWT.BORDER);
		cellEditors[2] = new ComboBoxCellEditor(tree,
				ChiponWatchpointData.types, SWT.READ_ONLY);
		cellEditors[3] = null;
		treeViewer.setCellEditors(cellEditors);

		treeViewer.setCellModifier(new ChiponWachpointCellModifier(treeViewer,this));

		treeViewer.setLabelProvider(new ChiponWatchpointLableProvider());
		treeViewer.setContentProvider(new ChiponWatchpointContentProvider());

		// The saved list replaces the static list, and the name map is rebuilt from it before any
		// add or sync compares names.
		watchDatas=watchpointXmlIO.readWatchpointData(xmlFile);

		//创建watchpointNames
		for(ChiponWatchpointData data:watchDatas){
			watchDataNames.put(data.getName(), "have"); //$NON-NLS-1$
		}
		ChiponThread fThread=this.getfThread();
		if(fThread!=null){
			// When a suspended thread is already present, entries the target reports with the same
			// name are marked active; reported entries missing from the list are not added here,
			// unlike RunWaySyhWatchPoint.
			ChiponInfoWatchpointCommandResult dataResult=(ChiponInfoWatchpointCommandResult) fThread.sendCommand(new ChiponInfoWatchpointCommand());
			if("success".equals(dataResult.resultText)){ //$NON-NLS-1$
				List<ChiponWatchpointData> watchDatasRead=dataResult.watchDatas;
				outer:for(ChiponWatchpointData reported:watchDatasRead){
					if(watchDataNames.get(reported.getName())!=null){
						for(ChiponWatchpointData existing:watchDatas){
							if(reported.getName().equals(existing.getName())){
								existing.setIsNowValue(true);
								continue outer;
							}
						}
					}
				}
			}
		}

		treeViewer.setInput(watchDatas);
		treeViewer.refresh();
		// The listener is registered last, after the tree has its input, so update never runs
		// against an empty viewer.
		DebugUITools
		.getDebugContextManager()
		.getContextService(
				getSite()
				.getWorkbenchWindow())
				.addDebugContextListener(this);
		return treeViewer;
	}

	@Override
	protected void createActions() {
		ImageDescriptor syhImage =ImageKeys.getImageDescriptor("icons/actions/update.gif"); //$NON-NLS-1$
		ImageDescriptor deleteImage =ImageKeys.getImageDescriptor("icons/actions/delete.gif"); //$NON-NLS-1$
		ImageDescriptor addImage =ImageKeys.getImageDescriptor("icons/actions/add.gif"); //$NON-NLS-1$
		syhWatchpointAction 			= new ChiponSyhWatchpointAction(this,Messages.ChiponWatchpointView_39, syhImage);
		syhWatchpointAction.setDisabledImageDescriptor(ImageKeys.getImageDescriptor("icons/actions/update_dis.png")); //$NON-NLS-1$
		syhWatchpointAction.setEnabled(true);
		addWatchpointAction 			= new ChiponAddWatchpointAction(this,Messages.ChiponWatchpointView_40, addImage);
		addWatchpointAction.setDisabledImageDescriptor(ImageKeys.getImageDescriptor("icons/actions/add_dis.gif")); //$NON-NLS-1$
		addWatchpointAction.setEnabled(true);
		deleteWatchpointAction 			= new ChiponDeleteWatchpointAction(this,Messages.ChiponWatchpointView_41, deleteImage);
		deleteWatchpointAction.setDisabledImageDescriptor(ImageKeys.getImageDescriptor("icons/actions/delete_dis.gif")); //$NON-NLS-1$
		// Delete-all reuses the delete icon and gets no disabled image; it appears only in the
		// context menu, not in the toolbar.
		alldeleteWatchpointAction 		= new ChiponAllDeleteWatchpointAction(this,Messages.ChiponWatchpointView_42, deleteImage);
	}

	@Override
	protected String getHelpContextId() {
		return null;
	}

	@Override
	protected void fillContextMenu(IMenuManager menu) {
		menu.add(addWatchpointAction);
		menu.add(new Separator("additions")); //$NON-NLS-1$
		menu.add(deleteWatchpointAction);
		menu.add(new Separator("additions")); //$NON-NLS-1$
		menu.add(alldeleteWatchpointAction);
	}

	@Override
	protected void configureToolBar(IToolBarManager tbm) {
		tbm.add(syhWatchpointAction);
		syhWatchpointAction.setEnabled(true);
		tbm.add(addWatchpointAction);
		tbm.add(deleteWatchpointAction);
		addWatchpointAction.setEnabled(true);
		// Delete starts disabled and is enabled only while the tree selection is not empty.
		deleteWatchpointAction.setEnabled(false);
		this.getViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				deleteWatchpointAction.setEnabled(!event.getSelection().isEmpty());
			}
		});
	}

	public class ChiponDeleteWatchpointAction extends Action {
		private ChiponWatchpointView view;

		public ChiponDeleteWatchpointAction(ChiponWatchpointView watchpointView, String text,ImageDescriptor imageDescriptor) {
			super(text, imageDescriptor);
			this.view = watchpointView;
		}

		@Override
		public void run() {
			RunWayDelWatchPoint();
		}
	}

	public class ChiponAllDeleteWatchpointAction extends Action {
		private ChiponWatchpointView view;

		public ChiponAllDeleteWatchpointAction(ChiponWatchpointView watchpointView, String text,
				ImageDescriptor imageDescriptor) {
			super(text, imageDescriptor);
			this.view = watchpointView;
		}

		@Override
		public void run() {
			// Asks the target for its current watchpoints and deletes each one it reports, so
			// watchpoints set on the target but not shown in the list are removed too.
			ChiponThread fThread=getfThread();
			if(fThread!=null){
				ChiponInfoWatchpointCommandResult dataResult=(ChiponInfoWatchpointCommandResult) fThread.sendCommand(new ChiponInfoWatchpointCommand());
				if("success".equals(dataResult.resultText)){ //$NON-NLS-1$
					List<ChiponWatchpointData> watchDatasRead=dataResult.watchDatas;
					for(ChiponWatchpointData reported:watchDatasRead){
						reported.deleteWatchpoint(fThread);
					}
				}
			}
			// The local list, the name map and the file are cleared even when no suspended thread
			// was found and nothing was deleted on the target.
			watchDatas.removeAll(watchDatas);
			watchDataNames.clear();
			watchpointXmlIO.deleteALL(xmlFile);
			this.view.getViewer().setInput(watchDatas);
			this.view.getViewer().refresh();
		}
	}

	public class ChiponAddWatchpointAction extends Action {
		private ChiponWatchpointView view;
		private ChiponThread fThread;

		public ChiponAddWatchpointAction(ChiponWatchpointView watchpointView,
				String text, ImageDescriptor imageDescriptor) {
			super(text, imageDescriptor);
			this.view = watchpointView;
		}

		@Override
		public void run() {
			RunWayAddWatchPoint();
		}
	}

	public class ChiponSyhWatchpointAction extends Action {
		private ChiponWatchpointView view;
		private ChiponThread fThread;

		public ChiponSyhWatchpointAction(ChiponWatchpointView watchpointView,
				String text, ImageDescriptor imageDescriptor) {
			super(text, imageDescriptor);
			this.view = watchpointView;
		}

		@Override
		public void run() {
			RunWaySyhWatchPoint();
		}
	}

	public void RunWayAddWatchPoint(){
		ChiponWatchpointData watchpointData=getUIWatchpointData();
		if(watchpointData!=null){
			// A name already in the map is added again only after the inactive entry of that name
			// is removed; if it is active, nothing is added.
			if(watchDataNames.get(watchpointData.getName())!=null){
				boolean iscanadd=false;
				//删除当前列表里面的
				Object input=treeViewer.getInput();
				if(input!=null && input instanceof List<?>){
					List<ChiponWatchpointData> inputs=(List<ChiponWatchpointData>)input;
					if(inputs!=null&&inputs.size()>0){
						for(int i=0;i<inputs.size();i++){
							ChiponWatchpointData cwdata=inputs.get(i);
							if(cwdata.getName().equals(watchpointData.getName())&&!cwdata.isNowValue()){
								List<ChiponWatchpointData> watchpointdata=new ArrayList<ChiponWatchpointData>();
								watchpointdata.add(cwdata);
								watchDataNames.remove(cwdata.getName());
								watchpointXmlIO.delete(watchpointdata, xmlFile);
								watchDatas.remove(cwdata);
								iscanadd=true;
							}
						}
					}
				}
				if(!iscanadd)return;
			}
			ChiponThread fThread=getfThread();
			if(fThread!=null){
				String cstr=watchpointData.getName();
				Object o=null;
				// Which command is sent depends on text in the entry's message; if neither text
				// matches, no command is sent and o stays null.
				if(watchpointData.getMessage().contains(Messages.ChiponWatchpointView_43)){
					o=(ChiponWatchCommandResult)fThread.sendCommand(new ChiponWatchCommand(cstr));
				}
				if(watchpointData.getMessage().contains(Messages.ChiponWatchpointView_44)){
					// The hex name is converted to decimal for the command: name "1234" becomes "x
					// /1b 4660".
					cstr="x /1b "+Long.parseLong(cstr, 16); //$NON-NLS-1$
					o=fThread.sendCommand(new ChiponCustomCommand(cstr));
				}
				try{
					ChiponCommandResult mcr=(ChiponCommandResult)o;
					// A result other than "success" shows an error and adds nothing, so a failed
					// add leaves the list, map and file unchanged.
					if(!"success".equals(mcr.resultText)){ //$NON-NLS-1$
						WriteMessage.getDefault().writeErrMessageAndOpenErrorDialog2(Messages.ChiponWatchpointView_47);
						return ;
					}else{
						watchpointData.setWatchPoint(fThread);
					}
				}catch(Exception e){
				}
			}
			// With no suspended thread the entry is only recorded locally, in the list, map and
			// file, and nothing is sent to the target.
			watchDatas.add(watchpointData);
			watchDataNames.put(watchpointData.getName(), "OK"); //$NON-NLS-1$
			watchpointXmlIO.add(watchpointData, xmlFile);
			treeViewer.setInput(watchDatas);
			treeViewer.refresh();
		}
	}

	/**
	 * Merges the target's list into the local one: local [a, b] with target [b, c] leaves a
	 * inactive, marks b active with the target's id, and appends c to the list, map and file.
	 */
	public void RunWaySyhWatchPoint(){
		ChiponThread fThread=getfThread();
		if(fThread!=null){
			ChiponInfoWatchpointCommandResult dataResult=(ChiponInfoWatchpointCommandResult) fThread.sendCommand(new ChiponInfoWatchpointCommand());
			if("success".equals(dataResult.resultText)){ //$NON-NLS-1$
				List<ChiponWatchpointData> watchDatasRead=dataResult.watchDatas;
				// Starts as a copy of everything reported; matched entries are taken out, so only
				// names unknown locally remain to append.
				List<ChiponWatchpointData> watchDatasleft=new ArrayList<ChiponWatchpointData>();
				for(ChiponWatchpointData reported:watchDatasRead){
					watchDatasleft.add(reported);
				}
				for(ChiponWatchpointData data:watchDatas){
					// Every entry is reset to inactive first, so any entry the target no longer
					// reports ends up inactive.
					data.setIsNowValue(false);
				}
				outer:for(ChiponWatchpointData reported:watchDatasRead){
					if(watchDataNames.get(reported.getName())!=null){
						for(ChiponWatchpointData existing:watchDatas){
							if(reported.getName().equals(existing.getName())){
								existing.setIsNowValue(true);
								// The target's id replaces the stored one, since ids from an
								// earlier session may no longer match.
								existing.setId(reported.getId());
								watchDatasleft.remove(reported);
								continue outer;
							}
						}
					}
				}
				for(ChiponWatchpointData reported:watchDatasleft){
					watchDatas.add(reported);
					watchDataNames.put(reported.getName(), "OK"); //$NON-NLS-1$
					watchpointXmlIO.add(reported, xmlFile);
				}
				treeViewer.setInput(watchDatas);
				treeViewer.refresh();
			}
		}
	}
	public void RunWayDelWatchPoint(){
		IStructuredSelection selection = (IStructuredSelection) treeViewer.getSelection();
		// The selection is copied into an array first because the loop below removes entries from
		// watchDatas, which is the tree's input.
		ChiponWatchpointData[] items = new ChiponWatchpointData[selection.size()];
		Iterator iter = selection.iterator();
		int index = 0;
		while (iter.hasNext()) {
			items[index++] = (ChiponWatchpointData) iter.next();
		}

		ChiponThread fThread=getfThread();

		for(ChiponWatchpointData cwdata:items){
			// Only active entries are deleted on the target; inactive ones, or any entry when no
			// suspended thread exists, are removed from the list, map and file only.
			if(fThread!=null&&cwdata.isNowValue()){
				cwdata.deleteWatchpoint(fThread);
			}
			List<ChiponWatchpointData> watchpointdata=new ArrayList<ChiponWatchpointData>();
			watchpointdata.add(cwdata);
			watchDataNames.remove(cwdata.getName());
			watchpointXmlIO.delete(watchpointdata, xmlFile);
			watchDatas.remove(cwdata);
		}
		treeViewer.setInput(watchDatas);
		treeViewer.refresh();
	}
}
