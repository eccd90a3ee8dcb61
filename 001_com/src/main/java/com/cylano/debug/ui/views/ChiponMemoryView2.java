/*
 * Shows target memory as a hex table for a Chipon debug session and lets the user page through it.
 * The toolbar fields give a hex start address and a decimal byte count. getRomDataList turns them
 * into a print-memory command sent through the current ChiponThread. Each caller then packs the
 * returned ChiponRomData list with PackRomDataList and sets it as the table input. The thread
 * comes from the workbench debug context through debugContextChanged and update, or is picked up
 * on the first read. Lists pushed through PropertyChangeViewPlugin also replace the table content,
 * and the format combo sets the display format shared by the label provider, content provider and
 * cell modifier.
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
import org.eclipse.ui.progress.UIJob;

/**
 * Registers itself as a debug context listener and a plugin property listener in createViewer and
 * removes both in dispose. These two listeners are the ways the table content changes without a
 * button press.
 */
public class ChiponMemoryView2 extends AbstractDebugView implements IDebugContextListener,IPropertyChangeListener{
	
	/**
	 * Holds a decimal byte count, not an end address; getRomDataList converts it to a length in
	 * four-byte units.
	 */
	private Text txtEnd;
	/**
	 * Hex start address. Spaces are stripped before parsing, so the default "1000 0000" reads as
	 * 10000000.
	 */
	private Text txtStart;
	private Button btnSearch;
	private Button btnSearchUP;
	private Button btnSearchDown;
	/**
	 * Its text is copied into the content provider, label provider and cell modifier on every
	 * change, so all three read and edit cells in the same format.
	 */
	private Combo ShowDataFormat;
	
	public final static String ID = "org.eclipse.debug.ui.MemoryView2";
	private Table table;
	private HexTableViewer tableViewer;
	/**
	 * Thread that memory commands go to. update clears it on each context change, and
	 * getRomDataList fills it from the active context while it is null, so it stays null when no
	 * Chipon element is selected.
	 */
	private ChiponThread fThread;
	
	
	@Override
	protected Viewer createViewer(Composite parent) {
		parent.setLayout(new GridLayout(1, false));
		
		Composite container = new Composite(parent, SWT.NONE);
		// Ten columns match the ten widgets added below, so the labels, combo, two fields and
		// three buttons sit on one row.
		container.setLayout(new GridLayout(10, false));
		GridData gd_composite = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		container.setLayoutData(gd_composite);
		
		Label formatlabel = new Label(container, SWT.NONE);
		formatlabel.setText("Format");
		
		ShowDataFormat = new Combo(container, SWT.READ_ONLY);
		ShowDataFormat.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		ShowDataFormat.setItems(ChiponMemoryServiceClass.datatype);
		ShowDataFormat.select(0);
		

		Label startAddress = new Label(container, SWT.NONE);
		startAddress.setText(Messages.ChiponMemoryView1_1);
		
		// The same layout data gives both text fields a width hint of 100.
		GridData txtData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		txtData.widthHint = 100;
		txtStart = new Text(container,  SWT.BORDER);
		txtStart.setLayoutData(txtData);
		txtStart.setText("1000 0000");
		
		Label space = new Label(container, SWT.NONE);
		space.setText("\t");
		
		Label lengthLabel = new Label(container, SWT.NONE);
		lengthLabel.setText(Messages.ChiponMemoryView1_4);
		
		txtEnd = new Text(container, SWT.BORDER);
		txtEnd.setLayoutData(txtData);
		txtEnd.setText("32");
		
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
		
		// A grouped row's height follows the text extent of its first value plus 4 pixels, so a
		// format with taller text gets taller rows. A GC is created on the default display for
		// each measurement and disposed right after. Rows holding any other type keep the default
		// height.
		table.addListener (SWT.MeasureItem, new Listener() {
			public void handleEvent(Event event) {
				Object obj =event.item.getData();
				if(obj instanceof ChiponGroupRomData){
					ChiponGroupRomData rd=(ChiponGroupRomData)event.item.getData();
					String value=rd.getRomDatas().get(0).getValue();
					GC gc = new GC(Display.getDefault());
					int y = gc.stringExtent(value).y;
					gc.dispose();
					event.height = y + 4;
				}
			}
		});
		
		
		
		// One address column, sixteen byte columns headed 00 to 0F, then an ASCII column, for
		// eighteen columns in all. These widths hold until the format combo resizes columns 1 to
		// 16.
		TableColumn tblclmnAddress = new TableColumn(table, SWT.CENTER);
		tblclmnAddress.setWidth(100);
		tblclmnAddress.setText("Address");
		
		TableColumn tblclmn00 = new TableColumn(table, SWT.CENTER);
		tblclmn00.setWidth(40);
		tblclmn00.setText("00");
		
		TableColumn tblclmn01 = new TableColumn(table, SWT.CENTER);
		tblclmn01.setWidth(40);
		tblclmn01.setText("01");
		
		TableColumn tblclmn02 = new TableColumn(table, SWT.CENTER);
		tblclmn02.setWidth(40);
		tblclmn02.setText("02");
		
		TableColumn tblclmn03= new TableColumn(table, SWT.CENTER);
		tblclmn03.setWidth(40);
		tblclmn03.setText("03");
		
		TableColumn tblclmn04 = new TableColumn(table, SWT.CENTER);
		tblclmn04.setWidth(40);
		tblclmn04.setText("04");
		
		TableColumn tblclmn05 = new TableColumn(table, SWT.CENTER);
		tblclmn05.setWidth(40);
		tblclmn05.setText("05");
		
		TableColumn tblclmn06 = new TableColumn(table, SWT.CENTER);
		tblclmn06.setWidth(40);
		tblclmn06.setText("06");
		
		TableColumn tblclmn07 = new TableColumn(table, SWT.CENTER);
		tblclmn07.setWidth(40);
		tblclmn07.setText("07");
		
		TableColumn tblclmn08 = new TableColumn(table, SWT.CENTER);
		tblclmn08.setWidth(40);
		tblclmn08.setText("08");
		
		TableColumn tblclmn09= new TableColumn(table, SWT.CENTER);
		tblclmn09.setWidth(40);
		tblclmn09.setText("09");
		
		TableColumn tblclmn10 = new TableColumn(table, SWT.CENTER);
		tblclmn10.setWidth(40);
		tblclmn10.setText("0A");
		
		TableColumn tblclmn11 = new TableColumn(table, SWT.CENTER);
		tblclmn11.setWidth(40);
		tblclmn11.setText("0B");
		
		TableColumn tblclmn12 = new TableColumn(table, SWT.CENTER);
		tblclmn12.setWidth(40);
		tblclmn12.setText("0C");
		
		TableColumn tblclmn13 = new TableColumn(table, SWT.CENTER);
		tblclmn13.setWidth(40);
		tblclmn13.setText("0D");
		
		TableColumn tblclmn14 = new TableColumn(table, SWT.CENTER);
		tblclmn14.setWidth(40);
		tblclmn14.setText("0E");
		
		TableColumn tblclmn15 = new TableColumn(table, SWT.CENTER);
		tblclmn15.setWidth(40);
		tblclmn15.setText("0F");
		
		
		TableColumn tblclmnASCII = new TableColumn(table, SWT.CENTER);
		tblclmnASCII.setWidth(100);
		tblclmnASCII.setText("ASCII");
		
		
		tableViewer.setLabelProvider(new ChiponMemoryLableProvider());
		tableViewer.setContentProvider(new ChiponMemoryContentProvider());
		
		UIUtil.setDefaultProperties(tableViewer);
		// One editor slot per column. Slot 0 (address) is set to null and slot 17 (ASCII) stays
		// null from array creation, so only the sixteen data cells can be edited.
		CellEditor[] cellEditors = new CellEditor[18];
		cellEditors[0]= null;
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
		
		// Search reads from the typed start. Up and down pass types 1 and 2, which shift the start
		// field by the count before reading.
		btnSearch.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				List<ChiponRomData> romDataList=getRomDataList(0);
				ChiponRomDatas romDatas=new PackRomDataList().packList(romDataList);
				tableViewer.setInput(romDatas);
				tableViewer.refresh();
			}
		});
		
		btnSearchUP.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				List<ChiponRomData> romDataList=getRomDataList(1);
				ChiponRomDatas romDatas=new PackRomDataList().packList(romDataList);
				tableViewer.setInput(romDatas);
				tableViewer.refresh();
			}
		});		
		
		btnSearchDown.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				List<ChiponRomData> romDataList=getRomDataList(2);
				ChiponRomDatas romDatas=new PackRomDataList().packList(romDataList);
				tableViewer.setInput(romDatas);
				tableViewer.refresh();
			}
		});
		
		ShowDataFormat.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent e) {
				String format=ShowDataFormat.getText();
				if(tableViewer.getContentProvider() instanceof ChiponMemoryContentProvider){
					ChiponMemoryContentProvider cp=(ChiponMemoryContentProvider)tableViewer.getContentProvider();
					cp.showformat=format;
				}
				if(tableViewer.getLabelProvider() instanceof ChiponMemoryLableProvider){
					ChiponMemoryLableProvider lp=(ChiponMemoryLableProvider)tableViewer.getLabelProvider();
					lp.showformat=format;
				}
				if(tableViewer.getCellModifier() instanceof ChiponMemoryCellModifier){
					ChiponMemoryCellModifier mp=(ChiponMemoryCellModifier)tableViewer.getCellModifier();
					mp.showformat=format;
				}
				
				// GetFormatTableChange gives eight widths, applied to both halves of the row: i =
				// 0 sets columns 1 to 8 and i = 1 sets columns 9 to 16.
				for(int i=0;i<2;i++){
					int[] ws=ChiponMemoryServiceClass.GetFormatTableChange(format);
					table.getColumn(1+8*i).setWidth(ws[0]);
					table.getColumn(2+8*i).setWidth(ws[1]);
					table.getColumn(3+8*i).setWidth(ws[2]);
					table.getColumn(4+8*i).setWidth(ws[3]);
					table.getColumn(5+8*i).setWidth(ws[4]);
					table.getColumn(6+8*i).setWidth(ws[5]);
					table.getColumn(7+8*i).setWidth(ws[6]);
					table.getColumn(8+8*i).setWidth(ws[7]);
				}
				
				// Memory is read again at the current start, so the table is rebuilt under the new
				// format.
				List<ChiponRomData> romDataList=getRomDataList(0);
				ChiponRomDatas romDatas=new PackRomDataList().packList(romDataList);
				tableViewer.setInput(romDatas);
				tableViewer.refresh();
				
			}
		});
		
		// Both listeners added here are removed in dispose.
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).addDebugContextListener(this);
		PropertyChangeViewPlugin.getInstant().addPropertyChangeListener(this);
		
		
		// The first read happens while the view is built, using the default fields. A thread that
		// can step into and is already in the debug context fills the table at once.
		setInput(tableViewer);
		return tableViewer;
	}


	/**
	 * Runs the same read, pack and refresh sequence as the search button.
	 */
	private void setInput(TableViewer tableViewer) {
		List<ChiponRomData> romDataList=getRomDataList(0);
		ChiponRomDatas romDatas=new PackRomDataList().packList(romDataList);
		tableViewer.setInput(romDatas);
		tableViewer.refresh();
	}
	
	/**
	 * Returns the memory for the range in the two fields by sending one print-memory command to
	 * the thread. Type 0 reads from the current start, and types 1 and 2 page up and down. Returns
	 * null when either field is blank after spaces are removed. Returns an empty list after a
	 * warning for a bad count or address, and also when the count rounds to zero or no thread that
	 * can step into is found.
	 */
	public List<ChiponRomData> getRomDataList(int type){
		List<ChiponRomData> romDataList=new ArrayList<ChiponRomData>();		
		// Spaces are removed anywhere in the text, not just at the ends.
		String startAddr=txtStart.getText().trim().replace(" ", "");			
		String lengthText=txtEnd.getText().trim().replace(" ", "");
		if(startAddr.length()==0||lengthText.length()==0){
			return null;
		}
		long length=0;
		try{
			// Converts the decimal count in the second field to a length by rounding up to a
			// multiple of four and dividing by four: 32 gives 8 and 33 gives 9. A result above
			// 2048 resets the field and the count to the default 32 bytes, 8 words.
			length=(Long.parseLong(lengthText, 10)+3)/4;
			if(length>2048){
				length=8;
				lengthText="32";
				txtEnd.setText(lengthText);
			}
		}catch(java.lang.NumberFormatException e){
			// A count that is not a decimal number shows a warning and returns the empty list
			// before the address is checked.
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChiponMemoryView1_30, Messages.ChiponMemoryView1_31);
			return romDataList;
		}
		// The address must be one to eight hex digits with no 0x prefix, because the prefix is
		// added when the command is built.
		if(!isHex(startAddr)){
			MessageDialog.openWarning(Display.getCurrent().getActiveShell(), Messages.ChiponMemoryView1_32, Messages.ChiponMemoryView1_33);
			return romDataList;
		}
		
		// Type 1 moves the start back by the count and type 2 moves it forward. The field is
		// rewritten so the next press continues from there. For example, start 10000000 with count
		// 32 gives FFFFFE0 for up and 10000020 for down. Up stops at address 0.
		if(type==1){
			// Paging uses the byte count from the field, not the rounded length. A count of 33
			// moves the start by 33 bytes while the read covers 9 units.
			startAddr=Long.toHexString(Math.max(0, Long.parseLong(startAddr, 16)-Long.parseLong(lengthText, 10))).toUpperCase();
			txtStart.setText(startAddr);
		}else if(type==2){
			startAddr=Long.toHexString(Long.parseLong(startAddr, 16)+Long.parseLong(lengthText, 10)).toUpperCase();
			txtStart.setText(startAddr);
		}
		
		IProject project=null; 
		if(fThread!=null){
			project=((ChiponDebugTarget)fThread.getDebugTarget()).getfProject();
		}
		
		// With no current thread, one is taken from the active debug context. Only a target,
		// thread or stack frame selection goes on to read memory; any other element returns the
		// empty list.
		if(length!=0) {
			if(fThread==null){
				ISelection selection = DebugUITools.getDebugContextManager().getContextService(getViewSite().getWorkbenchWindow()).getActiveContext();				
				if(selection instanceof IStructuredSelection) {	
					final Object element = ((IStructuredSelection)selection).getFirstElement();
					
					if(element instanceof ChiponDebugTarget) {
						fThread= ((ChiponDebugTarget) element).getThread();
					} else if(element instanceof ChiponThread) {
						fThread = (ChiponThread) element;
					} else if (element instanceof ChiponStackFrame) {
						fThread = (ChiponThread)((ChiponStackFrame) element).getThread();
					} else {
						return romDataList;
					}
				}
			}

			// A null thread returns the empty list. That includes a context that is not a
			// structured selection, where the lookup above never runs.
			if(fThread == null || !fThread.canStepInto())
				return romDataList;
			// The start goes as a 0x-prefixed hex string and the length as an int, so the default
			// count of 32 sends 8.
			ChiponPrintMemoryCommandResult memoryCommandResult=(ChiponPrintMemoryCommandResult)fThread.sendCommand(new ChiponPrintMemoryCommand("0x"+startAddr,(int)length));
			romDataList.addAll(memoryCommandResult.romDataList);
			// The same list is also stored in the static ChiponThread.romDataList, so it is shared
			// beyond this view instance.
			ChiponThread.romDataList=romDataList;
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
		// The standard additions separator is the only item this view puts in its context menu.
		menu.add(new Separator("additions")); //$NON-NLS-1$
		
	}

	@Override
	protected void configureToolBar(IToolBarManager tbm) {
		
	}

	@Override
	public void debugContextChanged(final DebugContextEvent event) {
		// update reads the text fields and sets the viewer input, which SWT allows only on the UI
		// thread, so it runs inside a UIJob. setSystem marks it as a system job, which keeps it
		// out of the progress display.
		new UIJob(getSite().getShell().getDisplay(),Messages.ChiponMemoryView2_35) {

			{
				setSystem(true);
			}
			
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// No update runs while the view has no viewer.
				if (getViewer() != null) 
					update(event.getContext());
				return Status.OK_STATUS;
			}
		}.schedule();
	}

	
	/**
	 * Clears the thread and picks a new one from the first selected element. A thread selection
	 * sets fThread and returns. A debug target selection sets it and then returns through the
	 * final else. Only a stack frame selection goes on to the refresh. A context that is not a
	 * structured selection leaves fThread null, so the refresh is skipped.
	 */
	private void update(ISelection context) {
		fThread = null;
		if(context instanceof IStructuredSelection) {	
			final Object element = ((IStructuredSelection)context).getFirstElement();
			
			if(element instanceof ChiponDebugTarget) {
				fThread= ((ChiponDebugTarget) element).getThread();
			}
			if(element instanceof ChiponThread) {
				fThread = (ChiponThread) element;
				return;
			} else if (element instanceof ChiponStackFrame) {
				fThread = (ChiponThread)((ChiponStackFrame) element).getThread();
			} else {
				return;
			}
		}
		
		ChiponRomDatas romDatas=null;
		// Memory is read only when the thread is suspended and its canSetInputMemory2 flag is set.
		// The flag is then cleared, so later frame selections read nothing until the flag is set
		// true again.
		if(fThread!= null  && fThread.isSuspended() && fThread.isCanSetInputMemory2()){
			romDatas=new PackRomDataList().packList(getRomDataList(0));
			fThread.setCanSetInputMemory2(false);
			getViewer().setInput(romDatas);
			getViewer().refresh();
		}
	}
	@Override
	public void dispose() {
		// Removes both listeners added in createViewer before the parent dispose.
		DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).removeDebugContextListener(this);
		PropertyChangeViewPlugin.getInstant().removePropertyChangeListener(this);
		super.dispose();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		
		// Every property event is treated as a new memory list, whatever its property name. The
		// unchecked cast relies on senders passing a List of ChiponRomData.
		List<ChiponRomData> romDataList=(List<ChiponRomData>)event.getNewValue();
		ChiponRomDatas romDatas=new PackRomDataList().packList(romDataList);
		// With no viewer yet, the packed data is dropped.
		if(getViewer()!= null){
			getViewer().setInput(romDatas);
			getViewer().refresh();
		}
	}
	 /**
	  * Accepts one to eight hex digits in either case and must match the whole string. For
	  * example, 10000000 and ff pass, while 0x10 and the nine-digit 100000000 fail. The pattern is
	  * compiled on each call.
	  */
	 private  boolean isHex(String input){
         String regex = "[0-9A-Fa-f]{1,8}";
         Pattern pattern = Pattern.compile(regex);
         Matcher matcher = pattern.matcher(input);
         return matcher.matches();
	 }


	public Combo getShowDataFormat() {
		return ShowDataFormat;
	}
	
	public HexTableViewer getTableViewer() {
		return tableViewer;
	}
	
	/**
	 * Returns null until a Chipon thread has been found in the debug context, and again after
	 * update clears it.
	 */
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
