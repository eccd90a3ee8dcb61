/*
 * Shows ACCX register rows in a four-column tree inside an Eclipse debug view. Register data comes
 * from the static ChiponThread.DataList, which is shared by all views. That list is either used as
 * it is or refilled by sending "info registers" to a suspended thread. ChiponViewTool turns it
 * into ChiponACCXData rows, and those rows become the viewer input. createViewer builds the
 * columns, registers the view as a debug context listener and fills it once from the current
 * context; later context changes run update inside a system UI job, and dispose removes the
 * listener.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponACCXData;
import com.cylano.debug.core.model.ChiponCurrencyRegisterData;
import com.cylano.debug.core.model.ChiponDebugTarget;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponPrintCurrencyRegisterCommand;
import com.cylano.debug.core.protocol.ChiponPrintCurrencyRegisterCommandResult;
import com.cylano.util.ui.UIUtil;

import java.util.List;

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
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.progress.UIJob;

/**
 * ACCX寄存器表格
 *
 */
public class ChiponACCXView extends AbstractDebugView implements
		IDebugContextListener {
	public final static String ID = "com.cylano.debug.ui.view.ACCXView";//$NON-NLS-1$
	/**
	 * The thread for the current selected stack frame
	 */
	private ChiponThread fThread;
	/**
	 * 设置显示数据信息
	 */
	private void setInput(TreeViewer tv){
		// 获取得到modeldata监控表的内容
		if(tv != null)
		{
			// Only data already cached by some earlier query is shown here; this path never sends
			// a command to the target.
			List<ChiponCurrencyRegisterData>  dataList = ChiponThread.DataList;
			if(dataList != null && dataList.size() > 0){	
				IProject project = null;
				List<ChiponACCXData> accxDatas = null;
				// 获取当前调试的工程
				// No context event has reached a new view yet, so the thread is taken from the
				// current debug context.
				IAdaptable context = DebugUITools.getDebugContext();
				if(context instanceof IDebugElement && ((IDebugElement) context).getDebugTarget() instanceof ChiponDebugTarget){
					fThread = ((ChiponDebugTarget) ((IDebugElement) context).getDebugTarget()).getThread();
				}
				// If the current context is not a ChipON element, fThread keeps its earlier value,
				// and with no thread or project the viewer is left without input.
				if(fThread != null){
					project = ((ChiponDebugTarget) fThread.getDebugTarget()).getfProject();
				}
				if(project != null && dataList != null)
				{
					// 处理数据并赋值
					accxDatas = ChiponViewTool.getViewTool().resolveAccxdatas(dataList);
					tv.setInput(accxDatas);
					tv.refresh();
				}
			}
			// The tree becomes the site's selection provider even when no data was loaded.
			getSite().setSelectionProvider(tv);
		}
	}

	@Override
	public void debugContextChanged(final DebugContextEvent event) {
		// The work runs in a UIJob so the viewer is touched only on the display thread;
		// setSystem(true) keeps the job out of the progress views.
		new UIJob(getSite().getShell().getDisplay(), Messages.ChiponACCXView_1) {
			{ setSystem(true); }
			public IStatus runInUIThread(IProgressMonitor monitor) {
				// The viewer can be null if the view is not yet created or is already torn down,
				// so the update is skipped then.
				if (getViewer() != null) {
					update(event.getContext());
				}
				return Status.OK_STATUS;
			}
		}.schedule();
	}
	private void update(ISelection context) {
		// Clearing fThread first means a selection of any other element type returns with no
		// thread, and a non-structured context falls through to the early return below.
		fThread = null;
		
		if (context instanceof IStructuredSelection) {
			Object element = ((IStructuredSelection)context).getFirstElement();
			
			if (element instanceof ChiponDebugTarget) {
				fThread = ((ChiponDebugTarget)element).getThread();
			} else if (element instanceof ChiponThread) {
				fThread = (ChiponThread) element;
			} else if (element instanceof ChiponStackFrame) {
				fThread = (ChiponThread) ((ChiponStackFrame) element).getThread();
			} else {
				return;
			}			
		}
		
		List<ChiponCurrencyRegisterData>  dataList = null;
		// When the thread reports its register cache as updated, the shared list is reused without
		// querying the target.
		if(fThread != null && fThread.isUpdateCurRegister()) {
			dataList = ChiponThread.DataList;
			
		} else {
			// A query is sent only for a suspended thread whose canSetInputACCX flag is set; the
			// flag is cleared after the query, so repeated context events send nothing until it is
			// set again.
			if (fThread == null || !fThread.isSuspended() || !fThread.isCanSetInputACCX()) {
				return;
			}
			
			ChiponPrintCurrencyRegisterCommandResult currencyRegisterResult = (ChiponPrintCurrencyRegisterCommandResult) fThread.sendCommand(new ChiponPrintCurrencyRegisterCommand("info registers"));
			if (currencyRegisterResult != null) {
				dataList = currencyRegisterResult.dataList;
				// The result is also written to the static list so a view opened later can fill
				// itself through setInput.
				ChiponThread.DataList = currencyRegisterResult.dataList;
			}
			// The flag is cleared even when the command returned null, in which case dataList
			// stays null and the viewer keeps its old input.
			fThread.setCanSetInputACCX(false);
		}
		
		IProject project = null;
		List<ChiponACCXData> accxDatas = null;
		// 获取当前调试的工程
		if(fThread != null){
			// This cast requires the thread's debug target to be a ChiponDebugTarget.
			project = ((ChiponDebugTarget) fThread.getDebugTarget()).getfProject();
		}
		if(project != null && dataList != null){
			// 处理数据并赋值
			accxDatas = ChiponViewTool.getViewTool().resolveAccxdatas(dataList);
			
			Viewer viewer = getViewer();
			if(viewer instanceof AbstractTreeViewer) {
				AbstractTreeViewer treeviewer = (AbstractTreeViewer) viewer;
				treeviewer.setInput(accxDatas );
				// expandAll makes any nested rows from the content provider visible without manual
				// expanding.
				treeviewer.expandAll();
				treeviewer.refresh();
			}
		}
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

	/**
	 * 重写viewer
	 */
	@Override
	protected Viewer createViewer(Composite parent) {

		// Column widths are multiples of the font height in points; with a 9-point font the four
		// columns get 72, 108, 108 and 144 pixels. Their order matches the label provider's
		// columns 0 to 3.
		TreeViewer tv = new TreeViewer(parent, SWT.BORDER | SWT.FULL_SELECTION);
		// 提供者
		tv.setContentProvider(new ChiponAccContentProvider());
		tv.setLabelProvider(new ChiponAccLabelProvider());
		tv.getTree().setLayoutData(new GridData(GridData.FILL_BOTH));
		tv.getTree().setHeaderVisible(true);
		tv.getTree().setLinesVisible(true);
		// 表的列
		FontData[] curfd = tv.getTree().getFont().getFontData();
		
		// 获取当前字体的高度
		int approxfontwidth = curfd[0].getHeight();
		
		TreeColumn tdName = new TreeColumn(tv.getTree(), SWT.CENTER);
		tdName.setWidth(8 * approxfontwidth);
		tdName.setResizable(true);
		tdName.setMoveable(true);
		tdName.setText(Messages.ChiponACCXView_3);
		
		TreeColumn tdValue1 = new TreeColumn(tv.getTree(), SWT.CENTER);
		tdValue1.setWidth(12 * approxfontwidth);
		tdValue1.setResizable(true);
		tdValue1.setMoveable(true);
		tdValue1.setText(Messages.ChiponACCXView_4);
		
		TreeColumn tdValue2 = new TreeColumn(tv.getTree(), SWT.CENTER);
		tdValue2.setWidth(12 * approxfontwidth);
		tdValue2.setResizable(true);
		tdValue2.setMoveable(true);
		tdValue2.setText(Messages.ChiponACCXView_5);
		
		TreeColumn tdValue3 = new TreeColumn(tv.getTree(), SWT.CENTER);
		tdValue3.setWidth(16 * approxfontwidth);
		tdValue3.setResizable(true);
		tdValue3.setMoveable(true);
		tdValue3.setText(Messages.ChiponACCXView_6);
		
		UIUtil.setDefaultProperties(tv);
		// Register to get context updates
        DebugUITools.getDebugContextManager().getContextService(getSite().getWorkbenchWindow()).addDebugContextListener(this);
        // 设置当前table中显示的数据内容
		setInput(tv);

		return tv;
	}

	/**
	 * 设置所需要的显示工具
	 */
	@Override
	protected void configureToolBar(IToolBarManager tbm) {

	}

	@Override
	public void dispose() {
		// The listener is removed from the context service of the same workbench window it was
		// added to.
		DebugUITools.getDebugContextManager().getContextService(
				getSite().getWorkbenchWindow()).removeDebugContextListener(
				this);
		super.dispose();
	}

}
