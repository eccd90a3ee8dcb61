/*
 * Renders the label table: the text for each column, an icon on the "+" row, and a foreground
 * color for the value cells. getColumnText records the color that getForeground later returns,
 * through a field the two methods share.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponLabelData;
import com.cylano.debug.ui.DebugUIActivator;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * 变量管理视图的TableLabelProvider
 */
public class ChiponLabelLableProvider extends LabelProvider implements
        ITableLabelProvider, IColorProvider
{

    /**
     * Color of the most recently rendered cell. getColumnText takes it from the row for columns 2
     * to 4 and clears it for columns 0 and 1. getForeground returns it, so the foreground matches
     * whichever cell text was produced last.
     */
    private Color color;

    /**
     * The "+" row's icon, made on first use and disposed with this provider.
     */
    private Image image;

    public Image getColumnImage(Object element, int columnIndex)
    {
        if (element instanceof ChiponLabelData)
        {
            if (columnIndex == 0)
            {
                ChiponLabelData data = (ChiponLabelData) element;
                if ((data.getName() != null)
                        && (data.getName().equals("+")))
                {
                    if (image == null)
                    {
                        // Display.getCurrent() ties creation to the UI thread. One image is shared
                        // by all "+" rows.
                        image = new Image(Display.getCurrent(), DebugUIActivator
                                .getFilePathFromPlugin("monitorexpression_tsk.gif"));
                    }
                    return image;
                }
            }
        }

        return null;
    }

    @Override
    public void dispose()
    {
        // An SWT Image holds an operating-system resource and is released only by an explicit
        // dispose.
        if (image != null)
        {
            image.dispose();
        }
        super.dispose();
    }

    /**
     * 返回单元格文本，并记录值列的前景色
     */
    public String getColumnText(Object element, int columnIndex)
    {
        String result = "";

        if (element instanceof ChiponLabelData)
        {
            ChiponLabelData data = (ChiponLabelData) element;

            switch (columnIndex)
            {
            case 0:
                color = null;
                // The "+" row shows a localized caption instead of its stored name.
                if ((data.getName() != null) && (data.getName().equals("+")))
                {
                    result = Messages.ChiponLabelLableProvider_3;
                }
                else
                {
                    result = data.getName();
                }
                break;

            case 1:
                color = null;
                result = data.getAddress();
                break;

            case 2:
                color = data.getColor();
                result = data.getBinaryValue();
                break;

            case 3:
                color = data.getColor();

                result = data.getValue();
                break;

            case 4:
                color = data.getColor();
                result = data.getHexValue();
                break;

            // Columns beyond the five known ones show "--" and keep the previous color.
            default:
                result = "--";
            }

            return result;
        }

        return null;
    }

    @Override
    public Color getForeground(Object element)
    {
        return color;
    }

    @Override
    public Color getBackground(Object element)
    {
        // Returning null keeps the default background for every row.
        return null;
    }
}
