/*
 * Supplies the label table's rows from a List of ChiponLabelData. When one list input is replaced
 * by another, it marks in red each row whose value changed at the same address.
 */
package com.cylano.debug.ui.views;

import com.cylano.debug.core.model.ChiponLabelData;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * 变量管理视图的ContentProvider
 */
public class ChiponLabelContentProvider implements IStructuredContentProvider
{

    public void dispose()
    {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
    {
        // Runs only when both inputs are lists, as when ChiponLabelCellModifier sets an edited
        // copy. The first input, which has no old input, leaves colors alone.
        if (newInput != null && oldInput != null)
        {
            if (oldInput instanceof List && newInput instanceof List)
            {
                List<ChiponLabelData> oldList = (List<ChiponLabelData>) oldInput;
                List<ChiponLabelData> newList = (List<ChiponLabelData>) newInput;
                for (int i = 0; i < oldList.size(); i++)
                {
                    ChiponLabelData oldData = oldList.get(i);
                    for (int j = 0; j < newList.size(); j++)
                    {
                        ChiponLabelData newData = newList.get(j);
                        if ((oldData != null)
                                && (oldData.getAddress() != null)
                                && (oldData.getAddress().length() > 0)
                                && (newData != null)
                                && (newData.getAddress() != null)
                                && (newData.getAddress().length() > 0))
                        {
                            // Rows are paired by exact address text. A new row with no partner in
                            // the old list keeps whatever color it already has.
                            if ((oldData.getAddress().equals(newData
                                    .getAddress())))
                            {
                                // Example: old value "10" and new value "12" at the same address
                                // turn the new row red. Equal values, or a missing value on either
                                // side, set the default color.
                                if (((oldData.getValue() != null) && (newData
                                        .getValue() != null))
                                        && (!(oldData.getValue().equals(newData
                                                .getValue()))))
                                {
                                    newData.setColor(IChiponColor.RED_COLOR);
                                }
                                else
                                {
                                    newData.setColor(IChiponColor.DEFAULT_COLOR);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public Object[] getElements(Object inputElement)
    {
        if (inputElement instanceof List)
        {
            // Input that is not a list yields null.
            return ((List<ChiponLabelData>) inputElement).toArray();
        }

        return null;
    }

}
