/*
 * Holds the mutable item list for a list component, together with the row height, row layout
 * params and alternating even and odd row background colors taken from the component theme.
 * Subclasses build the rows, and addMoreItems and removeAllItems change the list and notify the
 * attached list view.
 */
package com.lormeno.mobileapp.components.framework;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.canvas.ViewUtilities;
import com.lormeno.mobileapp.utilities.ColorUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected static final int TWO = 2;
    /**
     * The colors, row height and row params keep their defaults of zero or null when the
     * configuration or its theme is missing.
     */
    protected int mEvenRowBackgdColor;
    protected int mOddRowBackgdColor;
    protected int mRowHeight;
    protected AbsListView.LayoutParams mRowParams;
    protected ConfigRESTComponent mConfigurationDataComponent;
    protected ListComponent mListComponent;
    protected List<T> mListItems = new ArrayList<>();

    public BaseListAdapter(ListComponent component, ConfigRESTComponent configurationDataComponent) {
        mListComponent = component;
        mConfigurationDataComponent = configurationDataComponent;
        if (mConfigurationDataComponent != null && mConfigurationDataComponent.componentTheme != null) {
            // The theme row height is scaled through ViewUtilities.adjustPxByRatio before the
            // full-width row params are built.
            mRowHeight = ViewUtilities.adjustPxByRatio(configurationDataComponent.componentTheme.rowHeight);
            mRowParams = new AbsListView.LayoutParams(AppConstants.USABLE_WIDTH, mRowHeight);
            mEvenRowBackgdColor = ColorUtils.parseMCDColor(configurationDataComponent.componentTheme.listRowEvenColorBg);
            mOddRowBackgdColor = ColorUtils.parseMCDColor(configurationDataComponent.componentTheme.listRowOddColorBg);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public int getCount() {
        return mListItems != null ? mListItems.size() : 0;
    }

    /**
     * Appends to the existing items instead of replacing them, then refreshes the list.
     */
    public void addMoreItems(List<T> items) {
        if (mListItems != null) {
            mListItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void removeAllItems() {
        if (mListItems != null) {
            mListItems.clear();
            notifyDataSetChanged();
        }
    }
}
