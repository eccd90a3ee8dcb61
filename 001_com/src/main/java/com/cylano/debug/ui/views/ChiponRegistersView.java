/*
 * Shows chip registers, or modules grouped with their registers, for a suspended debug thread in a
 * four-column tree with an editable value column. setItems reads the first category the view tool
 * returns, sorts and merges its entries, fills the combo, and picks module mode or register mode.
 * The search button adds the chosen entry to currentModule or currentRegister, loads its data
 * through ChiponViewTool, and stores the list in a static field on ChiponThread. Debug context
 * changes run update and then setItems on the UI thread. setInput hands the tracked list to the
 * tree.
 */
package com.cylano.debug.ui.views;

import com.cylano.chiponide.core.chipondescription.ICategory;
import com.cylano.chiponide.core.chipondescription.IEntry;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.util.ui.UIUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.debug.ui.contexts.IDebugContextService;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.progress.UIJob;

public class ChiponRegistersView extends AbstractDebugView implements
		IDebugContextListener {

	/**
	 * Identifier for this view, kept as the constant value.
	 */
	public static final String ID = "com.cylano.debug.ui.view.RegisterView"; //$NON-NLS-1$

	/**
	 * Thread whose register data is loaded. update resets it on each debug context change, and the
	 * search button resolves it from the active context when it is null.
	 */
	private ChiponThread fThread;


	private Combo registerCombo;
	/**
	 * Names the search button checks typed text against. In module mode it holds the modules'
	 * child names, not the combo items.
	 */
	private List<String> registerNames=new ArrayList<String>();
	/**
	 * Starts as an empty list. setItems sets it to null for register mode, and the search button
	 * picks its branch on that null.
	 */
	private List<String> modulesNames=new ArrayList<String>();

	/**
	 * Sorted, merged entries from setItems. Their order matches the combo items, so a combo index
	 * also indexes these lists.
	 */
	private List<IEntry> modules;
	private List<IEntry> registers;
	
	
	/**
	 * Entries the user has added through the search button. The tree shows whichever of these two
	 * lists matches the current mode.
	 */
	private List<IEntry> currentRegister = new ArrayList<IEntry>();
	private List<IEntry> currentModule = new ArrayList<IEntry>();
	
	
	private TreeViewer tv;


	@Override
	protected Viewer createViewer(Composite parent) {
		parent.setLayout(new GridLayout(1, false));

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		container.setLayoutData(gd_composite);
		Label registerLabel = new Label(container, SWT.NONE);
		registerLabel.setText(Messages.ChiponRegistersView_1);
		{
			registerCombo = new Combo(container, 134);
			registerCombo.setSize(20, 5);
			setItems();
		}
		// search button
		Button btnSearch = new Button(container, SWT.NONE);
		btnSearch.setText(Messages.ChiponRegistersView_2);
	
		Composite dataComposite = new Composite(parent, SWT.FULL_SELECTION);
		dataComposite.setLayout(new GridLayout(1, false));

		GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 8);
		dataComposite.setLayoutData(gData);

		// data table viewer
		tv = new TreeViewer(dataComposite, SWT.MULTI | SWT.BORDER
				| SWT.FULL_SELECTION);
		tv.setContentProvider(new ChiponRegistersContentProvider());
		tv.setLabelProvider(new ChiponRegistersLabelProvider());
		tv.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));

		tv.getTree().setHeaderVisible(true);
		tv.getTree().setLinesVisible(true);
		FontData[] curfd = tv.getTree().getFont().getFontData();
		// Uses the font height in points as a rough character width for the column widths. For
		// example, a 9-point font makes the name column 16 × 9 = 144 pixels wide.
		int approxfontwidth = curfd[0].getHeight();

		// set columns
		TreeColumn tcName = new TreeColumn(tv.getTree(),SWT.LEFT);
		tcName.setWidth(16 * approxfontwidth);
		tcName.setResizable(true);
		tcName.setMoveable(true);
		tcName.setText(Messages.ChiponRegistersView_3);

		TreeColumn tcValue = new TreeColumn(tv.getTree(), SWT.LEFT);
		tcValue.setWidth(20 * approxfontwidth);
		tcValue.setResizable(true);
		tcValue.setMoveable(true);
		tcValue.setText(Messages.ChiponRegistersView_4);

		TreeColumn tcAddr = new TreeColumn(tv.getTree(), SWT.LEFT);
		tcAddr.setWidth(12 * approxfontwidth);
		tcAddr.setResizable(true);
		tcAddr.setMoveable(true);
		tcAddr.setText(Messages.ChiponRegistersView_5);
		
		TreeColumn bitLength = new TreeColumn(tv.getTree(), SWT.LEFT);
		bitLength.setWidth(10 * approxfontwidth);
		bitLength.setResizable(true);
		bitLength.setMoveable(true);
		bitLength.setText(Messages.ChiponRegistersView_6);

		UIUtil.setDefaultProperties(tv);
		
	
		// Each array position matches a column in creation order, so only the second column
		// (value) can be edited.
		tv.setCellEditors(new CellEditor[] {null,
				new TextCellEditor(tv.getTree(), SWT.BORDER),null,null });

		// set cell modifier
		tv.setCellModifier(new ChiponRegisterCellModifier(tv));
		
		
		// Listen for debug context events
		IDebugContextService contextService = DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow());
		// Registers this view for context events, which debugContextChanged handles. dispose
		// removes it again.
		contextService.addDebugContextListener(this);

		// Exposes the tree selection to the workbench.
		getSite().setSelectionProvider(tv);
		
		
		
		btnSearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A null modulesNames means setItems chose register mode. If setItems returned
				// early, this is still the initial empty list, so every name fails the contains
				// check below.
				if(modulesNames!=null){
					final String ModuleName = registerCombo.getText().trim();
					if (ModuleName == null || ModuleName.length() == 0) {
						MessageDialog.openWarning(Display.getCurrent()
								.getActiveShell(), Messages.ChiponRegistersView_7,
								Messages.ChiponRegistersView_8);
						return;
					}

					if (!modulesNames.contains(ModuleName)) {
						MessageDialog.openWarning(Display.getCurrent()
								.getActiveShell(), Messages.ChiponRegistersView_9,
								Messages.ChiponRegistersView_10);
						return;
					}

					if (modules != null) {
						// Works because setItems fills the combo in the same order as modules.
						final IEntry module = modules.get(registerCombo
								.indexOf(ModuleName));
						// A module that is already shown is ignored silently. Register mode shows
						// a message in the same case.
						if (currentModule.contains(module))
							return;
						// set data
						if (fThread == null){
							ISelection selection = DebugUITools.getDebugContextManager().getContextService(getViewSite().getWorkbenchWindow()).getActiveContext();
							if (selection instanceof IStructuredSelection) {
								Object element = ((IStructuredSelection) selection).getFirstElement();
								if (element instanceof ChiponDebugTarget)
									fThread = ((ChiponDebugTarget)element).getThread();
								if (element instanceof ChiponThread){
									fThread = (ChiponThread)element;
								} else if (element instanceof ChiponStackFrame){
									fThread = (ChiponThread)((ChiponStackFrame)element).getThread();
								}
							}
						}
						// With no thread, the entry is still added below but gets no data loaded.
						if (fThread!=null){
							// Data can only be read from a suspended thread. A running thread
							// shows an error and the entry is not added.
							if(!fThread.isSuspended()){
								MessageDialog.openError(null,
										Messages.Chipon_CMD_Debug_0,
										Messages.Chipon_CMD_Debug_15);
								return;
							}
							ChiponViewTool.getViewTool().setSingleModuleData(fThread, module);
						}
						currentModule.add(module);
						// Publishes the same list object through a static field, which setInput
						// reads back.
						ChiponThread.currentModule = currentModule;
					}
				}else{
					final String registerName = registerCombo.getText().trim();
					if (registerName == null || registerName.length() == 0) {
						MessageDialog.openWarning(Display.getCurrent()
								.getActiveShell(), Messages.ChiponRegistersView_13,
								Messages.ChiponRegistersView_14);
						return;
					}

					if (!registerNames.contains(registerName)) {
						MessageDialog.openWarning(Display.getCurrent()
								.getActiveShell(), Messages.ChiponRegistersView_15,
								Messages.ChiponRegistersView_16);
						return;
					}

					if (registers != null) {
						// Index lookup relies on the combo items being in the same order as
						// registers.
						final IEntry register = registers.get(registerCombo
								.indexOf(registerName));
						if (currentRegister.contains(register)){
							MessageDialog.openInformation(
									Display.getCurrent().getActiveShell(),
									Messages.ChiponRegistersView_17,
									Messages.ChiponRegistersView_18);
							return;
						}
						// set data
						if (fThread == null){
							ISelection selection = DebugUITools.getDebugContextManager().getContextService(getViewSite().getWorkbenchWindow()).getActiveContext();
							if (selection instanceof IStructuredSelection) {
								Object element = ((IStructuredSelection) selection).getFirstElement();
								if (element instanceof ChiponDebugTarget)
									fThread = ((ChiponDebugTarget)element).getThread();
								if (element instanceof ChiponThread){
									fThread = (ChiponThread)element;
								} else if (element instanceof ChiponStackFrame){
									fThread = (ChiponThread)((ChiponStackFrame)element).getThread();
								}
							}
						}
						if (fThread!=null){
							if(!fThread.isSuspended()){
								MessageDialog.openError(null,
										Messages.Chipon_CMD_Debug_0,
										Messages.Chipon_CMD_Debug_15);
								return;
							}
								
							ChiponViewTool.getViewTool().setSingleRegisterData(fThread, register);
						}
						currentRegister.add(register);
						ChiponThread.currentRegister = currentRegister;
						
					}
				}
				
				// Reassigns the tree input, because setInput may swap in the list held on
				// ChiponThread.
				setInput(tv);
				tv.refresh();
			}

		});
		
		// Sets the initial input from the mode chosen by the setItems call above.
		setInput(tv);
	
		return tv;
	}

	

	@Override
	protected void createActions() {
	}

	@Override
	protected String getHelpContextId() {
		return null;
	}

	@Override
	protected void fillContextMenu(IMenuManager menu) {
	}

	@Override
	protected void configureToolBar(IToolBarManager tbm) {
	}

	



	/*
	 * (non-Javadoc)
	 *
	 * @see org.eclipse.debug.ui.contexts.IDebugContextListener#debugContextChanged(org.eclipse.debug.ui.contexts.DebugContextEvent)
	 */
	@Override
	public void debugContextChanged(final DebugContextEvent event) {
		// Context events may come from any thread, so the work runs in a UIJob on the display
		// thread. setSystem hides the job from the progress UI.
		new UIJob(getSite().getShell().getDisplay(),
				Messages.ChiponRegistersView_19) {
			{
				setSystem(true);
			}

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (getViewer() != null) {
					// update runs first so that setItems reads categories for the newly resolved
					// fThread.
					update(event.getContext());
					setItems();
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	private void update(ISelection context) {
		// Cleared so that a context without a Chipon element leaves no thread selected.
		fThread = null;
		if (context instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) context).getFirstElement();
			if (element instanceof ChiponDebugTarget)
				fThread = ((ChiponDebugTarget)element).getThread();
			else if (element instanceof ChiponThread){
				fThread = (ChiponThread)element;
			} else if (element instanceof ChiponStackFrame){
				fThread = (ChiponThread)((ChiponStackFrame)element).getThread();
			} else
				return;
		}


		// Reloads only when the suspended thread reports the flag. Clearing it makes later context
		// events skip the reload until the flag is set again.
		if(fThread!=null&&fThread.isSuspended()&&fThread.isCanSetInputRegister()){
			fThread.setCanSetInputRegister(false);
		}else{
			return;
		}
		
		IProject project = null;
		if(fThread != null)
			project = ((ChiponDebugTarget)fThread.getDebugTarget()).getfProject();
		
		if (project == null || fThread == null)
			return;
		// Save current state
		Viewer viewer = getViewer();
		if (viewer instanceof AbstractTreeViewer) {
			final AbstractTreeViewer treeviewer = (AbstractTreeViewer) viewer;
			// Saves expanded elements and selection so that the refresh below does not collapse
			// the tree or lose the user's place.
			Object[] expanded = treeviewer.getExpandedElements();
			ISelection selection = treeviewer.getSelection();
			// Disable redraw
			treeviewer.getControl().setRedraw(false);
			// update table content

			if(fThread!=null){
					// Reloads every tracked entry on the display thread and waits for it to finish
					// before the saved state is restored.
					Display.getDefault().syncExec(new Runnable(){

						@Override
						public void run() {
							// The mode comes from the previous setItems call, because the job
							// calls setItems only after update.
							if (modules!=null){
								for(IEntry module : currentModule){
									ChiponViewTool.getViewTool().setSingleModuleData(fThread, module);
								}
								ChiponThread.currentModule = currentModule;
							}else{
								for(IEntry register : currentRegister){
									ChiponViewTool.getViewTool().setSingleRegisterData(fThread, register);
								}
								ChiponThread.currentRegister = currentRegister;
							}
							treeviewer.refresh();
						}
						
					});
				
			}
			
			treeviewer.setExpandedElements(expanded);
			treeviewer.setSelection(selection, true);
			// Enable redraw
			treeviewer.getControl().setRedraw(true);
		}
	}
	
	private void setItems() {
		// May return null, for example before any thread is known. The method then returns and
		// keeps the old combo items and mode.
		List<ICategory> categorys = ChiponViewTool.getViewTool().getCategorys(fThread);
		List<String> entryNames=new ArrayList<String>();
		List<String> childNames=new ArrayList<String>();
		List<IEntry> regs = new ArrayList<IEntry>();
		List<IEntry> children = null;

		if (categorys != null) {
			// Only the first category is used. Sorting and merging act on the list its getChildren
			// returns.
			regs = categorys.get(0).getChildren();
			
			Collections.sort(regs, new Comparator<IEntry>() {
				@Override
				public int compare(IEntry reg1, IEntry reg2) {
					// Entries with null names sort after all named ones. Other names compare by
					// the English collator.
					if (reg1.getName() == null)
						return 1;
					if (reg2.getName() == null)
						return -1;
					return Collator.getInstance(Locale.ENGLISH).compare(reg1.getName(),reg2.getName());
				}
			});
			// merge entries with the same name into the first one
			for(int j = 0; j<regs.size()-1; j++){
				int k=j+1;
				while(k<regs.size() && regs.get(j).getName().equals(regs.get(k).getName())){
					List<IEntry> duplicateChildren = regs.get(k).getChildren();
					for(int t=0; t<duplicateChildren.size(); t++){
						if(!regs.get(j).getChildren().contains(duplicateChildren.get(t))){
							regs.get(j).addChild(duplicateChildren.get(t));
						}
					}
					regs.remove(k);
				}
			}
			
			// When the loop ends, children holds the last entry's children, which the mode check
			// below reads.
			for (int i = 0; i < regs.size(); i++) {
				entryNames.add(regs.get(i).getName());
				children = regs.get(i).getChildren();
				for (int j = 0; j <children.size(); j++) {
					childNames.add(children.get(j).getName());
				}
			}
		} else {
			return;
		}
		// The mode is chosen from the first child of the last entry. If that child has children,
		// the view is in module mode: combo items are module names and registerNames holds their
		// children's names. Otherwise, and when that entry has no children or there are no
		// entries, modulesNames is null, which the search button uses to pick register mode.
		if (children != null && !children.isEmpty() && children.get(0).hasChildren()) {
			modules = regs;
			modulesNames = entryNames;
			registerNames = childNames;
			// In both modes the combo shows the top-level entry names, in the same order as regs.
			registerCombo.setItems(entryNames.toArray(new String[entryNames.size()]));
		} else {
			modules = null;
			modulesNames = null;
			registers = regs;
			registerNames = entryNames;
			registerCombo.setItems(entryNames.toArray(new String[entryNames.size()]));
		}
		
		
	}
	
	/**
	 * Prefers the list stored on ChiponThread, so entries added earlier come back when the view is
	 * recreated. The tree input is the list itself.
	 */
	private void setInput(TreeViewer tv) {
		if (tv != null) {
			if (modules != null){
				if(ChiponThread.currentModule!=null)
					currentModule = ChiponThread.currentModule;
				tv.setInput(currentModule);
			}
			else{
				if(ChiponThread.currentRegister!=null)
					currentRegister = ChiponThread.currentRegister;
				tv.setInput(currentRegister);	
			}
			tv.refresh();
		}
	}
	
	/**
	 * Returns the live list, so callers' changes affect what the tree shows.
	 */
	public List<IEntry> getCurrentRegister() {
		return currentRegister;
	}

	public List<IEntry> getCurrentModule() {
		return currentModule;
	}

	/**
	 * Removes the elements from the tree only. currentRegister and currentModule are not changed
	 * here.
	 */
	public void removeItem(Object[] objects) {
		tv.remove(objects);
		
	}

	@Override
	public void dispose() {
		IDebugContextService contextService = DebugUITools
				.getDebugContextManager().getContextService(
						getSite().getWorkbenchWindow());
		contextService.removeDebugContextListener(this);
		
		super.dispose();
	}

	public TreeViewer getTv() {
		return tv;
	}
	
	
}
