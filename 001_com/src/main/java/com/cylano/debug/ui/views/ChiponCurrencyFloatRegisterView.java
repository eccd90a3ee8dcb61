/*
 * Shows a suspended target's floating-point registers in a three-column tree. createViewer builds
 * the tree, subscribes to debug context changes and fills the tree from the list that an earlier
 * update cached in ChiponThread.fDataList. Each context change schedules a UI job. The job
 * resolves the thread, skips chips whose configuration reports no FPU, asks the thread for the
 * float and FxPSR registers while its fetch flag is set, caches the merged list and shows it.
 * ListChiponCurrencyRegisterDataReStore turns the flat reply into groups, splits FxPSR into bit
 * fields and pairs each ACC register with two single registers. dispose removes the listener that
 * createViewer added.
 */
package com.cylano.debug.ui.views;

import com.cylano.chiponide.core.properties.ChipOnProjectProperties;
import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.debug.core.model.ChiponCurrencyFloatRegisterData;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponPrintCurrencyFloatRegisterCommand;
import com.cylano.debug.core.protocol.ChiponPrintCurrencyFloatRegisterCommandResult;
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
 * 浮点寄存器视图
 */
@SuppressWarnings("restriction")
public class ChiponCurrencyFloatRegisterView extends AbstractDebugView implements IDebugContextListener{

	public static final String ID = "com.cylano.debug.ui.view.currencyFloatRegisterView";
	
	/**
	 * 当前线程
	 */
	private ChiponThread fThread;
	
	/**
	 * 设置 输入
	 * @param tv tree视图
	 */
	private void setInput(TreeViewer tv) {
		// Null means no viewer exists, and only a real viewer becomes the site's selection
		// provider.
		if( tv != null ){
			// This shows the list cached by the last update, but only when the project of the
			// current debug context's thread is known.
			List<ChiponCurrencyFloatRegisterData> dataList = ChiponThread.fDataList;
			// An empty or missing cache leaves the tree without input until the first context
			// event brings data.
			if(dataList != null && dataList.size() > 0){
				IProject project = null;
				// No context event has reached a new view yet, so the thread is taken from the
				// current debug context.
				IAdaptable context = DebugUITools.getDebugContext();
				// Only an element of a ChiponDebugTarget yields a thread; otherwise fThread keeps
				// whatever value it already had.
				if(context instanceof IDebugElement && ((IDebugElement) context).getDebugTarget() instanceof ChiponDebugTarget){
					fThread = ((ChiponDebugTarget) ((IDebugElement) context).getDebugTarget()).getThread();
				}
				if(fThread != null){
					project =((ChiponDebugTarget)fThread.getDebugTarget()).getfProject();
				}
				// Without a project the chip configuration can't be read, so the cached list is
				// not shown.
				if( project != null && dataList != null ){
					// The regrouping returns null for a chip without an FPU, which leaves the tree
					// with no input.
					dataList = ListChiponCurrencyRegisterDataReStore(dataList, project);
					tv.setInput(dataList);
					// Level 2 opens the top-level entries, so each group's registers are listed
					// while FxPSR fields and ACC pairs stay collapsed.
					tv.expandToLevel(2);
					tv.refresh();
				}
			}
			// This is set even when there is no data, so the site gets the tree as its selection
			// provider in every case.
			getSite().setSelectionProvider(tv);
		}		
	}
	
	/**
	 * The work runs in a UIJob on the display thread that owns the tree; setSystem keeps the job
	 * out of the progress view.
	 */
	public void debugContextChanged(final DebugContextEvent event) {
		(new UIJob(getSite().getShell().getDisplay(), Messages.ChiponCurrencyRegisterView_1) {
			{
				setSystem(true);
			}
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The job may run before a viewer exists or after it is gone, and then it does
				// nothing.
				if (getViewer() != null) {
					update(event.getContext());
				}
				return Status.OK_STATUS;
			}
		}).schedule();
	}
	
	/**
	* This method should be called when the current context changes.
	*/
	private void update(ISelection context) {
		// Cleared first so that a context which is not a structured selection leaves no thread,
		// and the view stays unchanged.
		fThread = null;
		if( context instanceof IStructuredSelection){
			Object element = ((IStructuredSelection)context).getFirstElement();
			// A target, a thread and a stack frame all lead to the same ChiponThread; any other
			// element returns at once and the tree keeps its content.
			if(element instanceof ChiponDebugTarget){
				fThread = ((ChiponDebugTarget)element).getThread();
			}else if(element instanceof ChiponThread){
				fThread = (ChiponThread)element;
			}else if(element instanceof ChiponStackFrame){
				fThread = (ChiponThread)(((ChiponStackFrame)element).getThread());
			}else{
				return;
			}
		}
		
		//判断板卡是否支持浮点单元
		IProject project = null;
		if(fThread != null){
			project =((ChiponDebugTarget)fThread.getDebugTarget()).getfProject();
		}
		// With a known project the FPU check can run; without one it is skipped, but the fetch
		// below also needs a project before anything is shown.
		if(project != null){
			ProjectPropertyManager projpropsmanager = ProjectPropertyManager.getPropertyManager(project);
			if(projpropsmanager != null){
				ChipOnProjectProperties props = projpropsmanager.getProjectProperties();
				if(props != null){
					IConfigurationProvider provider = ConfigurationFactory.getProvider(props.getchipName());
					// The FPU flag is parsed as a hex string, and 0 means no FPU, so no commands
					// are sent and the tree keeps its content.
					if(provider != null && (Integer.parseInt(provider.getIsSupportFPU(), 16) == 0)){
						return;
					}
				}
			}			
		}
		
		List<ChiponCurrencyFloatRegisterData> dataList = null;
		// The fetch flag allows one pair of commands each time it is set; later events that find
		// it cleared leave dataList null and the tree unchanged.
		if(fThread != null && fThread.isSuspended() && fThread.isCanSetInputCurrencyFloatRegister()){
			ChiponPrintCurrencyFloatRegisterCommandResult currencyRegisterResult =(ChiponPrintCurrencyFloatRegisterCommandResult)fThread.sendCommand(new ChiponPrintCurrencyFloatRegisterCommand("info registers float"));			
			if(currencyRegisterResult != null ){
				// The FxPSR reply is appended to the float reply so that one list carries both; if
				// only the first reply arrives, the list has no FxPSR.
				ChiponPrintCurrencyFloatRegisterCommandResult currencyRegisterResult2 =(ChiponPrintCurrencyFloatRegisterCommandResult)fThread.sendCommand(new ChiponPrintCurrencyFloatRegisterCommand("info registers FxPSR"));			
				if(currencyRegisterResult2 != null ){
					currencyRegisterResult.dataList.addAll(currencyRegisterResult2.dataList);
				}
				// The raw, ungrouped list is cached statically, so setInput of a view opened later
				// can regroup it.
				ChiponThread.fDataList = currencyRegisterResult.dataList;
				dataList = currencyRegisterResult.dataList;
				fThread.setUpdateCurFloatRegister(true);
			}
			// The flag is cleared even when the float command gets no reply, so the next context
			// event does not send the commands again.
			fThread.setCanSetInputCurrencyFloatRegister(false);
		}
		
		// dataList is non-null only after a fetch in this call, so events without a fetch never
		// replace the tree input.
		if( project != null && dataList != null){
			dataList = ListChiponCurrencyRegisterDataReStore(dataList, project);
			Viewer viewer = getViewer();
			if (viewer instanceof AbstractTreeViewer) {
				AbstractTreeViewer treeviewer = (AbstractTreeViewer) viewer;
				// The new list replaces the whole input, so the group nodes built last time are
				// dropped.
				treeviewer.setInput(dataList);
				treeviewer.expandToLevel(2);
				treeviewer.refresh();
			}
		}	
	}
	
	@SuppressWarnings("restriction")
	@Override
	protected Viewer createViewer(Composite parent) {
		// FULL_SELECTION lets a click anywhere in a row select it.
		TreeViewer tv = new TreeViewer(parent, SWT.FULL_SELECTION | SWT.BORDER);
		tv.setContentProvider(new ChiponCurrencyFloatRegisterContentProvider());
		tv.setLabelProvider(new ChiponCurrencyFloatRegisterLableProvider());
		tv.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		tv.getTree().setHeaderVisible(true);
		tv.getTree().setLinesVisible(true);
		
		//定义 tree 的列
		FontData[] curfd = tv.getTree().getFont().getFontData();
		// The font height in points serves as a rough character width for sizing the columns: with
		// height 9 the three columns get 117, 72 and 108 pixels.
		int approxfontwidth =  curfd[0].getHeight();
		final TreeColumn tcName = new TreeColumn(tv.getTree(), SWT.LEFT);
		tcName.setWidth(approxfontwidth * 13);
		tcName.setResizable(true);
		tcName.setMoveable(true);
		tcName.setText(Messages.ChiponCurrencyRegisterView_4);
		
		final TreeColumn tcValue = new TreeColumn(tv.getTree(), SWT.RIGHT);
		tcValue.setWidth(approxfontwidth * 8);
		tcValue.setResizable(true);
		tcValue.setMoveable(true);
		tcValue.setText(Messages.ChiponCurrencyRegisterView_5);

		final TreeColumn tdValue = new TreeColumn(tv.getTree(), SWT.RIGHT);
		tdValue.setWidth(approxfontwidth * 12);
		tdValue.setResizable(true);
		tdValue.setMoveable(true);
		tdValue.setText(Messages.ChiponCurrencyRegisterView_6);
		
		UIUtil.setDefaultProperties(tv);
		
		// 定义cell editor
		CellEditor[] cellEditors = new CellEditor[3];
		// Column 0 has no editor, so register names can't be edited; edits in columns 1 and 2 go
		// through the cell modifier.
		cellEditors[0] = null;
		cellEditors[1] = new TextCellEditor(tv.getTree(), SWT.BORDER);
		cellEditors[2] = new TextCellEditor(tv.getTree(), SWT.BORDER);
		tv.setCellEditors(cellEditors);
		tv.setCellModifier(new ChiponCurrentFloatRegisterCellModifier(tv));
		
		//订阅 context manager
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).addDebugContextListener(this);
		
		//设置视图的输入
		setInput(tv);
		
		return tv;
	}

	@Override
	protected void createActions() {
	}

	/**
	 * Builds a mask of bitLength ones, moves it up to startLocation, keeps those bits of
	 * registervalue and shifts them down to bit 0. Example: value 0x06000000, start 25 and length
	 * 3 give mask 7, window 0x0E000000, masked value 0x06000000 and result 3.
	 */
	static long ParseBitFromValue(long registervalue, long startLocation, long bitLength){
		long num = 0x00;
		for(int i = 0; i < bitLength; i++){
			num += 1<<i;
		}
		return (registervalue&(num << startLocation)) >> startLocation & num;
	}
	
	/**
	 * 对回复的内容，分层树形结构的封装。
	 * @param dataList
	 * @param project
	 */
	public static List<ChiponCurrencyFloatRegisterData>  ListChiponCurrencyRegisterDataReStore(List<ChiponCurrencyFloatRegisterData> dataList,IProject project ) {
		
		// Returns null for a null or empty list, and also for a chip whose configuration reports
		// no FPU. The project must have a property manager with properties, because both are used
		// without a check.
		if( dataList != null && dataList.size()!=0 ){	
			ProjectPropertyManager ppm = ProjectPropertyManager.getPropertyManager(project);
			ChipOnProjectProperties fTargetProps = ppm.getProjectProperties();
			String chipname = fTargetProps.getchipName();
			IConfigurationProvider provider = ConfigurationFactory.getProvider(chipname);
			if(provider != null && Integer.parseInt(provider.getIsSupportFPU(), 16) == 0){
				return null;
			}
			// Three group nodes collect registers: "Group" holds s0 to s15 and FxPSR, "Group2"
			// holds s16 and up, and "Group3" holds the sacc registers.
			ChiponCurrencyFloatRegisterData  coredataList = new ChiponCurrencyFloatRegisterData("Group",  "", "");
			coredataList.setFlag(true);
			ChiponCurrencyFloatRegisterData  accdataList = new ChiponCurrencyFloatRegisterData("Group3",  "", "");
			accdataList.setFlag(true);
			ChiponCurrencyFloatRegisterData  highrxdataList = new ChiponCurrencyFloatRegisterData("Group2",  "", "");
			highrxdataList.setFlag(true);
			List<ChiponCurrencyFloatRegisterData> dataLists = new ArrayList<ChiponCurrencyFloatRegisterData>();
			// This map lets the sacc pairing below find single registers by their lower-case name.
			Map<String, ChiponCurrencyFloatRegisterData> sRegistersByName = new HashMap<String, ChiponCurrencyFloatRegisterData>();
			for(ChiponCurrencyFloatRegisterData ccr : dataList ){
				String regName = ccr.getName();
				// Splitting at digit runs leaves the letter prefix as the first element: "s17"
				// gives "s" and "sacc3" gives "sacc", so the checks below keep the two kinds
				// apart.
				String[] preName = regName.split(":?[0-9]+");
				if(preName[0].equalsIgnoreCase("s")){
					// The number after the "s" decides the group: s15 goes to "Group" and s16 to
					// "Group2".
					int regnum = Integer.parseInt(regName.substring(1));
					sRegistersByName.put(regName.toLowerCase(), ccr);
					if(regnum > 15){
						highrxdataList.AddChild(ccr);
					}else{
						coredataList.AddChild(ccr);
					}
					continue;
				}
				if(preName[0].equalsIgnoreCase("sacc")){ //ACC
					accdataList.AddChild(ccr);
					continue;
				}
				if(regName.equalsIgnoreCase("fxpsr")){ //FxPSR 寄存器 需要组装成 二级树形结构
					coredataList.AddChild(ccr);
					List<ChiponCurrencyFloatRegisterData> chiponDatasChildren = new ArrayList<ChiponCurrencyFloatRegisterData>();
					// The decimal column is parsed as a base-10 long. Each field below is cut from
					// it with ParseBitFromValue, shown in hex and in decimal, and stores its start
					// bit and width. Example: an FxPSR of 1073741824 (0x40000000) gives FZ 1 and 0
					// for every other field.
					long registervalue = Long.parseLong(ccr.getdValue());
					
					long bitValue = ParseBitFromValue(registervalue, 31L, 1L);
					ChiponCurrencyFloatRegisterData chiponData = new ChiponCurrencyFloatRegisterData(
							"FN", 	//$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(31));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 30L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"FZ",
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(30));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 29L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"FC", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(29));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 28L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"FV", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(28));
					chiponDatasChildren.add(chiponData);
					
					// RMODE is the only multi-bit field and covers bits 25 to 27; a value with
					// bits 25 and 26 set shows "3".
					bitValue = ParseBitFromValue(registervalue, 25L, 3L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"RMODE", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(3);
					chiponData.setBitLocation(Integer.toString(25));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 24L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"IXC", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(24));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 23L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"UFC", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(23));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 22L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"OFC", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(22));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 21L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"DZC", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(21));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 20L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"IOC", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(20));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 3L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"AHFP", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(3));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 2L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"DN", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(2));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 1L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"FTZ", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(1));
					chiponDatasChildren.add(chiponData);
					
					bitValue = ParseBitFromValue(registervalue, 0L, 1L);
					chiponData = new ChiponCurrencyFloatRegisterData(
							"IDC", //$NON-NLS-1$
							Long.toHexString(bitValue), 
							Long.toString(bitValue));
					chiponData.setParentRegisterData(ccr);
					chiponData.setHasParent(true);
					chiponData.setFlag(true);
					chiponData.setBitLength(1);
					chiponData.setBitLocation(Integer.toString(0));
					chiponDatasChildren.add(chiponData);
					
					// The freshly built list of fields becomes the FxPSR register's children.
					ccr.setChiponDataList(chiponDatasChildren);
					continue;
				}
				
				// A register of any other kind stays at the top level in reply order, ahead of the
				// three groups added next.
				dataLists.add(ccr);
			}
			dataLists.add(coredataList);
			dataLists.add(highrxdataList);
			dataLists.add(accdataList);
			if(accdataList != null&&accdataList.getChiponDataList() != null){
				for(ChiponCurrencyFloatRegisterData ccrContainR: accdataList.getChiponDataList()){
					String accName = ccrContainR.getName();
					// Each sacc register n is paired with the single registers s(2n) and s(2n+1),
					// so "sacc3" gets s6 and s7.
					int accnum = (Integer.parseInt(accName.substring(4))) * 2 +  0;
					int accnum1= accnum + 1;
					// Replaces the pair of an earlier regrouping of the same cached objects.
					ccrContainR.setChiponDataList(null);
					ccrContainR.AddChild(sRegistersByName.get("s" + accnum));
					ccrContainR.AddChild(sRegistersByName.get("s" + accnum1));
				}
				return dataLists;
			}else{
				return dataLists;
			}
		}else{
			return null;
		}
	}

	@Override
	protected String getHelpContextId() {
		return null;
	}

	@Override
	protected void fillContextMenu(IMenuManager menu) {
	}

	@Override
	protected void configureToolBar(@SuppressWarnings("unused") IToolBarManager tbm) {
	}
	
	/**
	* @see org.eclipse.ui.part.WorkbenchPart#dispose()
	*/
	@Override
	public void dispose() {
		// Removes the listener that createViewer registered before the base class disposes of the
		// view.
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).removeDebugContextListener(this);
		super.dispose();
	}
}
