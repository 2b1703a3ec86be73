package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.widget.ImageView;

/**
 * The image of a view: cropped to fill it, or fitted in.
 */
public class ComponentImageView extends ImageView
{
    public ComponentImageView(Context context)
    {
        super(context);
    }

    public void resizeImage(boolean crop)
    {
        setScaleType(crop ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }
}
