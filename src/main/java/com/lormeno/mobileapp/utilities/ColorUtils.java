package com.lormeno.mobileapp.utilities;

import android.graphics.Color;

/**
 * The config's colour strings: "#RRGGBB" or "#AARRGGBB", the "#" optional.
 */
public class ColorUtils
{
    /** The colour, or 0 (transparent) for a missing or unreadable one. */
    public static int parseMCDColor(String color)
    {
        return parseMCDTextColor(color, Color.TRANSPARENT);
    }

    /** The colour, or the default for a missing or unreadable one. */
    public static int parseMCDTextColor(String color, int defaultColor)
    {
        if (!AppUtility.isValidString(color))
        {
            return defaultColor;
        }
        String hex = color.trim();
        try
        {
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (IllegalArgumentException e)
        {
            return defaultColor;
        }
    }
}
