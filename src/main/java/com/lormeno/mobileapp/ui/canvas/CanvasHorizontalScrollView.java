/*
 * Shows rows of values as text buttons in one LinearLayout inside a horizontal scroll view of the
 * given width and height. setData rebuilds the buttons from the rows, each themed from the menu's
 * segment data and tagged with its row's id; setButtonListeners reaches only the buttons that
 * exist when it is called, so it has to follow each setData; setInitialSelectedButton marks the
 * button whose id matches.
 */
package com.lormeno.mobileapp.ui.canvas;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonClassesMenuData;
import com.lormeno.mobileapp.ui.views.ComponentConstants;
import com.lormeno.mobileapp.ui.views.CustomButtonComponent;
import com.lormeno.mobileapp.ui.views.ViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of buttons, one a row of values (its "name" shown, its "id" kept as metadata), that scrolls
 * sideways; one of them is selected.
 */
public class CanvasHorizontalScrollView extends HorizontalScrollView
{
    public static final String KEY_ID = "id";

    private final String mMboId;
    private final ConfigJsonClassesMenuData mMenuData;
    private final int mWidth;
    private final int mHeight;
    private final LinearLayout mRow;
    private final List<CustomButtonComponent> mButtons = new ArrayList<>();

    public CanvasHorizontalScrollView(Context context, String mboId, ConfigJsonClassesMenuData menuData, int width,
                                      int height, Drawable background)
    {
        super(context);
        mMboId = mboId;
        mMenuData = menuData;
        mWidth = width;
        mHeight = height;
        setBackground(background);
        setLayoutParams(new LayoutParams(width, height));
        mRow = new LinearLayout(context);
        // The row wraps its content, so it can be wider than the view and scroll sideways; its
        // height is the view's.
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
    }

    public void setData(ArrayList<ContentValues> rows)
    {
        // Old buttons leave both the layout and the list, so listeners and selection only apply to
        // the new ones.
        mRow.removeAllViews();
        mButtons.clear();
        for (ContentValues row : rows)
        {
            CustomButtonComponent button = new CustomButtonComponent(getContext(),
                    ComponentConstants.ComponentType.ButtonText.name(), mMboId, mWidth, mHeight);
            // Without segment data each button gets a null theme.
            button.setTheme((mMenuData.mSegmentData != null) ? mMenuData.mSegmentData.mThemeData : null);
            button.setData(row.getAsString("name"));
            button.setMetaData(KEY_ID, row.getAsString(KEY_ID));
            // Each button takes the width getComponentWidth gives it and the full height.
            mRow.addView(button, new LinearLayout.LayoutParams(button.getComponentWidth(), mHeight));
            mButtons.add(button);
        }
    }

    public void setButtonListeners(OnClickListener listener)
    {
        for (CustomButtonComponent button : mButtons)
        {
            button.setOnClickListener(listener);
        }
    }

    public View getView()
    {
        return this;
    }

    /** Selects the button with the id, and no other; returns it, or null. */
    public ViewInterface setInitialSelectedButton(String id)
    {
        ViewInterface selected = null;
        for (CustomButtonComponent button : mButtons)
        {
            // A null id or no match leaves every button unselected and returns null; if several
            // buttons share the id, all are selected and the last one is returned.
            boolean isSelected = id != null && id.equals(button.getMetaData(KEY_ID));
            button.setButtonSelected(isSelected);
            if (isSelected)
            {
                selected = button;
            }
        }
        return selected;
    }
}
