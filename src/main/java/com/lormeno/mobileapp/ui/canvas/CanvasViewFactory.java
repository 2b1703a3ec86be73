package com.lormeno.mobileapp.ui.canvas;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTEmptyComponent;

/**
 * The canvases of components: a page's, a list row's, and what a component shows when it has
 * nothing.
 */
public class CanvasViewFactory
{
    /** A page's component: its views, those that pass page values through filled from them. */
    public static CanvasViewInterface getView(Context context, String pageId, ConfigRESTComponent componentConfig,
                                              ContentValues pageContentValues, int width, int height,
                                              Drawable background, boolean scrollable)
    {
        return new CanvasView(context, pageId, componentConfig.componentViews, pageContentValues, width, height,
                background, scrollable);
    }

    /** A list row of the component. */
    public static CanvasViewInterface getView(Context context, ConfigRESTComponent componentConfig, int width,
                                              int height, Drawable background, boolean scrollable)
    {
        return getView(context, null, componentConfig, null, width, height, background, scrollable);
    }

    public static CanvasViewInterface getEmptyView(Context context, ConfigRESTEmptyComponent emptyComponent, int width,
                                                   int height, Drawable background, boolean scrollable)
    {
        return new CanvasView(context, null, emptyComponent.componentViews, null, width, height, background,
                scrollable);
    }
}
