package com.lormeno.mobileapp.pages.menu;

import android.content.ContentValues;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTChild;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTNavigationView;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.components.NavigationViewBuilder;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Builder class for the Page Component Navigation View, which contains the options menu
 * for DCM data_org Components.
 */
public class PageNavigationViewBuilder extends NavigationViewBuilder {

    protected ConfigRESTPageObj mPageConfigObj;
    // Page config json "data_org" of the navigationView object from the server
    protected ConfigRESTNavigationView mConfigDataNavigationView;

    /**
     * Constructor
     *
     * @param activity {@link com.lormeno.mobileapp.activities.SmartModuleActivity}
     * @param configPageObj   {@link com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj}
     *                         Page config json as an object.
     */
    public PageNavigationViewBuilder(SmartModuleActivity activity, ConfigRESTPageObj configPageObj, ContentValues valuesToUse) {
        super();

        mSmartActivity = activity;
        mPageConfigObj = configPageObj;
        // configPageObj must be non-null. A null navigationView is tolerated by buildDropdownMenu
        // and the adapter, but not by setupMenuType or buildSlideOutMenu.
        mConfigDataNavigationView = configPageObj.navigationView;

        // The activity's layout must already contain R.id.navigation_view, or mNavigationView is
        // null.
        mNavigationView = (RelativeLayout) mSmartActivity.findViewById(R.id.navigation_view);

        mButtonHandler = new PageButtonHandler(mSmartActivity, mPageConfigObj, valuesToUse);

        DebugLog.method(DebugLog.METHOD_TRACE, activity, configPageObj);
    }

    @Override
    protected void setupMenuType() {
        // Only the exact values "dropdown" and "slideOut" build a menu; any other navType leaves
        // the list layout as it was. navButton and navStyle must be non-null here.
        DebugLog.method(DebugLog.METHOD_TRACE, mConfigDataNavigationView);

        // determine the menu type
        if ("dropdown".equals(mConfigDataNavigationView.navButton.navStyle.mNavType)) {
            buildDropdownMenu();
        } else if ("slideOut".equals(mConfigDataNavigationView.navButton.navStyle.mNavType)) {
            buildSlideOutMenu();
        }// end if
    }// end setupMenuType method

    @Override
    protected void buildSlideOutMenu() {
        DebugLog.method(DebugLog.METHOD_TRACE, mConfigDataNavigationView);
        int barHeight = 0;
        int menuWidth = 0;

        // The first child's height is used for every row, so an empty childrenArr throws here. For
        // example, a height of 48 with 5 children gives 240.
        int childrenTotalHeight = (int) (mConfigDataNavigationView.childrenArr[0].theme.height * mConfigDataNavigationView.childrenArr.length);

        // set the width
        menuWidth = (int) (AppConstants.USABLE_WIDTH * mConfigDataNavigationView.theme.width);
        // the bar height is only logged, the menu always uses the usable height
        barHeight = childrenTotalHeight <= AppConstants.USABLE_HEIGHT ?  AppConstants.USABLE_HEIGHT : childrenTotalHeight;
        DebugLog.d(barHeight);

        int bgColor = ColorUtils.parseMCDColor(mConfigDataNavigationView.theme.colorBg);

        // The slide-out list always spans the full usable height and hugs the right edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(menuWidth, AppConstants.USABLE_HEIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mNavigationListView.setLayoutParams(params);
        mNavigationListView.setBackgroundColor(bgColor);

        // slide the menu in from the right
        mNavigationListView.setAnimation(AnimationUtils.loadAnimation(mSmartActivity, R.anim.slideinfromright));

    }// end buildSlideOutMenu method

    /**
     * Builds the Drop down menu list
     */
    @Override
    protected void buildDropdownMenu() {
        DebugLog.method(DebugLog.METHOD_TRACE, mConfigDataNavigationView);
        int barHeight = 0;
        int menuWidth = 0;

        if (mConfigDataNavigationView != null) {

            // get the color of the bg, and set the list background to that color
            int bgColor = ColorUtils.parseMCDColor(mConfigDataNavigationView.theme.colorBg);

            // dropdown menu.. width = 2/3 of the usable width
            menuWidth = (int) (((AppConstants.USABLE_WIDTH/1.5) ));

            // Each row is 1.5 times the usable height times the first child's height. With a
            // usable height of 1000, a height of 0.05 and 6 children, that is 75 per row and 450
            // in all. An empty childrenArr throws here.
            int childrenTotalHeight = (int)(((1.5 * AppConstants.USABLE_HEIGHT * mConfigDataNavigationView.childrenArr[0].theme.height) * mConfigDataNavigationView.childrenArr.length));
            // Loop through the menu children, if we find any buttons, remove the height of those buttons
            // since the buttons are in a Layout at the bottom
            for (ConfigRESTChild currentConfigObj : mConfigDataNavigationView.childrenArr) {
                if ("btn_map".equals(currentConfigObj.base.mDataType)) {
                    // Each btn_map child takes off one row at the first child's height, so in the
                    // example above two buttons leave 300.
                    childrenTotalHeight -= (int)((1.5 * AppConstants.USABLE_HEIGHT) * mConfigDataNavigationView.childrenArr[0].theme.height);
                }
            }
            barHeight = childrenTotalHeight;

            // as a precaution, if the menu is just too big, cap it at the usable height
            barHeight = barHeight > AppConstants.USABLE_HEIGHT ? AppConstants.USABLE_HEIGHT : barHeight;
            // The list itself is sized by WRAP_CONTENT, so barHeight is only logged.
            DebugLog.d(barHeight);

            // set layout parameters and add the menu to the bottom center of the device
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(menuWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);

            // The dropdown list sits at the bottom of the parent, centred horizontally.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mNavigationListView.setLayoutParams(params);
            mNavigationListView.setBackgroundColor(bgColor);

            // slide the menu in from the bottom
            mNavigationListView.setAnimation(AnimationUtils.loadAnimation(mSmartActivity, R.anim.slideinfrombottom));
        }// end if --> mConfigDataNavigationView is not null

    }// end buildDropdownMenu method

    /**
     * Finds which button was clicked and send an event to the activity
     *
     * @param adapterView
     * @param view     the clicked view
     * @param i        index of the item clicked
     * @param l
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only ViewInterface rows reach the button handler; placeholder views are skipped.
        if (view instanceof ViewInterface) {
            this.mButtonHandler.processMenuButtonClick((ViewInterface) view, mGuid);
        }
        
    }
    
    @Override
    protected BaseAdapter getAdapter() {
        return new PageNavigationItemAdapter();
    }

    public class PageNavigationItemAdapter extends NavigationViewBuilder.NavigationItemAdapter {
        @Override
        public int getCount() {
            // A missing navigation view or children array gives an empty list rather than an
            // exception.
            return (PageNavigationViewBuilder.this.mConfigDataNavigationView != null && mConfigDataNavigationView.childrenArr != null) ? PageNavigationViewBuilder.this.mConfigDataNavigationView.childrenArr.length : 0;
        }

        @Override
        public Object getItem(int index) {
            int count = this.getCount();

            // Positions outside 0 to count-1 return null rather than throwing.
            return (index >= 0 && count > index) ? PageNavigationViewBuilder.this.mConfigDataNavigationView.childrenArr[index] : null;
        }

        @Override
        public long getItemId(int index) {
            Object item = this.getItem(index);

            // Ids come from the child's hashCode, so they need not be unique; a missing child
            // gives 0.
            return (item != null) ? item.hashCode() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            DebugLog.method(DebugLog.METHOD_TRACE, position, convertView, group);

            ConfigRESTChild currentChild = (ConfigRESTChild) this.getItem(position);
            DebugLog.d(currentChild);

            View returnedView = convertView;

            // When the position has no child, convertView is returned as given.
            if (currentChild != null) {
                ConfigJsonThemeData themeData = currentChild.theme;
                ConfigJsonBaseData childData = currentChild.base;
                ConfigRESTActionTriggers childActionTriggers = currentChild.actionTriggers;
                ViewInterface viewInterface = null;

                // Check if this is a dropdown menu with only icons (no text)
                boolean hasNoText = false;
                // Icon-only rows exist only for the dropdown style; slide-out rows always get
                // their display text.
                if ("dropdown".equals(PageNavigationViewBuilder.this.mConfigDataNavigationView.navButton.navStyle.mNavType)) {
                    // A row counts as icon-only only when both the display text and the selected
                    // display text fail the validity check.
                    hasNoText = !AppUtility.isValidString(childData.mDisplayText) && !AppUtility.isValidString(childData.mDisplayTextSelected);
                }

                // see if we support this menu item.. if we do, there is a chance we will add it to the nav menu, otherwise not
                SmartOptionsMenuItem menuItem = ModuleUtilities.getOptionsMenuFromDatatype(childData.mDataType, PageNavigationViewBuilder.this.mSmartActivity, PageNavigationViewBuilder.this.mMboId, PageNavigationViewBuilder.this.mGuid);
                DebugLog.d(menuItem);

                if (menuItem != null) {
                    int menuId = menuItem.getItemId();
                    DebugLog.d(childData.mDataType);

                    // re-use the convertView if it is a view interface, otherwise get a new view from the factory
                    if (convertView instanceof ViewInterface) viewInterface = (ViewInterface) convertView;
                    else viewInterface = ViewFactory.getView(PageNavigationViewBuilder.this.mSmartActivity, childData.mDataType, true);
                    DebugLog.d(viewInterface);

                    if (viewInterface != null) {
                        viewInterface.setTheme(themeData);
                        viewInterface.setData(childData);
                        viewInterface.setActionTriggers(childActionTriggers);
                        // The options menu id is stored on the view as text.
                        viewInterface.setMetaData("menu_item_id", Integer.toString(menuId));

                        if (hasNoText) {// only set the icon resource of the menu item since there are no labels for this drop down menu
                            viewInterface.setIconResource(menuItem.getIconRes());
                        }// end if --> drop down menu has no text
                        else {
                            viewInterface.setComponentText(childData.mDisplayText);
                        }// end else

                        // The row's toggled state follows the menu item's selected flag.
                        viewInterface.setToggled(menuItem.getIsSelected());
                    }// end if
                }// end if

                // A child whose data type has no options menu item, or whose view the factory
                // cannot build, gets a GONE placeholder. The placeholder is not a ViewInterface,
                // so onItemClick ignores it.
                if (viewInterface != null) returnedView = viewInterface.getView();
                else {
                    // as a precaution, we return a blank un-displayed view to avoid stuff crashing
                    returnedView = new View(PageNavigationViewBuilder.this.mSmartActivity);
                    returnedView.setVisibility(View.GONE);
                }// end else
            }// end if

            return returnedView;
        }// end method getView
    }// end class PageNavigationItemAdapter
}// end class PageNavigationViewBuilder
