/*
 * Handles in-place editing of watchpoint rows in a tree. canModify and allowModify decide which
 * columns of a ChiponWatchpointData row can be edited, and getValue gives the editor the current
 * cell value. modify applies the edited value through doModify, then refreshes the tree. Column 0
 * sets or deletes the watchpoint on the view's current thread, column 1 renames the watched item,
 * and column 2 changes the type index. The owning view supplies the current thread and a name map
 * that keeps row names unique.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponWatchpointData;
import com.cylano.util.ui.UIUtil;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Item;

/**
 * 
 * 修改编辑的 模型器, 定义了如何处理单元格编辑
 * 
 */
public class ChiponWachpointCellModifier implements ICellModifier {
	// 标志编辑的标志
	protected boolean editable;

	protected TreeViewer treeViewer;

	/**
	 * Row element checked by doTreeClick; while it is null that method does nothing.
	 */
	protected Object element;

	/**
	 * Column property name that doTreeClick checks together with element.
	 */
	protected String property;
	/**
	 * Owning view; it supplies the current debug thread through getfThread and the watchDataNames
	 * map that keeps row names unique.
	 */
	ChiponWatchpointView viewer;
	/**
	 * 构造函数
	 * 
	 * @param treeViewer
	 *            The tree viewer in which the cells are located.
	 */
	public ChiponWachpointCellModifier(TreeViewer treeViewer,
			ChiponWatchpointView view) {
		super();
		this.viewer = view;
		this.treeViewer = treeViewer;
	}

	/**
	 * 可编辑标志
	 * 
	 * @param element
	 * @param property
	 * @return
	 */
	public boolean canModify(Object element, String property) {
		// Maps the property name to its column index, then records the answer in editable as well
		// as returning it.
		int column = UIUtil.getPropertyColumnIndex(treeViewer, property);
		if (allowModify(element, column)) // 可以编辑
		{
			editable = true;
		} else {
			editable = false;
		}
		return editable;
	}

	/**
	 * 根据属性名和对象来得到适当的数据
	 * 
	 * @param element
	 * @param property
	 * @return
	 */
	public Object getValue(Object element, String property) {

		int columnIndex = getColumnIndex(property);
		return getColumnValue(element, columnIndex);
	}

	/**
	 * 
	 * 编辑决定属性值，属性和编辑对象
	 */
	public void modify(Object element, String property, Object value) {
		// JFace may pass the tree Item rather than the model row, so the row object is taken from
		// the item's data before dispatch.
		if (element instanceof Item) {
			element = ((Item) element).getData();
		}

		int columnIndex = getColumnIndex(property);
		doModify(element, columnIndex, value);

	}

	private int getColumnIndex(String property) {
		return UIUtil.getPropertyColumnIndex(treeViewer, property);

	}

	protected void doTreeClick() {
		if (element == null)
			return;
		// Same column check as canModify, but applied to the stored element and property instead
		// of call arguments.
		int column = UIUtil.getPropertyColumnIndex(treeViewer, property);
		if (allowModify(element, column)) // 可以编辑
		{
			editable = true;
		} else {
			editable = false;
		}

	}

	/**
	 * 该函数决定编辑对象属性
	 * 
	 * @param element
	 * @param columnIndex
	 * @return
	 */
	public boolean allowModify(Object element, int columnIndex) {
		if (element instanceof ChiponWatchpointData) {
			ChiponWatchpointData watchpointData = (ChiponWatchpointData) element;
		if (watchpointData != null) {
			// Columns 0 to 2 are editable and column 3, the message, never is. Column 0 also needs
			// a current thread, because toggling it sets or deletes the watchpoint on that thread.
			if (columnIndex < 3) {
				if(columnIndex==0&&viewer.getfThread()==null){
					return false;
				}

				return true;
			}
			else{
				return false;
			}
		}
	}
		return false;
	}

	/**
	 * 编辑对象并设置属性值
	 * 
	 * @param element
	 * @param columnIndex
	 * @param value
	 */
	public void doModify(Object element, int columnIndex, Object value) {
		if (element instanceof ChiponWatchpointData) {
				ChiponWatchpointData watchpointData = (ChiponWatchpointData) element;
				switch (columnIndex) {
				case 0:
					// The check-box value is a Boolean: true installs the watchpoint on the
					// current thread, and false removes it.
					if ((Boolean) value)
					{
						watchpointData.setWatchPoint(viewer.getfThread());
					}
					else {
						watchpointData.deleteWatchpoint(viewer.getfThread());
					}
					break;
				case 2:
					// value is an index into ChiponWatchpointData.types; choosing the index
					// already stored changes nothing.
					if (watchpointData.getDefaultselid()==((Integer) value).intValue())
						return;
					else if(viewer.getfThread()==null){
						watchpointData.setSelelementtext(ChiponWatchpointData.types[(Integer)value]);
						watchpointData.setDefaultselid((Integer)value);
					}
					else if(watchpointData.isNowValue()){
							watchpointData.deleteWatchpoint(viewer.getfThread());
							watchpointData.setSelelementtext(ChiponWatchpointData.types[(Integer)value]);
							watchpointData.setDefaultselid((Integer)value);
							watchpointData.setWatchPoint(viewer.getfThread());
					}
					else{
						watchpointData.setSelelementtext(ChiponWatchpointData.types[(Integer)value]);
						watchpointData.setDefaultselid((Integer)value);
					}
			
					
					break;
				case 1:
					// 增加对相互数据相等的判断
					if (watchpointData.getName().equals((String) value)) {
						return;
					} else if (viewer.watchDataNames.get((String) value) != null) {
						return;
					} else {
						if(watchpointData.getMessage().contains(Messages.ChiponWachpointCellModifier_0)){ //检测到硬件断点
							String[] messageParts=watchpointData.getMessage().split(":");
							// The message is read as prefix:start~end in hex, and addmask is end
							// minus start; if parsing fails it stays 0 and the address is kept as
							// typed. Example: range 1000~100F gives mask 0xF, so a typed 1234
							// becomes 1230 and the message range becomes 1230~123f.
							String[] rangeParts=messageParts[1].split("~");
							Integer addmask=0;
							try {
							addmask=Integer.parseInt(rangeParts[1],16)-Integer.parseInt(rangeParts[0],16);
							} catch (Exception e) {
							}
							try {
								// Input that is not hex ends the edit with no change to the name,
								// the message or the name map.
								int startaddr=Integer.parseInt((String) value, 16);
								startaddr=startaddr&~addmask;
								value = Integer.toHexString(startaddr).toUpperCase();
								watchpointData.setMessage(Messages.ChiponWachpointCellModifier_3+Integer.toHexString(startaddr)+"~"+Integer.toHexString(startaddr+addmask));
							} catch (Exception e) {
								return;
							}
						}
						else{
							watchpointData.setMessage(Messages.ChiponWachpointCellModifier_5 + (String) value);
						}
						// The old name leaves the map before the rename and the new one is added
						// after it, so a row never blocks its own later renames.
						viewer.watchDataNames.remove(watchpointData.getName());
						if(viewer.getfThread()==null){
							watchpointData.setName((String) value);
						}
						else{
							if (watchpointData.isNowValue()) {
								watchpointData.deleteWatchpoint(viewer.getfThread());
								watchpointData.setName((String) value);
								watchpointData.setWatchPoint(viewer.getfThread());
							} else {
								watchpointData.setName((String) value);
							}
						}
						viewer.watchDataNames.put(watchpointData.getName(), "have");
					}
					break;
				
				default:
					break;
				}
				// Refreshes every row so the label provider shows the changed values.
				treeViewer.refresh();
						
		} 

	}

	/**
	 * 根据数据对象取得适当的数据给树树屋表的第一级和第二级
	 * 
	 * @param element
	 * @param columnIndex
	 * @return
	 */
	public Object getColumnValue(Object element, int columnIndex) {
		if (element instanceof ChiponWatchpointData) {
			ChiponWatchpointData watchpointData = (ChiponWatchpointData) element;
			switch (columnIndex) {
			case 0:
				return watchpointData.isNowValue();
			case 1:
				return watchpointData.getName();
			case 2:
				// Column 2 goes to the editor as an index into types, matching the Integer that
				// doModify receives for that column.
				return getSelIndex(watchpointData ,watchpointData.getSelelementtext());
			case 3:
				return watchpointData.getMessage();
			default:
				return null;
			}
		} 
		return null;
	}
	/**
	 * Case-insensitive search of types; returns -1 when no entry matches, including for a null
	 * value.
	 */
	public int getSelIndex(ChiponWatchpointData watchpointData,String value){
		for(int i=0;i<ChiponWatchpointData.types.length;i++){
			if(ChiponWatchpointData.types[i].equalsIgnoreCase(value)){
				return i;
			}
		}
		return -1;
	}

}
