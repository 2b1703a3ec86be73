package com.lormeno.mobileapp.components;

/**
 * An item of a module's options menu: its id, title and icon (0 for none), and whether it shows as
 * selected.
 */
public class SmartOptionsMenuItem
{
    private final int mItemId;
    private final int mTitleRes;
    private final int mIconRes;
    private final boolean mIsSelected;
    private boolean mShowAsAction;

    public SmartOptionsMenuItem(int itemId, int titleRes, int iconRes, boolean isSelected)
    {
        mItemId = itemId;
        mTitleRes = titleRes;
        mIconRes = iconRes;
        mIsSelected = isSelected;
    }

    public int getItemId()
    {
        return mItemId;
    }

    public int getTitleRes()
    {
        return mTitleRes;
    }

    public int getIconRes()
    {
        return mIconRes;
    }

    public boolean getIsSelected()
    {
        return mIsSelected;
    }

    /** Show it in the action bar, where there is room, else in the overflow. */
    public void setShowAsAction(boolean showAsAction)
    {
        mShowAsAction = showAsAction;
    }

    public boolean getShowAsAction()
    {
        return mShowAsAction;
    }
}
