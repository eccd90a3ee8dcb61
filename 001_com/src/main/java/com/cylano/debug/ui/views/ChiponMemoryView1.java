/*
 * An Eclipse debug view that reads target memory and shows it as a hex table with a format
 * selector and start and byte-count fields. Each read, whether it comes from a button, the format
 * combo, view creation or a context change, goes through getRomDataList. That method parses the
 * fields and may page the start up or down. It then finds the current ChiponThread, sends a
 * ChiponPrintMemoryCommand and returns rows, which PackRomDataList packs into ChiponRomDatas for
 * the viewer. fThread caches the thread between reads, and debug-context events reset it.
 * Property-change events from PropertyChangeViewPlugin can also replace the table contents
 * directly with a pushed list.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponGroupRomData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponRomDatas;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.model.PropertyChangeViewPlugin;
import com.cylano.debug.core.protocol.ChiponPrintMemoryCommand;
import com.cylano.debug.core.protocol.ChiponPrintMemoryCommandResult;
import com.cylano.debug.core.util.PackRomDataList;
import com.cylano.util.ui.HexTableViewer;
import com.cylano.util.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.progress.UIJob;

/**
 * Registered as a debug-context listener and as a property-change listener in createViewer, and
 * removed from both in dispose.
 */
public class ChiponMemoryView1 extends AbstractDebugView implements IDebugContextListener, IPropertyChangeListener{

	/**
	 * Holds the byte count as decimal text, not an end address. getRomDataList may rewrite it to
	 * "32".
	 */
	private Text txtEnd;
	/**
	 * Holds the start address as hex text. Spaces are stripped before parsing, and paging writes
	 * the new start back here.
	 */
	private Text txtStart;
	private Button  btnSearch;
	private Button  btnSearchUP;
	private Button  btnSearchDown;
    /**
     * Its text is copied into the content provider, label provider and cell modifier whenever the
     * selection changes.
     */
    private Combo ShowDataFormat;//数据格式
	public static final String ID = "org.eclipse.debug.ui.MemoryView1"; //$NON-NLS-1$
	private Table table;
	private HexTableViewer tableViewer;
	/**
	 * The thread that memory commands are sent through. update() clears it on every context
	 * change, and getRomDataList fills it lazily from the active debug context when it is null.
	 */
	private ChiponThread fThread;



	@Override
	protected Viewer createViewer(Composite parent) {

		parent.setLayout(new GridLayout(1, false));

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(10, false));
		GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		container.setLayoutData(gd_composite);
        
		// 创建数据格式控件
		Label formatlabel = new Label(container, SWT.NONE);
		formatlabel.setText("Format");

		ShowDataFormat = new Combo(container, SWT.READ_ONLY);
        ShowDataFormat.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
    	ShowDataFormat.setItems(ChiponMemoryServiceClass.datatype);
    	ShowDataFormat.select(0);


		// 创建地址输入框
		Label startAddress = new Label(container, SWT.NONE);
		startAddress.setText(Messages.ChiponMemoryView1_1);

		GridData txtData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		txtData.widthHint = 100;

		txtStart = new Text(container, SWT.BORDER);
		txtStart.setLayoutData(txtData);

		// The embedded space is removed before parsing, so this reads as hex 10000000.
		txtStart.setText("1000 0000"); //$NON-NLS-1$

		Label space = new Label(container, SWT.NONE);
		// The label text is a tab character and acts as a spacer between the two input groups.
		space.setText("	"); //$NON-NLS-1$

		Label lengthLabel = new Label(container, SWT.NONE);
		lengthLabel.setText(Messages.ChiponMemoryView1_4);

		txtEnd = new Text(container, SWT.BORDER);
		txtEnd.setLayoutData(txtData);
		txtEnd.setText("32"); //$NON-NLS-1$

		btnSearch = new Button(container, SWT.NONE);
		btnSearch.setLayoutData(new GridData(50, 26));
		btnSearch.setText(Messages.ChiponMemoryView1_6);

		btnSearchUP = new Button(container, SWT.NONE);
		btnSearchUP.setLayoutData(new GridData(50, 26));
		btnSearchUP.setText(Messages.ChiponMemoryView1_UP);

		btnSearchDown = new Button(container, SWT.NONE);
		btnSearchDown.setLayoutData(new GridData(50, 26));
		btnSearchDown.setText(Messages.ChiponMemoryView1_DOWN);

		Composite dataComposite = new Composite(parent, SWT.FULL_SELECTION);
		dataComposite.setLayout(new GridLayout(1, false));

		GridData gData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 7);
		dataComposite.setLayoutData(gData);

		tableViewer = new HexTableViewer(dataComposite, SWT.FULL_SELECTION | SWT.BORDER);

		table = tableViewer.getTable();
		table.setLinesVisible(false);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 7));
		// Row height is taken from the pixel height of the first entry's text in a grouped row
		// plus 4 pixels of padding. Rows whose data is not a ChiponGroupRomData keep the default
		// height.
		table.addListener(SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				Object obj = event.item.getData();
				if(obj instanceof ChiponGroupRomData) {
					ChiponGroupRomData rd = (ChiponGroupRomData)obj;
					String value = rd.getRomDatas().get(0).getValue();
					
					// A fresh GC on the default display is created for each measurement and
					// disposed immediately after.
					GC gc = new GC(Display.getDefault());
					int y = gc.stringExtent(value).y;
					event.height = y + 4;
					gc.dispose();
				}
			};
		});

		// Column order is the address, sixteen data columns 00 to 0F, then ASCII, giving indices 0
		// to 17 that line up with the cellEditors array below.
		TableColumn tblclmnAddress = new TableColumn(table, SWT.CENTER);
		tblclmnAddress.setWidth(100);
		tblclmnAddress.setText("Address"); //$NON-NLS-1$

		TableColumn tblclmn00 = new TableColumn(table, SWT.CENTER);
		tblclmn00.setWidth(40);
		tblclmn00.setText("00"); //$NON-NLS-1$

		TableColumn tblclmn01 = new TableColumn(table, SWT.CENTER);
		tblclmn01.setWidth(40);
		tblclmn01.setText("01"); //$NON-NLS-1$

		TableColumn tblclmn02 = new TableColumn(table, SWT.CENTER);
		tblclmn02.setWidth(40);
		tblclmn02.setText("02"); //$NON-NLS-1$

		TableColumn tblclmn03 = new TableColumn(table, SWT.CENTER);
		tblclmn03.setWidth(40);
		tblclmn03.setText("03"); //$NON-NLS-1$

		TableColumn tblclmn04 = new TableColumn(table, SWT.CENTER);
		tblclmn04.setWidth(40);
		tblclmn04.setText("04"); //$NON-NLS-1$

		TableColumn tblclmn05 = new TableColumn(table, SWT.CENTER);
		tblclmn05.setWidth(40);
		tblclmn05.setText("05"); //$NON-NLS-1$

		TableColumn tblclmn06 = new TableColumn(table, SWT.CENTER);
		tblclmn06.setWidth(40);
		tblclmn06.setText("06"); //$NON-NLS-1$

		TableColumn tblclmn07 = new TableColumn(table, SWT.CENTER);
		tblclmn07.setWidth(40);
		tblclmn07.setText("07"); //$NON-NLS-1$

		TableColumn tblclmn08 = new TableColumn(table, SWT.CENTER);
		tblclmn08.setWidth(40);
		tblclmn08.setText("08"); //$NON-NLS-1$

		TableColumn tblclmn09 = new TableColumn(table, SWT.CENTER);
		tblclmn09.setWidth(40);
		tblclmn09.setText("09"); //$NON-NLS-1$

		TableColumn tblclmn10 = new TableColumn(table, SWT.CENTER);
		tblclmn10.setWidth(40);
		tblclmn10.setText("0A"); //$NON-NLS-1$

		TableColumn tblclmn11 = new TableColumn(table, SWT.CENTER);
		tblclmn11.setWidth(40);
		tblclmn11.setText("0B"); //$NON-NLS-1$

		TableColumn tblclmn12 = new TableColumn(table, SWT.CENTER);
		tblclmn12.setWidth(40);
		tblclmn12.setText("0C"); //$NON-NLS-1$

		TableColumn tblclmn13 = new TableColumn(table, SWT.CENTER);
		tblclmn13.setWidth(40);
		tblclmn13.setText("0D"); //$NON-NLS-1$

		TableColumn tblclmn14 = new TableColumn(table, SWT.CENTER);
		tblclmn14.setWidth(40);
		tblclmn14.setText("0E"); //$NON-NLS-1$

		TableColumn tblclmn15 = new TableColumn(table, SWT.CENTER);
		tblclmn15.setWidth(40);
		tblclmn15.setText("0F"); //$NON-NLS-1$

		TableColumn tblclmnASCII = new TableColumn(table, SWT.CENTER);
		tblclmnASCII.setWidth(100);
		tblclmnASCII.setText("ASCII"); //$NON-NLS-1$

		tableViewer.setLabelProvider(new ChiponMemoryLableProvider());
		tableViewer.setContentProvider(new ChiponMemoryContentProvider());

		UIUtil.setDefaultProperties(tableViewer);

        
		// Slot 0 (address) is set to null and slot 17 (ASCII) is never assigned, so only the
		// sixteen data columns, indices 1 to 16, can be edited.
		CellEditor[] cellEditors = new CellEditor[18];//地址列 + 16个数据列 + ASCII列
		cellEditors[0] = null;
		cellEditors[1] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[2] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[3] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[4] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[5] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[6] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[7] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[8] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[9] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[10] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[11] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[12] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[13] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[14] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[15] = new TextCellEditor(table, SWT.BORDER);
		cellEditors[16] = new TextCellEditor(table, SWT.BORDER);
		
		tableViewer.setCellEditors(cellEditors);
		tableViewer.setCellModifier(new ChiponMemoryCellModifier(tableViewer));


		// Reads at the current start without moving it, then replaces the viewer input.
		btnSearch.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
                //初始情況下ROM數據加載
				List<ChiponRomData> romDataList = getRomDataList(0);
				ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
				tableViewer.setInput(romDatas);
				tableViewer.refresh();
				
			}
		});


		// Pages up: the start moves back by the byte count before reading.
		btnSearchUP.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
                //condition:type=1
				List<ChiponRomData> romDataList = getRomDataList(1);
				ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
				tableViewer.setInput(romDatas);
				tableViewer.refresh();
                
			}
		});

		// Pages down: the start moves forward by the byte count before reading.
		btnSearchDown.addSelectionListener(new SelectionAdapter() {


			@Override
			public void widgetSelected(SelectionEvent e) {
				//condition type==2				  	
				List<ChiponRomData> romDataList = getRomDataList(2);
				ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
				tableViewer.setInput(romDatas);
				tableViewer.refresh();
				
			}
		});


        // The combo is read-only, so this fires when the user picks a different format.
        ShowDataFormat.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				String format=ShowDataFormat.getText();
				//ContentProvider
				if(tableViewer.getContentProvider() instanceof ChiponMemoryContentProvider){
					ChiponMemoryContentProvider cp=(ChiponMemoryContentProvider)tableViewer.getContentProvider();
			
	                cp.showformat=format;
				}
				//Label Provider
			    if(tableViewer.getLabelProvider() instanceof ChiponMemoryLableProvider){
			    	ChiponMemoryLableProvider lp=(ChiponMemoryLableProvider)tableViewer.getLabelProvider();
			    	lp.showformat=format;
			    }
			    //CellModifier
			    if(tableViewer.getCellModifier() instanceof ChiponMemoryCellModifier){
			    	ChiponMemoryCellModifier mp=(ChiponMemoryCellModifier)tableViewer.getCellModifier();
			    	mp.showformat=format;
			    }
			    //table width to set
			    	for(int i=0;i<2;i++){
				    int[] ws = ChiponMemoryServiceClass.GetFormatTableChange(format);
			    	table.getColumn(1 + 8*i).setWidth(ws[0]);
			    	table.getColumn(2 + 8*i).setWidth(ws[1]);
			    	table.getColumn(3 + 8*i).setWidth(ws[2]);
			    	table.getColumn(4 + 8*i).setWidth(ws[3]);
			    	table.getColumn(5 + 8*i).setWidth(ws[4]);
			    	table.getColumn(6 + 8*i).setWidth(ws[5]);
			    	table.getColumn(7 + 8*i).setWidth(ws[6]);
			    	table.getColumn(8 + 8*i).setWidth(ws[7]);
			    	}
			    	// The memory is re-read at the unchanged start so the rows are rebuilt in the
			    	// new format.
			    	List<ChiponRomData> romDataList = getRomDataList(0);
			    	ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
					tableViewer.setInput(romDatas);
					tableViewer.refresh();
			}
		});
    	

		// Both registrations must be matched by the removals in dispose, or the view keeps
		// receiving events after it closes.
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).addDebugContextListener(this);
		PropertyChangeViewPlugin.getInstant().addPropertyChangeListener(this);
		// fThread is still null at this point, so this first read resolves the thread from
		// whatever debug context is currently active.
		setInput(tableViewer);
		return tableViewer;
	}

	/**
	 * Performs a type-0 read at the current start and installs the packed result as the viewer
	 * input.
	 */
	private void setInput(TableViewer tableViewer) {
		List<ChiponRomData> romDataList = getRomDataList(0);
		ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
		tableViewer.setInput(romDatas);
		tableViewer.refresh();
	}

	//基於命令服務獲取ROM數據
	public List<ChiponRomData> getRomDataList(int type){
		List<ChiponRomData> romDataList = new ArrayList<ChiponRomData>();

		String startAddr = txtStart.getText().trim().replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
		String lengthText = txtEnd.getText().trim().replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$

		if(startAddr.length() == 0||lengthText.length() ==0 ) return null;


		long length = 0;
		try {
			// The byte count is rounded up to 4-byte words. For example, 32 bytes gives (32+3)/4 =
			// 8 words and 5 bytes gives 2. Counts up to 8192 bytes stay within 2048 words, while
			// 8193 gives 2049 and triggers the fallback. A count of 0 gives 0 words, and no
			// command is sent.
			length = (Long.parseLong(lengthText, 10)+3 )/4;
			// A count above 2048 words falls back to the default 32 bytes (8 words), and the field
			// is rewritten to "32".
			if(length>2048){
				length=8;
				lengthText="32"; //$NON-NLS-1$
				txtEnd.setText(lengthText);
			}
			} catch (NumberFormatException e) {
		          // When the count is not a decimal number, nothing is read and the start stays.
		          MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChiponMemoryView1_30, Messages.ChiponMemoryView1_31);
		          return romDataList;
		}

		// The check runs on the start as typed. The value produced by paging below is written back
		// without being checked again.
		if(!isHex(startAddr)){
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChiponMemoryView1_32, Messages.ChiponMemoryView1_33);
			return romDataList;
		}

		// Type 1 moves the start back by the byte count and type 2 moves it forward, and the new
		// start is written back to the field. For example, 10000000 with 32 gives FFFFFE0
		// (toHexString drops the leading zero) or 10000020. Up stops at address 0.
		if(type == 1){
			// The step uses the byte count from the field, not the rounded word count, so a count
			// of 5 moves the start by exactly 5.
			startAddr = Long.toHexString(Math.max(0, Long.parseLong(startAddr, 16) - Long.parseLong(lengthText, 10))).toUpperCase();
			txtStart.setText(startAddr);
		}else if(type == 2){
			startAddr = Long.toHexString(Long.parseLong(startAddr, 16) + Long.parseLong(lengthText, 10)).toUpperCase();
			txtStart.setText(startAddr);
		}



		IProject project = null;
		if(fThread != null){
			project = ((ChiponDebugTarget)fThread.getDebugTarget()).getfProject();
		}


		// A zero word count skips both thread lookup and the command, which leaves the list empty.
		if(length != 0) {
			// Only a structured selection can supply a thread. Any other kind of selection leaves
			// fThread null, and the read is then skipped below.
			if(fThread == null){				
				ISelection selection = DebugUITools.getDebugContextManager().getContextService(getViewSite().getWorkbenchWindow()).getActiveContext();
				if(selection instanceof IStructuredSelection){
					Object element = ((IStructuredSelection)selection).getFirstElement();
					
					if(element instanceof ChiponDebugTarget){
						fThread=((ChiponDebugTarget) element).getThread();
				    } else if (element instanceof ChiponThread) {
						fThread = (ChiponThread) element;
					}else if (element instanceof ChiponStackFrame) {
						fThread = (ChiponThread) ((ChiponStackFrame) element).getThread();
					}else {
						return romDataList;
					}
				}
			}
			
			// The read happens only when a thread is known and canStepInto() is true. The start is
			// sent with a "0x" prefix along with the word count.
			if(fThread != null && fThread.canStepInto()){
				ChiponPrintMemoryCommandResult memoryCommandResult = (ChiponPrintMemoryCommandResult) fThread.sendCommand(new ChiponPrintMemoryCommand("0x" + startAddr, (int)length)); //$NON-NLS-1$
				
				romDataList.addAll(memoryCommandResult.romDataList);
				// The same list that is returned here is also published through the static
				// ChiponThread.romDataList field.
				ChiponThread.romDataList = romDataList;  //現場的romdatalist的更新
			}
		}
		return romDataList;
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
		// The context menu holds only the standard additions group, so contributed actions have a
		// place to appear.
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
	}

	@Override
	protected void configureToolBar(IToolBarManager tbm) {

	}

	@Override
	public void debugContextChanged(final DebugContextEvent event) {


		// The context event is handed to a UI job so that update() and any widget access run on
		// the UI thread. Making it a system job keeps it out of the progress display.
		UIJob updateJob = new UIJob(getSite().getShell().getDisplay(), Messages.ChiponMemoryView1_0) {
			{
				setSystem(true);
			}

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// When no viewer is present, the job does nothing and still reports OK.
				if(getViewer() !=null){
						update(event.getContext());}
				return Status.OK_STATUS;
			}
		};
		updateJob.schedule();
	}


	/**
	 * Each context change first clears fThread. A debug target or thread element sets fThread and
	 * returns without reading. A stack frame sets fThread and goes on to the refresh check. Any
	 * other element returns with fThread left null.
	 */
	private void update(ISelection context){
		fThread = null;
		
		if(context instanceof IStructuredSelection){
			Object element = ((IStructuredSelection)context).getFirstElement();
				
			if(element instanceof ChiponDebugTarget) {
					fThread=((ChiponDebugTarget) element).getThread();
					return;
			}if (element instanceof ChiponThread) {
					fThread = (ChiponThread) element;
					return;
			}if (element instanceof ChiponStackFrame) {
					fThread = (ChiponThread) ((ChiponStackFrame) element).getThread();
			}
			else 
		    		return;
		
		}
		    ChiponRomDatas romDatas = null;
		    // A re-read happens only for a suspended thread whose isCanSetInputMemory1 flag is
		    // true. Clearing the flag afterwards stops later frame selections from re-reading
		    // until the flag is set true again.
		    if(fThread != null && fThread.isSuspended()){
				if(fThread.isCanSetInputMemory1()){
					romDatas = new PackRomDataList().packList(getRomDataList(0));
					fThread.setCanSetInputMemory1(false);
					getViewer().setInput(romDatas);
					getViewer().refresh();
				}
		}
	}



	@Override
	public void dispose() {
		// Both listeners are removed before super.dispose(), matching the registrations made in
		// createViewer.
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).removeDebugContextListener(this);
		PropertyChangeViewPlugin.getInstant().removePropertyChangeListener(this);
		super.dispose();
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Every property event replaces the table contents, whatever the property name. The new
		// value is cast unchecked to a list of ChiponRomData.
		List<ChiponRomData> romDataList = (List<ChiponRomData>)event.getNewValue();
		ChiponRomDatas romDatas = new PackRomDataList().packList(romDataList);
		if(getViewer() != null){
			getViewer().setInput(romDatas);
			getViewer().refresh();
		}
	}

	//寫入的數字或地址是否是Hex格式
	private boolean isHex(String input){
		// matches() requires the whole string to be one to eight hex digits in either case. A "0x"
		// prefix is rejected, and so is any address wider than 32 bits.
		String regex = "[0-9A-Fa-f]{1,8}";	 //$NON-NLS-1$
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(input);
		return matcher.matches();
	}
 /*
  * Get方法 
  */
	public Combo getShowDataFormat() {
		return ShowDataFormat;
	}

	public HexTableViewer getTableViewer() {
		return tableViewer;
	}

	public ChiponThread getfThread() {
		return fThread;
	}


	public Text getTxtStart() {
		return txtStart;
	}

	public Text getTxtEnd() {
		return txtEnd;
	}


	

}
