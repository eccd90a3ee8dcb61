/*
 * Lets the user edit rows of the label table in the debug views. allowModify decides for each row
 * and column whether a cell may be edited, and getColumnValue supplies the text the editor starts
 * from. doModify then checks the typed text, writes register values to the target through the
 * suspended thread, and rebuilds the row list. allowModify must run first, because it stores the
 * thread of the selected ChiponStackFrame in fThread, and doModify needs that thread. Edits are
 * made on a copied list, which becomes both the viewer input and the shared
 * ChiponThread.labelDataList. When a value write succeeds, the updated ROM list is sent to any
 * open registers and memory views and stored in ChiponThread.romDataList.
 */
package com.cylano.debug.ui.views;

import com.cylano.chiponide.core.chipondescription.ICategory;
import com.cylano.debug.core.model.ChiponLabelData;
import com.cylano.debug.core.model.ChiponRomData;
import com.cylano.debug.core.model.ChiponRomDatas;
import com.cylano.debug.core.model.ChiponStackFrame;
import com.cylano.debug.core.model.ChiponThread;
import com.cylano.debug.core.protocol.ChiponCommandResult;
import com.cylano.debug.core.protocol.ChiponSetAndRegisterCommand;
import com.cylano.debug.core.util.PackRomDataList;
import com.cylano.util.ui.DoubleClickCellModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * 变量管理视图的CellModifier，对应变量管理视图中单元格值的编辑
 */
public class ChiponLabelCellModifier extends DoubleClickCellModifier
{

    /**
     * Thread of the stack frame found by the last allowModify call. doModify acts only while this
     * is non-null and suspended, and sends every register write through it.
     */
    private ChiponThread fThread;

    /**
     * Register tree input from before the previous value edit. The registers view is shown the
     * comparison of this baseline with the freshly read category, and then the new category
     * replaces it as the baseline.
     */
    private ICategory oldCategory;

    public ChiponLabelCellModifier(TreeViewer treeViewer)
    {
        super(treeViewer);
    }

    public ChiponLabelCellModifier(TableViewer tableViewer)
    {
        super(tableViewer);
    }

    /*
     * Only editable while the debugger is suspended in a Chipon stack frame.
     */
    public boolean allowModify(Object element, int columnIndex)
    {
        // Stays false for elements that are not ChiponLabelData, and when the debug context is not
        // a ChiponStackFrame. The checks below only return false or reset this to false, so none
        // of them can grant editing on their own.
        boolean result = false;
        if (element instanceof ChiponLabelData)
        {
            // 获得当前这个线程
            ChiponStackFrame frame = null;
            IAdaptable debugContext = DebugUITools.getDebugContext();
            if (debugContext instanceof ChiponStackFrame)
            {
                frame = (ChiponStackFrame) debugContext;
            }
            if (frame != null)
            {
                // Saved for doModify, which reads this field instead of looking up the debug
                // context again.
                this.fThread = (ChiponThread) frame.getThread();

                result = true;
            }

            ChiponLabelData labelRow = (ChiponLabelData) element;
            List<ChiponLabelData> labels = ChiponThread.labelDataList;
            // Name column of the "+" row: this counts the rows that have a non-empty address. If
            // more than one row in the shared list lacks an address, the name cell is locked.
            // Example: with 5 rows of which 3 have addresses, 5 - 3 = 2 > 1, so editing is
            // refused; with 4 addressed rows, 5 - 4 = 1 and editing is allowed.
            if ((columnIndex == 0)
                    && ((labelRow.getName() != null)
                            && (labelRow.getName().equals("+"))))
            {
                int addressSize = 0;
                for (int i = 0; i < labels.size(); i++)
                {
                    if ((labels.get(i).getAddress() != null)
                            && (labels.get(i).getAddress().length() > 0))
                    {
                        addressSize++;
                    }
                }
                if (labels.size() - addressSize > 1)
                {
                    return false;
                }
            }

            // The binary, decimal and hex columns need an address to write to. This check must
            // also stay before the 0x1f test below, which calls startsWith on the address without
            // checking for null.
            if (((columnIndex == 2) || (columnIndex == 3) || (columnIndex == 4))
                    && ((labelRow.getAddress() == null) || (labelRow
                            .getAddress().length() == 0)))
            {
                return false;
            }
            // 地址以0x1f开头的寄存器，其值不能被修改
            if (((columnIndex == 2) || (columnIndex == 3) || (columnIndex == 4))
                    && ((labelRow.getAddress().startsWith("0x1f"))))
            {
                return false;
            }

            // Addresses listed in ChiponViewTool.noAllowModify are also read-only in the three
            // value columns.
            String[] noAllowModify = ChiponViewTool.noAllowModify;

            for (int i = 0; i < noAllowModify.length; i++)
            {
                // The row address is normalized before the comparison. The text after its first
                // two characters is parsed as hex and written back in lowercase without leading
                // zeros, so "0x00A5" compares as "0xa5". Entries in the list match only if they
                // use that same form.
                if ((labelRow.getAddress() != null)
                        && (labelRow.getAddress().length() > 0)
                        && (("0x" + Integer.toHexString((Integer
                                .parseInt(labelRow.getAddress().substring(2),
                                        16))))
                                .equals(noAllowModify[i]))
                        && ((columnIndex == 2) || (columnIndex == 3) || (columnIndex == 4)))
                {
                    result = false;
                    // Setting i to the length ends the loop after the first match.
                    i = noAllowModify.length;
                }
            }

        }
        return result;
    }

    /**
     * 修改单元格的值：名称、地址或二进制/十进制/十六进制值，并刷新相关视图
     */
    @Override
    public void doModify(Object element, int columnIndex, Object value)
    {
        if (element instanceof ChiponLabelData)
        {
            // Set by the pattern checks below. The address case also sets it back to false when
            // the typed address is already used by another row.
            boolean verify = false;
            String tmp = value.toString();

            ChiponLabelData labelRow = (ChiponLabelData) element;
            // Collects the new contents of the edited row. After the switch it is either inserted
            // as a new row, when the "+" row was edited, or copied onto the matching rows of the
            // new list.
            ChiponLabelData data = new ChiponLabelData();

            // Empty input changes nothing, in every column.
            if (tmp.length() == 0)
            {
                return;
            }
            // Nothing happens unless allowModify found a stack frame and its thread is still
            // suspended at this point.
            if ((this.fThread != null) && (this.fThread.isSuspended()))
            {
                // Register categories read before the write. Only the first one is used, to build
                // the new registers-view input after a successful value write.
                List<ICategory> categorys = ChiponViewTool.getViewTool()
                        .getCategorys(this.fThread);
                // Stays empty unless a value write in columns 2 to 4 succeeds. An empty list later
                // skips the view refresh and leaves ChiponThread.romDataList unchanged.
                List<ChiponRomData> romDataList = new ArrayList<ChiponRomData>();
                if (ChiponThread.romDataList != null)
                {
                    ChiponThread.romDataList.size();
                }

                // The last ROM entry's address sets the digit width for padding. For example,
                // "0fff" gives 4. The ROM list must be non-empty.
                int maxAddressLength = ChiponThread.romDataList
                        .get(ChiponThread.romDataList.size() - 1).getAddress()
                        .length();
                // Column 0 is the name, 1 the address, 2 the binary value, 3 the decimal value and
                // 4 the hex value, as in getColumnValue.
                switch (columnIndex)
                {
                case 0:
                    // A name identical to the current one ends the edit. Otherwise the rest of the
                    // row is carried over unchanged into data.
                    if (labelRow.getName().equals(tmp))
                    {
                        return;
                    }
                    data.setName(tmp);
                    data.setAddress(labelRow.getAddress());
                    data.setValue(labelRow.getValue());
                    data.setBinaryValue(labelRow.getBinaryValue());
                    data.setHexValue(labelRow.getHexValue());
                    data.setfThread(this.fThread);
                    break;
                case 1:
                    // Holds the clashing address for the duplicate-address error message.
                    String existingAddress = "";
                    // Lowercasing lets "0X" be recognized as the prefix as well.
                    tmp = tmp.toLowerCase();
                    Pattern pattern;
                    Matcher match;
                    // The upper bound of the quantifier equals the length of the text being
                    // checked, so both branches accept any run of one or more hex digits. Input
                    // "0x" alone is not longer than 2, so it goes to the else branch and fails on
                    // the "x".
                    if (tmp.length() > 2 && tmp.startsWith("0x"))
                    {
                        pattern = Pattern.compile("[0-9a-fA-F]{1,"
                                + tmp.substring(2).length() + "}");
                        match = pattern.matcher(tmp.substring(2));
                        verify = match.matches();

                    }
                    else
                    {
                        pattern = Pattern.compile("[0-9a-fA-F]{1,"
                                + tmp.length() + "}");
                        match = pattern.matcher(tmp);
                        verify = match.matches();
                    }
                    if (verify == false)
                    {
                        String errorInfo = Messages.ChiponLabelCellModifier_8
                                + value.toString()
                                + Messages.ChiponLabelCellModifier_9;
                        MessageDialog.openError(null,
                                Messages.ChiponLabelCellModifier_10, errorInfo);
                        return;
                    }
                    if (tmp.length() > 0 && tmp.startsWith("0x"))
                    {
                        tmp = tmp.substring(2);
                    }
                    // Parsing and writing back drops leading zeros and fixes the case: "0x00A5"
                    // becomes "0xa5", which is the form used in the comparisons below.
                    tmp = "0x"
                            + Integer
                                    .toHexString(
                                            (Integer.parseInt(tmp, 16)))
                                    .trim();
                    // Typing the row's own address again, in any padding or case, is a no-op.
                    if ((labelRow.getAddress() != null)
                            && (labelRow.getAddress().length() > 0)
                            && (Integer
                                    .toHexString(Integer.parseInt(labelRow
                                            .getAddress().substring(2), 16))
                                    .equals(tmp.substring(2))))
                    {
                        return;
                    }
                    // 检查输入的地址是否已存在于列表中
                    for (ChiponLabelData newData : ChiponThread.labelDataList)
                    {
                        // Addresses of existing rows are normalized the same way before the
                        // comparison. If several rows match, the last one is named in the error.
                        if ((newData.getAddress() != null)
                                && (newData.getAddress().length() > 0)
                                && (Integer.toHexString(Integer.parseInt(
                                        newData.getAddress().substring(2), 16)))
                                        .equals(tmp.substring(2)))
                        {
                            verify = false;
                            existingAddress = newData.getAddress();
                        }
                    }
                    if (verify == false)
                    {
                        String errorInfo = Messages.ChiponLabelCellModifier_16
                                + existingAddress
                                + Messages.ChiponLabelCellModifier_17;
                        MessageDialog.openError(null,
                                Messages.ChiponLabelCellModifier_18, errorInfo);
                        return;
                    }
                    // 在ROM数据中查找该地址，并取得其值
                    boolean isAddrass = false;

                    for (ChiponRomData chiponRomData : ChiponThread.romDataList)
                    {
                        // This is exact string equality between the ROM entry's address and the
                        // normalized input without its "0x".
                        if (chiponRomData.getAddress().equals(tmp.substring(2)))
                        {
                            // Pads the short form back to the ROM address width with leading
                            // zeros. With maxAddressLength 4, "0xa5" becomes "0x00a5", which is
                            // the form later used to find the row and to send writes.
                            String zeroPad = "0000000000";

                            tmp = "0x"
                                    + zeroPad.substring(
                                            0,
                                            maxAddressLength
                                                    - tmp.substring(2).length())
                                    + tmp.substring(2);
                            data.setAddress(tmp);
                            // The ROM value is a hex string, converted once for each form: ROM
                            // value "1f" gives binary "11111", decimal "31" and hex "1F".
                            data.setBinaryValue(Integer
                                    .toBinaryString((Integer.parseInt(
                                            chiponRomData.getValue(), 16))));
                            data.setValue((Integer.parseInt(
                                    chiponRomData.getValue(), 16)) + "");
                            data.setHexValue(chiponRomData.getValue()
                                    .toUpperCase());
                            isAddrass = true;
                            // Moving a named row to another address keeps its name. An address
                            // typed on the "+" row starts out with an empty name.
                            if (labelRow.getName() != null
                                    && !(labelRow.getName().equals("+")))
                            {
                                data.setName(labelRow.getName());
                            }
                            else
                            {
                                data.setName("");
                            }
                            data.setfThread(this.fThread);
                        }
                    }
                    // An address that is not in the ROM list is rejected, and no row is added or
                    // changed.
                    if (!isAddrass)
                    {
                        String errorInfo = Messages.ChiponLabelCellModifier_24
                                + value.toString()
                                + Messages.ChiponLabelCellModifier_25;
                        MessageDialog.openError(null,
                                Messages.ChiponLabelCellModifier_26, errorInfo);
                        return;
                    }
                    break;

                case 2:
                    if ((value != null) && (tmp.length() > 0))
                    {
                        // At most eight binary digits keeps the value within one byte, 0 to 255.
                        pattern = Pattern.compile("[0-1]{1,8}");
                        match = pattern.matcher(tmp);
                        verify = match.matches();
                    }
                    if (verify == false)
                    {
                        String errorInfo = Messages.ChiponLabelCellModifier_28
                                + value.toString()
                                + Messages.ChiponLabelCellModifier_29;
                        MessageDialog.openError(null, "ERROR", errorInfo);

                        return;
                    }
                    // The comparison is numeric, so typing "0101" over "101" sends nothing.
                    if ((Integer.parseInt(labelRow.getBinaryValue(), 2)) == (Integer
                            .parseInt(tmp, 2)))
                    {
                        return;
                    }
                    // The command takes the address and the value as decimal strings. Address
                    // "0x00a5" with input "1010" is sent as "165" and "10".
                    ChiponCommandResult binaryResult = this.fThread
                            .sendCommand(new ChiponSetAndRegisterCommand(
                                    (Integer.parseInt(labelRow.getAddress()
                                            .substring(2), 16)) + "",
                                    (Integer.parseInt(tmp, 2)) + ""));
                    // Only a non-null result fills romDataList and the values in data. Otherwise
                    // romDataList stays empty, so the other views are not refreshed.
                    if (binaryResult != null)
                    {
                        // Builds the ROM list that is later shown in the memory view and stored in
                        // ChiponThread.romDataList.
                        romDataList = ChiponViewTool.getViewTool()
                                .getNewThreadList(ChiponThread.romDataList,
                                        labelRow, columnIndex, tmp);
                        if (labelRow.getName() != null)
                        {
                            data.setAddress(labelRow.getName());
                        }
                        if (labelRow.getAddress() != null)
                        {
                            data.setAddress(labelRow.getAddress());
                        }
                        // The binary text is stored exactly as typed, while the other forms are
                        // derived from it: "00001010" gives decimal "10" and hex "A".
                        data.setBinaryValue(tmp);
                        data.setValue(Integer.parseInt(tmp, 2) + "");
                        data.setHexValue(Integer.toHexString(
                                (Integer.parseInt(tmp, 2))).toUpperCase());
                    }
                    break;

                case 3:
                    if ((value != null) && (tmp.length() > 0))
                    {
                        pattern = Pattern.compile("[0-9]{1,3}");
                        match = pattern.matcher(tmp);
                        verify = match.matches();
                    }
                    // Short-circuit evaluation keeps parseInt from running on text the pattern
                    // rejected. Three digits still allow 256 to 999, which the bound then rejects.
                    if (verify == false || Integer.parseInt(tmp) >= 256)
                    {
                        String errorInfo = Messages.ChiponLabelCellModifier_35
                                + value.toString()
                                + Messages.ChiponLabelCellModifier_36;
                        MessageDialog.openError(null,
                                Messages.ChiponLabelCellModifier_37, errorInfo);
                        return;
                    }
                    if ((Integer.parseInt(labelRow.getValue())) == (Integer
                            .parseInt(tmp)))
                    {
                        return;
                    }
                    // The decimal input is sent as typed after parsing: "200" goes out as "200",
                    // and "007" as "7".
                    ChiponCommandResult result = this.fThread
                            .sendCommand(new ChiponSetAndRegisterCommand(
                                    (Integer.parseInt(labelRow.getAddress()
                                            .substring(2), 16)) + "",
                                    (Integer.parseInt(tmp)) + ""));
                    if (result != null)
                    {
                        romDataList = ChiponViewTool.getViewTool()
                                .getNewThreadList(ChiponThread.romDataList,
                                        labelRow, columnIndex, tmp);
                        if (labelRow.getName() != null)
                        {
                            data.setAddress(labelRow.getName());
                        }
                        if (labelRow.getAddress() != null)
                        {
                            data.setAddress(labelRow.getAddress());
                        }
                        // The derived binary form has no leading zeros: 5 becomes "101".
                        data.setBinaryValue(Integer.toBinaryString(Integer
                                .parseInt(tmp)));
                        data.setValue(Integer.parseInt(tmp) + "");
                        data.setHexValue(Integer.toHexString(
                                (Integer.parseInt(tmp))).toUpperCase());
                    }
                    break;

                case 4:
                    if ((value != null) && (tmp.length() > 0))
                    {
                        // One or two hex digits in either case, so 0 to FF.
                        pattern = Pattern.compile("[0-9a-fA-F]{1,2}");
                        match = pattern.matcher(tmp);
                        verify = match.matches();
                    }
                    if (verify == false)
                    {
                        String errorInfo = Messages.ChiponLabelCellModifier_42
                                + value.toString()
                                + Messages.ChiponLabelCellModifier_43;
                        MessageDialog.openError(null,
                                Messages.ChiponLabelCellModifier_44, errorInfo);

                        return;
                    }
                    // The comparison is numeric and ignores case, so typing "0a" over "A" is a
                    // no-op.
                    if ((Integer.parseInt(labelRow.getHexValue(), 16)) == (Integer
                            .parseInt(tmp, 16)))
                    {
                        return;
                    }
                    // Hex input is converted to decimal for the command: "ff" is sent as "255".
                    ChiponCommandResult hexResult = this.fThread
                            .sendCommand(new ChiponSetAndRegisterCommand(
                                    (Integer.parseInt(labelRow.getAddress()
                                            .substring(2), 16)) + "",
                                    (Integer.parseInt(tmp, 16)) + ""));
                    if (hexResult != null)
                    {
                        romDataList = ChiponViewTool.getViewTool()
                                .getNewThreadList(ChiponThread.romDataList,
                                        labelRow, columnIndex, tmp);
                        if (labelRow.getName() != null)
                        {
                            data.setAddress(labelRow.getName());
                        }
                        if (labelRow.getAddress() != null)
                        {
                            data.setAddress(labelRow.getAddress());
                        }
                        data.setBinaryValue(Integer.toBinaryString(Integer
                                .parseInt(tmp.toUpperCase(), 16)));
                        data.setValue(Integer.parseInt(tmp.toUpperCase(), 16)
                                + "");
                        // The hex column keeps the typed digits in upper case, so "0a" is shown as
                        // "0A", while the binary and decimal forms drop leading zeros.
                        data.setHexValue(tmp.toUpperCase());
                    }
                    break;
                }

                // Works on new copies of every row, so the objects in the current viewer input
                // keep their old values. This lets ChiponLabelContentProvider.inputChanged compare
                // the old and new values.
                List<ChiponLabelData> labelList = getNewLabelDataList(ChiponThread.labelDataList);

                // An edit on the "+" row adds a new row instead of changing one, placed just
                // before the last entry of the list.
                if ((labelRow.getName() != null)
                        && (labelRow.getName().equals("+"))
                        && ((data.getAddress() != null)
                                || (data.getName() != null)))
                {
                    labelList.add(labelList.size() - 1, data);
                }
                else
                {
                    // Every copy with the edited row's address is updated, except "+" rows. A name
                    // is copied only when one was given, so value edits keep the row names.
                    for (ChiponLabelData labelData : labelList)
                    {
                        if ((labelData.getName() != null)
                                && !(labelData.getName().equals("+"))
                                && (labelRow.getAddress() != null)
                                && (labelData.getAddress() != null)
                                && (labelRow.getAddress().equals(labelData
                                        .getAddress())))
                        {
                            if ((data.getName() != null)
                                    && (data.getName().length() > 0))
                            {
                                labelData.setName(data.getName());
                            }
                            labelData.setAddress(data.getAddress());
                            labelData.setBinaryValue(data.getBinaryValue());
                            labelData.setValue(data.getValue());
                            labelData.setHexValue(data.getHexValue());
                        }
                    }
                }
                // Passing a new list instance as input lets the content provider receive the
                // previous list as the old input and mark changed values.
                this.tableViewer.setInput(labelList);
                this.tableViewer.refresh();
                // Only successful value writes fill romDataList, so name and address edits skip
                // the view updates.
                if ((romDataList != null) && (romDataList.size() > 0))
                {
                    boolean isregistersViewOpen = false;
                    boolean isMemoryViewOpen = false;
                    IViewPart registersViewPart = null;
                    IViewPart memoryViewPart = null;

                    // Searches every page of every workbench window. getView(false) returns a part
                    // only if it already exists, without restoring it.
                    for (IWorkbenchWindow window : PlatformUI.getWorkbench()
                            .getWorkbenchWindows())
                    {
                        for (IWorkbenchPage page : window.getPages())
                        {
                            for (IViewReference viewReference : page
                                    .getViewReferences())
                            {
                                if ("org.eclipse.debug.ui.RegisterView"
                                        .equals(viewReference.getId()))
                                {
                                    isregistersViewOpen = true;
                                    registersViewPart = viewReference
                                            .getView(false);
                                }
                                if ("org.eclipse.debug.ui.MemoryView1"
                                        .equals(viewReference.getId()))
                                {
                                    isMemoryViewOpen = true;
                                    memoryViewPart = viewReference.getView(false);
                                }
                            }
                        }
                    }
                    if (isregistersViewOpen && (registersViewPart != null))
                    {
                        if (registersViewPart instanceof ChiponRegistersView)
                        {
                            // Reads the register state after the write from the first category
                            // collected before the switch.
                            ICategory newCategory = ChiponViewTool
                                    .getViewTool().getNewCategory(
                                            categorys.get(0), this.fThread);
                            Viewer treeViewer = ((ChiponRegistersView) registersViewPart)
                                    .getViewer();
                            // On the first edit, the viewer's current input serves as the baseline
                            // for the comparison.
                            if (oldCategory == null)
                            {
                                this.oldCategory = (ICategory) treeViewer
                                        .getInput();

                            }
                            // The view shows the comparison result, and newCategory becomes the
                            // baseline for the next edit.
                            treeViewer
                                    .setInput(ChiponViewTool.getViewTool()
                                            .compare(this.oldCategory,
                                                    newCategory));
                            treeViewer.refresh();
                            this.oldCategory = newCategory;
                        }
                    }

                    if (isMemoryViewOpen && (memoryViewPart != null))
                    {
                        if (memoryViewPart instanceof ChiponMemoryView1)
                        {
                            Viewer memoryViewer = ((ChiponMemoryView1) memoryViewPart)
                                    .getViewer();
                            // The flat ROM list is packed into the object the memory viewer takes
                            // as input.
                            ChiponRomDatas romDatas = new PackRomDataList()
                                    .packList(romDataList);
                            memoryViewer.setInput(romDatas);
                            memoryViewer.refresh();
                        }
                    }

                    // Later edits and views start from this updated ROM list.
                    ChiponThread.romDataList = romDataList;
                }
                // The edited copy becomes the shared label list, so the next allowModify count and
                // the next edit work from it.
                ChiponThread.labelDataList = labelList;

            }
        }
    }

    /**
     * Gets a value for a property.
     */
    public Object getColumnValue(Object element, int columnIndex)
    {

        if (element instanceof ChiponLabelData)
        {
            ChiponLabelData data = (ChiponLabelData) element;

            // The "+" row's name cell opens empty, so a new name can be typed. Other columns
            // return the stored text, and non-label elements or unknown columns give null.
            switch (columnIndex)
            {
            case 0:
                if ((data.getName() != null) && (data.getName().equals("+")))
                {
                    return "";
                }
                return data.getName();

            case 1:
                return data.getAddress();

            case 2:
                return data.getBinaryValue();

            case 3:
                return data.getValue();

            case 4:
                return data.getHexValue();
            }
        }

        return null;

    }

    /**
     * Copies each row, in order, into a new ChiponLabelData with the same thread, name, binary,
     * decimal and hex values and address. Color is not one of the fields passed.
     */
    private List<ChiponLabelData> getNewLabelDataList(
            List<ChiponLabelData> list)
    {
        List<ChiponLabelData> resultList = new ArrayList<ChiponLabelData>();
        for (int i = 0; i < list.size(); i++)
        {
            ChiponLabelData chiponLabelData = list.get(i);

            ChiponLabelData data = new ChiponLabelData(
                    chiponLabelData.getfThread(), chiponLabelData.getName(),
                    chiponLabelData.getBinaryValue(),
                    chiponLabelData.getValue(), chiponLabelData.getHexValue(),
                    chiponLabelData.getAddress());

            resultList.add(data);

        }
        return resultList;
    }

}
