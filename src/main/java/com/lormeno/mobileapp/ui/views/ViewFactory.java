package com.lormeno.mobileapp.ui.views;

import android.content.Context;

import com.lormeno.mobileapp.modules.ModuleUtilities;

/**
 * The view for a data type (a ComponentConstants.ComponentType name): the button views for the
 * button types, a text view for txt_label, a text input for txt_input,
 * a button for a navigation entry's type, a carousel for Carousel; null for others.
 */
public class ViewFactory
{
    /** customButton: the themed button views, which show a text over an image; else a plain button. */
    public static ViewInterface getView(Context context, String dataType, boolean customButton)
    {
        return getView(context, dataType, null, 0, 0, customButton);
    }

    /** A view of the default size (the area its theme's fractions are of) for the module. */
    public static ViewInterface getView(Context context, String dataType, String moduleId, int width, int height,
                                        boolean customButton)
    {
        ComponentConstants.ComponentType type;
        try
        {
            type = ComponentConstants.ComponentType.valueOf(dataType);
        } catch (IllegalArgumentException | NullPointerException e)
        {
            // a navigation entry's type (one with an options menu item) shows as a button
            if (ModuleUtilities.getOptionsMenuItemId(dataType) == 0)
            {
                return null;
            }
            type = ComponentConstants.ComponentType.ButtonText;
        }
        switch (type)
        {
            case txt_label:
                return new TextComponent(context, dataType, moduleId, width, height);
            case txt_input:
                return new InputTextComponent(context, dataType, moduleId, width, height);
            case Carousel:
                return new CarouselComponent(context, dataType, moduleId, width, height);
            case unknown:
                return null;
            case ButtonImage:
                if (customButton)
                {
                    return new CustomImageButtonComponent(context, dataType, moduleId, width, height);
                }
                // a plain button shows its text
            default:
                return customButton ? new CustomButtonComponent(context, dataType, moduleId, width, height)
                        : new ButtonComponent(context, dataType, moduleId, width, height);
        }
    }
}
