package com.lormeno.mobileapp.modules.lists;

import com.lormeno.mobileapp.modules.SmartModuleBase;

/**
 * Base of the modules that list items.
 */
public class SmartListModuleBase extends SmartModuleBase
{
    /** The app has a Bookmarks module, which lists the bookmarked items. */
    public static boolean sBookMarksFound;
}
