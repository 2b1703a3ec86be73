package com.lormeno.mobileapp.modules.dcm.modulehelpers;

import android.view.Menu;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonNavButtonData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTChild;

/**
 * Builds a module's options menu items from its navigation config.
 */
public abstract class FlexMenuItems
{
    protected final SmartModuleActivity mSmartActivity;
    protected final SmartOptionsMenu mSmartMenu;
    protected final String mMboId;
    /** The item built last. */
    protected SmartOptionsMenuItem mMenuItem;

    /**
     * mboId and guid: the module and item the menu is for. A content module names its navigation
     * button and entries; a page's come with its config (populateActionBarWithItems), so it names
     * none.
     */
    protected FlexMenuItems(SmartModuleActivity smartActivity, SmartOptionsMenu smartMenu, String mboId, String guid,
                            ConfigJsonNavButtonData navButton, ConfigRESTChild[] entries)
    {
        mSmartActivity = smartActivity;
        mSmartMenu = smartMenu;
        mMboId = mboId;
    }

    /** Adds the item for the data type to the menu; showInActionbar puts it in the action bar. */
    protected abstract void buildNavigationMenu(ConfigJsonBaseData base, ConfigJsonThemeData theme, Menu menu,
                                                String topMboId, boolean showInActionbar);
}
