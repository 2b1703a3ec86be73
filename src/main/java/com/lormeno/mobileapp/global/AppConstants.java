package com.lormeno.mobileapp.global;

/**
 * Sizes that the views share, in pixels: the area left for modules (the screen less the toolbar and
 * tabs that show), and the toolbar's and tabs' heights once measured.
 */
public class AppConstants
{
    public static int USABLE_WIDTH;
    public static int USABLE_HEIGHT;
    public static int TOOLBAR_HEIGHT;
    public static int BOTTOMNAV_HEIGHT;
}
