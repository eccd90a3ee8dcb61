/*
 * Shows the registers of a suspended Chipon debug thread as an editable tree in an Eclipse debug
 * view. Debug context changes are passed to the UI thread, where update resolves a ChiponThread
 * from the selection and sends an "info registers" command. It adds SYS_PSW to the result and
 * caches the list in the static ChiponThread.DataList. ListChiponCurrencyRegisterDataReStore then
 * regroups the list into a register tree, which becomes the viewer input. A newly created view
 * fills itself from that cache without querying. The view registers as a context listener in
 * createViewer and unregisters in dispose.
 */
package com.cylano.debug.ui.views;

import com.cylano.chiponide.core.properties.ChipOnProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.debug.core.model.ChiponCurrencyRegisterData;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponPrintCurrencyRegisterCommand;
import com.cylano.debug.core.protocol.ChiponPrintCurrencyRegisterCommandResult;
import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.provider.ConfigurationFactory;
import com.cylano.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.model.IDebugElement;
import org.eclipse.debug.ui.AbstractDebugView;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.progress.UIJob;

/**
 * Listens to debug context changes for the workbench window the view lives in, so the tree follows
 * the selected target, thread or frame.
 */
public class ChiponCurrencyRegisterView extends AbstractDebugView implements
		IDebugContextListener {

	/**
	 * Identifier string of this view.
	 */
	public static final String ID = "com.cylano.debug.ui.view.currencyRegisterView";

	/**
	 * Thread whose registers are shown; update resets it on every context event, and setInput sets
	 * it from the current debug context.
	 */
	private ChiponThread fThread;

	public ChiponCurrencyRegisterView() {
	}

	/**
	 * Fills a newly created view from the register list cached on ChiponThread by the last query,
	 * without sending a new command. The list is shown only when the project of the current debug
	 * context's thread is known.
	 */
	private void setInput(TreeViewer tv) {
		if (tv != null) {
			List<ChiponCurrencyRegisterData> dataList = ChiponThread.DataList;
			if (dataList != null && dataList.size() > 0) {
				IProject project = null;
				// No context event has reached a new view yet, so the thread is taken from the
				// current debug context.
				IAdaptable context = DebugUITools.getDebugContext();
				if (context instanceof IDebugElement && ((IDebugElement) context).getDebugTarget() instanceof ChiponDebugTarget) {
					fThread = ((ChiponDebugTarget) ((IDebugElement) context).getDebugTarget()).getThread();
				}
				if (fThread != null) {
					project = ((ChiponDebugTarget) fThread.getDebugTarget())
							.getfProject();

				}
				// The cached objects are regrouped in place, so names renamed by an earlier pass
				// come back already suffixed, and ListChiponCurrencyRegisterDataReStore accepts
				// them in that form.
				if (project != null && dataList != null) {
					dataList = ListChiponCurrencyRegisterDataReStore(dataList,
							project);
					tv.setInput(dataList);
					tv.expandToLevel(2);
					tv.refresh();
				}
			}
			// Set even when the cache is empty or no project is found, so the view always
			// publishes the tree's selection.
			getSite().setSelectionProvider(tv);
		}
	}

	@Override
	public void dispose() {
		// Undoes the addDebugContextListener call made in createViewer, so no further events reach
		// a disposed view.
		DebugUITools.getDebugContextManager()
				.getContextService(getSite().getWorkbenchWindow())
				.removeDebugContextListener(this);
		super.dispose();
	}

	@Override
	public void debugContextChanged(final DebugContextEvent event) {
		// Context events need not arrive on the display thread, so the refresh is wrapped in a
		// UIJob that runs update on the UI thread.
		new UIJob(getSite().getShell().getDisplay(),
				Messages.ChiponCurrencyRegisterView_1) {

			{
				// A system job is kept out of the progress views.
				setSystem(true);
			}
			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// Skips the refresh when the viewer does not exist at the time the job runs.
				if (getViewer() != null) {
					update(event.getContext());
				}
				return Status.OK_STATUS;
			}
		}.schedule();

	}

	/**
	 * Queries the target only when the thread is suspended and its can-set-input flag is set,
	 * caches the result, and shows the regrouped tree.
	 */
	private void update(ISelection context) {
		// Cleared first so that a context that is not a structured selection leaves no thread, and
		// nothing is queried.
		fThread = null;
		if (context instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection) context).getFirstElement();
			if (element instanceof ChiponDebugTarget) {
				fThread = ((ChiponDebugTarget) element)
						.getThread();
			} else if (element instanceof ChiponThread) {
				fThread = (ChiponThread) element;
			} else if (element instanceof ChiponStackFrame) {
				fThread = (ChiponThread) ((ChiponStackFrame) element)
						.getThread();

			} else {
				// A structured selection holding some other element also leaves fThread null, and
				// the view keeps its current contents.
				return;
			}
		}
		IProject project = null;
		if (fThread != null) {
			project = ((ChiponDebugTarget) fThread.getDebugTarget())
					.getfProject();

		}
		List<ChiponCurrencyRegisterData> dataList = null;

		if (fThread != null && fThread.isSuspended()
				&& fThread.isCanSetInputCurrencyRegister()) {

			ChiponPrintCurrencyRegisterCommandResult currencyRegisterResult = (ChiponPrintCurrencyRegisterCommandResult) fThread
					.sendCommand(new ChiponPrintCurrencyRegisterCommand(
							"info registers"));
			if (currencyRegisterResult != null) {
				ChiponCurrencyRegisterData registerData = ChiponViewTool
						.getViewTool().getSingleChiponCurrencyRegisterData(
								fThread, "SYS_PSW"); // 手动添加"SYS_PSW"寄存器
				if (registerData != null) {
					currencyRegisterResult.dataList.add(registerData);
				}

				ChiponThread.DataList = currencyRegisterResult.dataList;

				dataList = currencyRegisterResult.dataList;
				fThread.setUpdateCurRegister(true);
			}
			// Cleared even when the command returned nothing, so a later context event does not
			// query again until the flag is set to true elsewhere.
			fThread.setCanSetInputCurrencyRegister(false);
			// Without a project, the cache and update flag are still refreshed, but the tree is
			// left unchanged.
			if (project != null && dataList != null) {
				dataList = ListChiponCurrencyRegisterDataReStore(dataList,
						project);
				Viewer viewer = getViewer();
				if (viewer instanceof AbstractTreeViewer) {
					AbstractTreeViewer treeviewer = (AbstractTreeViewer) viewer;
					treeviewer.setInput(dataList);
					treeviewer.expandToLevel(2);
					treeviewer.refresh();
				}
			}
		}
	}

	@Override
	protected void createActions() {
	}

	@Override
	protected void configureToolBar(IToolBarManager tbm) {
	}

	@Override
	protected Viewer createViewer(Composite parent) {

		// Builds a three-column tree (name and two value columns) whose content and label
		// providers read ChiponCurrencyRegisterData items.
		TreeViewer tv = new TreeViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
		tv.setContentProvider(new ChiponCurrencyRegisterContentProvider());
		tv.setLabelProvider(new ChiponCurrencyRegisterLableProvider());
		tv.getTree().setLayoutData(
				new GridData(GridData.FILL_HORIZONTAL | GridData.FILL_VERTICAL
						| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL));
		tv.getTree().setHeaderVisible(true);
		tv.getTree().setLinesVisible(true);

		FontData[] curfd = tv.getTree().getFont().getFontData();
		// The font height in points serves as a rough character width; with height 9 the columns
		// get 117, 72 and 108 pixels.
		int approxfontwidth = curfd[0].getHeight();
		TreeColumn tcName = new TreeColumn(tv.getTree(), SWT.LEFT);
		tcName.setWidth(13 * approxfontwidth); // explicitly define the width of
												// the name column
		tcName.setResizable(true);
		tcName.setMoveable(true);
		tcName.setText(Messages.ChiponCurrencyRegisterView_4);
		TreeColumn tcValue = new TreeColumn(tv.getTree(), SWT.RIGHT);
		tcValue.setWidth(8 * approxfontwidth); // explicitly define the width of
												// the value column
		tcValue.setResizable(true);
		tcValue.setMoveable(true);
		tcValue.setText(Messages.ChiponCurrencyRegisterView_5);
		TreeColumn tdValue = new TreeColumn(tv.getTree(), SWT.RIGHT);
		tdValue.setWidth(12 * approxfontwidth); // explicitly define the width
												// of the value column
		tdValue.setResizable(true);
		tdValue.setMoveable(true);
		tdValue.setText(Messages.ChiponCurrencyRegisterView_6);
		
		UIUtil.setDefaultProperties(tv);

		// Editors are indexed by column: the name column is read-only, and the two value columns
		// take text, applied through ChiponCurrentRegisterCellModifier.
		CellEditor[] cellEditors = new CellEditor[3];
		cellEditors[0] = null; // No editor for first column
		cellEditors[1] = new TextCellEditor(tv.getTree(), SWT.BORDER);
		cellEditors[2] = new TextCellEditor(tv.getTree(), SWT.BORDER);

		tv.setCellEditors(cellEditors);
		tv.setCellModifier(new ChiponCurrentRegisterCellModifier(tv));

		// Registered before setInput, so events arriving after creation refresh the view created
		// here.
		DebugUITools.getDebugContextManager()
				.getContextService(getSite().getWorkbenchWindow())
				.addDebugContextListener(this);

		// Shows the last cached register list right away instead of waiting for the next context
		// event.
		setInput(tv);
		return tv;
	}

	@Override
	protected void fillContextMenu(IMenuManager menu) {

	}

	@Override
	protected String getHelpContextId() {
		return null;
	}

	/**
	 * Builds a mask of bitLength low ones, shifts it to startLocation, and returns the masked bits
	 * moved back down to bit 0. Since >> binds tighter than &, the final & num is applied after
	 * the shift. Example: value 0x00AB0000, start 16, length 8 gives mask 0xFF and result 0xAB.
	 * The lengths used in this class are 1, 7 and 8.
	 */
	static long ParseBitFromValue(long registervalue, long startLocation,
			long bitLength) {
		long num = 0;
		for (int i = 0; i < bitLength; i++) {
			num += (1 << i);
		}
		return (registervalue & (num << startLocation)) >> startLocation & num;
	}

	/**
	 * Returns a new top-level list: unmatched registers in input order, then the BankSP and core
	 * groups, then the high-register and accumulator groups when the chip supports them. The group
	 * nodes are new on each call. The register objects are the ones passed in and are changed in
	 * place, through renaming and replaced child lists.
	 */
	public static List<ChiponCurrencyRegisterData> ListChiponCurrencyRegisterDataReStore(
			List<ChiponCurrencyRegisterData> dataList, IProject project) {
		// Callers treat the null result the same as no data and leave the tree unchanged.
		if (dataList == null || dataList.size() == 0) {
			return null;
		}
		
		ProjectPropertyManager ppm = ProjectPropertyManager
				.getPropertyManager(project);
		ChipOnProjectProperties fTargetProps = ppm.getProjectProperties();
		// The chip name in the project properties selects the configuration provider whose flags
		// decide which optional groups are shown.
		String chipname = fTargetProps.getchipName();
		IConfigurationProvider provider = ConfigurationFactory.getProvider(chipname);
		
		// Group nodes are flagged and carry empty values; registers are hung under them with
		// AddChild.
		ChiponCurrencyRegisterData coredataList = new ChiponCurrencyRegisterData(
				"Group", "", "");// 内核寄存器
		coredataList.setFlag(true);

		ChiponCurrencyRegisterData accdataList = new ChiponCurrencyRegisterData(
				"Group3", "", "");// acc 累加器
		accdataList.setFlag(true);

		ChiponCurrencyRegisterData highrxdataList = new ChiponCurrencyRegisterData(
				"Group2", "", "");// R16R31寄存器
		highrxdataList.setFlag(true);

		ChiponCurrencyRegisterData bankdataList = new ChiponCurrencyRegisterData(
				"BankSP", "", "");// banksp
		bankdataList.setFlag(true);

		List<ChiponCurrencyRegisterData> dataLists = new ArrayList<ChiponCurrencyRegisterData>();

		Map<String, ChiponCurrencyRegisterData> MapR16TR31 = new HashMap<String, ChiponCurrencyRegisterData>();

		for (ChiponCurrencyRegisterData ccr : dataList) {

			String regName = ccr.getName(); // read the register name
			// split the letters from the number
			String[] preName = regName.split(":?[0-9]+");
			// the first element of preName contains the register name
			if (preName[0].equalsIgnoreCase("r")) {
				// The split keeps the letters before the first digit run, so "r17" yields "r" and
				// register number 17 (high group), while "r3" goes to the core group.
				int regnum = Integer.parseInt(regName.substring(1));
				if (regnum > 15) {
					highrxdataList.AddChild(ccr);
					// Keyed by lower-cased name, so an accumulator later finds "r20" even when the
					// target reports "R20". The map is filled even when the R16 group is not
					// shown.
					MapR16TR31.put(regName.toLowerCase(), ccr);
				} else {
					coredataList.AddChild(ccr);
				}
			} else if (preName[0].equalsIgnoreCase("acc")) {
				accdataList.AddChild(ccr);
			} else if (preName[0].equalsIgnoreCase("fxpsr")) {
				// fxpsr registers are not shown
			} else if (regName.equalsIgnoreCase("xpsr")) {
				coredataList.AddChild(ccr);
				List<ChiponCurrencyRegisterData> chiponDatasChildren = new ArrayList<ChiponCurrencyRegisterData>();
				// dValue must be a decimal string here; any other format throws
				// NumberFormatException out of the whole regrouping.
				long registervalue = Long.parseLong(ccr.getdValue());
				int bitLength = 1;
				// V 28 1
				int startLocation = 28;
				// Each status field becomes a child holding its parent, bit position and width,
				// along with hex and decimal values. For xpsr 0x30000000 this gives V=1 (bit 28),
				// C=1 (bit 29) and Z=N=0.
				long bitValue = ParseBitFromValue(registervalue, startLocation,
						bitLength);
				ChiponCurrencyRegisterData chiponData = new ChiponCurrencyRegisterData(
						"V", Long.toHexString(bitValue),
						Long.toString(bitValue));
				chiponData.setParentRegisterData(ccr);
				chiponData.setHasParent(true);
				chiponData.setFlag(true);
				chiponData.setBitLength(bitLength);
				chiponData.setBitLocation(Integer.toString(startLocation));
				chiponDatasChildren.add(chiponData);

				// c 29 1
				bitLength = 1;
				startLocation = 29;
				bitValue = ParseBitFromValue(registervalue, startLocation,
						bitLength);
				chiponData = new ChiponCurrencyRegisterData("C",
						Long.toHexString(bitValue), Long.toString(bitValue));
				chiponData.setParentRegisterData(ccr);
				chiponData.setHasParent(true);
				chiponData.setFlag(true);
				chiponData.setBitLength(bitLength);
				chiponData.setBitLocation(Integer.toString(startLocation));
				chiponDatasChildren.add(chiponData);

				// z 30 1
				bitLength = 1;
				startLocation = 30;
				bitValue = ParseBitFromValue(registervalue, startLocation,
						bitLength);
				chiponData = new ChiponCurrencyRegisterData("Z",
						Long.toHexString(bitValue), Long.toString(bitValue));
				chiponData.setParentRegisterData(ccr);
				chiponData.setHasParent(true);
				chiponData.setFlag(true);
				chiponData.setBitLength(bitLength);
				chiponData.setBitLocation(Integer.toString(startLocation));
				chiponDatasChildren.add(chiponData);

				// n 31 1
				bitLength = 1;
				startLocation = 31;
				bitValue = ParseBitFromValue(registervalue, startLocation,
						bitLength);
				chiponData = new ChiponCurrencyRegisterData("N",
						Long.toHexString(bitValue), Long.toString(bitValue));
				chiponData.setParentRegisterData(ccr);
				chiponData.setHasParent(true);
				chiponData.setFlag(true);
				chiponData.setBitLength(bitLength);
				chiponData.setBitLocation(Integer.toString(startLocation));
				chiponDatasChildren.add(chiponData);

				// OVACC 25 1
				bitLength = 1;
				startLocation = 25;
				bitValue = ParseBitFromValue(registervalue, startLocation,
						bitLength);
				chiponData = new ChiponCurrencyRegisterData("OVACC",
						Long.toHexString(bitValue), Long.toString(bitValue));
				chiponData.setParentRegisterData(ccr);
				chiponData.setHasParent(true);
				chiponData.setFlag(true);
				chiponData.setBitLength(bitLength);
				chiponData.setBitLocation(Integer.toString(startLocation));
				chiponDatasChildren.add(chiponData);

				// SAT 24 1
				bitLength = 1;
				startLocation = 24;
				bitValue = ParseBitFromValue(registervalue, startLocation,
						bitLength);
				chiponData = new ChiponCurrencyRegisterData("SAT",
						Long.toHexString(bitValue), Long.toString(bitValue));
				chiponData.setParentRegisterData(ccr);
				chiponData.setHasParent(true);
				chiponData.setFlag(true);
				chiponData.setBitLength(bitLength);
				chiponData.setBitLocation(Integer.toString(startLocation));
				chiponDatasChildren.add(chiponData);

				// SATACCx 16 8
				bitLength = 8;
				startLocation = 16;
				bitValue = ParseBitFromValue(registervalue, startLocation,
						bitLength);
				chiponData = new ChiponCurrencyRegisterData("SATACCx",
						Long.toHexString(bitValue), Long.toString(bitValue));
				chiponData.setParentRegisterData(ccr);
				chiponData.setHasParent(true);
				chiponData.setFlag(true);
				chiponData.setBitLength(bitLength);
				chiponData.setBitLocation(Integer.toString(startLocation));
				chiponDatasChildren.add(chiponData);

				// STACKALIGN 9 1
				bitLength = 1;
				startLocation = 9;
				bitValue = ParseBitFromValue(registervalue, startLocation,
						bitLength);
				chiponData = new ChiponCurrencyRegisterData("STACKALIGN",
						Long.toHexString(bitValue), Long.toString(bitValue));
				chiponData.setParentRegisterData(ccr);
				chiponData.setHasParent(true);
				chiponData.setFlag(true);
				chiponData.setBitLength(bitLength);
				chiponData.setBitLocation(Integer.toString(startLocation));
				chiponDatasChildren.add(chiponData);

				// INTACT 0 7
				bitLength = 7;
				startLocation = 0;
				bitValue = ParseBitFromValue(registervalue, startLocation,
						bitLength);
				chiponData = new ChiponCurrencyRegisterData("INTACT",
						Long.toHexString(bitValue), Long.toString(bitValue));
				chiponData.setParentRegisterData(ccr);
				chiponData.setHasParent(true);
				chiponData.setFlag(true);
				chiponData.setBitLength(bitLength);
				chiponData.setBitLocation(Integer.toString(startLocation));
				chiponDatasChildren.add(chiponData);

				// Replacing the child list on every pass keeps repeated regroupings of the cached
				// xpsr from piling up duplicate fields.
				ccr.setChiponDataList(chiponDatasChildren);
			} else if (regName.equalsIgnoreCase("msp")
					|| regName.equalsIgnoreCase("psp")) {
				bankdataList.AddChild(ccr);
			} else if (regName.equalsIgnoreCase("lr")) {
				// setName changes the cached object, so later passes see "lr(r13)" and match the
				// case below instead.
				ccr.setName(regName + "(r13)");
				coredataList.AddChild(ccr);
			} else if (regName.equalsIgnoreCase("sp")) {
				ccr.setName(regName + "(r14)");
				coredataList.AddChild(ccr);
			} else if (regName.equalsIgnoreCase("pc")) {
				ccr.setName(regName + "(r15)");
				coredataList.AddChild(ccr);
			} else if (regName.equalsIgnoreCase("lr(r13)")
					|| regName.equalsIgnoreCase("sp(r14)")
					|| regName.equalsIgnoreCase("pc(r15)")) {
				// Names already suffixed by an earlier pass go to the core group without being
				// suffixed again.
				coredataList.AddChild(ccr);
			} else {
				// Any register not matched above stays at the top level, ahead of the groups.
				dataLists.add(ccr);
			}

		}

		// Bank and core groups are always added, even when empty.
		dataLists.add(bankdataList);
		dataLists.add(coredataList);

		// Support flags are parsed as hexadecimal, and only the value 1 enables a group; with no
		// provider, both optional groups are left out.
		if (provider != null && Integer.parseInt(provider.getIsSupportR16(),16) == 1) {
			dataLists.add(highrxdataList);
		}
        
		if (provider != null && Integer.parseInt(provider.getIsSupportACC(),16) == 1) {
			dataLists.add(accdataList);

			// No accumulator was reported, so there are no register pairs to attach.
			if (accdataList == null || accdataList.getChiponDataList() == null) {
				return dataLists;
			}
			for (ChiponCurrencyRegisterData ccrContainR : accdataList
					.getChiponDataList()) {
				String accName = ccrContainR.getName();
				// Each accumulator N is shown over the register pair r(2N+16) and r(2N+17); for
				// example, "acc2" gives 20 and 21, and "acc0" gives r16 and r17.
				int accnum = Integer.parseInt(accName.substring(3)) * 2 + 16;
				int accnum1 = accnum + 1;
				// Replaces the pair of an earlier regrouping of the same cached objects.
				ccrContainR.setChiponDataList(null);
				ccrContainR.AddChild(MapR16TR31.get("r" + accnum));
				ccrContainR.AddChild(MapR16TR31.get("r" + accnum1));
			}
		}

		return dataLists;
	}

}
