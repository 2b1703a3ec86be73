package com.lormeno.mobileapp.modules.dcm.modulehelpers;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the clicks of a module's menu items, navigation entries and buttons, by their data type,
 * into the handle and launch hooks below.
 */
public abstract class FlexButtonHandler
{
    protected final SmartModuleActivity mSmartActivity;

    /**
     * mboId, guid and views: the module and item the buttons act on, and what sharing and the
     * calendar read; a page names none of them, and its buttons read the canvases on screen.
     */
    protected FlexButtonHandler(SmartModuleActivity smartActivity, String mboId, String guid, List<View> views)
    {
        mSmartActivity = smartActivity;
    }

    public boolean processMenuItemClick(MenuItem menuItem, String guid)
    {
        return processButtonClick(ModuleUtilities.getDatatypeOfOptionsMenuItem(menuItem.getItemId()), null, getViews());
    }

    /** A click on a navigation view entry, which then closes. */
    public void processMenuButtonClick(ViewInterface viewInterface, String guid)
    {
        new SmartNavigationView(mSmartActivity).toggleVisibilityWhenNavigationViewVisible();
        processButtonClick(viewInterface.getDataType(), viewInterface, getViews());
    }

    /** Runs what the data type does; false for a type that does nothing here. */
    public boolean processButtonClick(String dataType, ViewInterface viewInterface, List<View> views)
    {
        int itemId = ModuleUtilities.getOptionsMenuItemId(dataType);
        switch ((dataType != null) ? dataType : "")
        {
            case "btn_nav_menu":
                new SmartNavigationView(mSmartActivity).toggleVisibility();
                return true;
            case "btn_rest_delete":
                return handleDelete(itemId);
            case "btn_save":
                return handleSave(itemId);
            case "btn_reset":
                return handleReset(itemId);
            case "btn_refresh":
                return handleRefresh(itemId);
            case "btn_search":
                handleSearch(viewInterface);
                return true;
            case "btn_input":
                launchInputScreen(dataType, viewInterface);
                return true;
            case "btn_calendar":
                launchAddToCalendar(views);
                return true;
            case "btn_share":
                launchSharingAction(views);
                return true;
            case "jumio_dummy_button":
                launchJumioFastFill();
                return true;
            default:
                return false;
        }
    }

    /** The canvases that the module on screen shows. */
    protected List<View> getViews()
    {
        List<View> views = new ArrayList<>();
        findCanvases(mSmartActivity.findViewById(R.id.module_layout), views);
        return views;
    }

    private static void findCanvases(View view, List<View> canvases)
    {
        if (view instanceof CanvasViewInterface
                || (view instanceof ScrollView && ((ScrollView) view).getChildAt(0) instanceof CanvasViewInterface))
        {
            canvases.add(view);
        } else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                findCanvases(((ViewGroup) view).getChildAt(i), canvases);
            }
        }
    }

    protected abstract boolean handleDelete(int itemId);

    protected abstract boolean handleSave(int itemId);

    protected abstract boolean handleReset(int itemId);

    protected abstract boolean handleRefresh(int itemId);

    protected abstract void handleSearch(ViewInterface viewInterface);

    protected abstract void launchInputScreen(String type, ViewInterface viewInterface);

    protected abstract void launchAddToCalendar(List<View> viewsList);

    protected abstract void launchSharingAction(List<View> viewsList);

    protected abstract void launchJumioFastFill();
}
