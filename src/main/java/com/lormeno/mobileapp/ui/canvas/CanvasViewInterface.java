package com.lormeno.mobileapp.ui.canvas;

import android.content.ContentValues;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;

/**
 * A component's canvas: the views of its config, laid out, filled from a response and read back
 * from its inputs.
 */
public interface CanvasViewInterface
{
    /** What to add to a layout: the canvas, or the scroll view around it. */
    View getView();

    /** The canvas itself. */
    View getCanvas();

    /** The layout that holds the views. */
    RelativeLayout getChildContainer();

    /** Clicks on the canvas's buttons go to the listener. */
    void setButtonListeners(View.OnClickListener listener);

    /** Shows each view's value from the response, by the view's rest mapping. */
    void setValues(RESTHttpResponseFromJsonObject listItemMapper);

    /** The response that setValues was last given. */
    RESTHttpResponseFromJsonObject getListItemMapper();

    /** The inputs' values, under their column names (or their rest mappings' keys). */
    ContentValues getContentValues();

    /** Fills the inputs that the values name; clearMissing empties the others. */
    void setContentValues(ContentValues values, boolean clearMissing);

    void clearContentValues();

    /** Puts the default values back into the inputs. */
    void resetContentValues();

    /** The defaults that resetContentValues puts back; null for the config's. */
    void setDefaultValues(ContentValues defaultValues);

    /** False while a required view has no value. */
    boolean requiredFieldsReady();

    /** The values of the views that a Jumio scan fills, under their Jumio field keys. */
    ContentValues getJumioContentValues();

    void setJumioValues(ContentValues jumioValues);
}
