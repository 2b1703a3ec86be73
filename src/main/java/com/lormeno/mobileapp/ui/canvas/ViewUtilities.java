package com.lormeno.mobileapp.ui.canvas;

import android.content.Context;
import android.content.res.Resources;

/**
 * Sizes from the config, which gives them in dp, as the screen's pixels.
 */
public class ViewUtilities
{
    public static int adjustPxByRatio(double dp)
    {
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static double adjustTextPxByRatio(double dp)
    {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Pixels as sp, what TextView.setTextSize takes. */
    public static int pixelsToSp(Context context, float px)
    {
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }
}
