package com.lormeno.mobileapp.ui.views;

import android.graphics.Color;

/**
 * The view types that configs name, and the views' defaults.
 */
public class ComponentConstants
{
    public static final String DEFAULT_TEXT_COLOR_HEX = "#000000";
    public static final int DEFAULT_TEXT_COLOR = Color.BLACK;

    /**
     * A view's data type. The btn_ types act on their component's data, the url_ types open their
     * value; ButtonImage and ButtonText go to a page; txt_label shows text and txt_input takes it;
     * Carousel shows another module's items.
     */
    public enum ComponentType
    {
        btn_save,
        btn_rest_action,
        btn_rest_add,
        btn_rest_edit,
        btn_rest_goto_searchresults,
        btn_rest_submit,
        btn_rest_delete,
        btn_refresh,
        btn_cancel,
        btn_reset,
        btn_more,
        btn_optin_submit,
        ButtonImage,
        ButtonText,
        ToolFlyout,
        Carousel,
        url_audio,
        url_video,
        url_web,
        txt_label,
        txt_input,
        unknown
    }

    public enum TextAlignment
    {
        left,
        center,
        right
    }
}
