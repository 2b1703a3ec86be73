/*
 * Declares what each component that ViewFactory builds (labels, text inputs, carousels and the
 * button kinds) offers the code that lays it out. That covers its data and metadata, REST action
 * triggers, theme, toggle and enabled state, text and images, a web view listener, and its Android
 * view with size and position. Callers reach the components only through this type, so a new
 * member here must be given to every implementing class.
 */
package com.lormeno.mobileapp.ui.views;

import android.graphics.Bitmap;
import android.view.View;

import com.lormeno.mobileapp.config_json.ConfigJsonDateRangeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.ui.utilities.WebViewListener;

/**
 * A view that a canvas lays out from its config: its data, theme, triggers, size and position.
 */
public interface ViewInterface
{
    // Data
    String getData();

    /**
     * Accepts any Object while getData returns a String, so each implementation decides how the
     * given value becomes text.
     */
    void setData(Object data);

    void clear();

    String getDataType();

    String getColumnName();

    String getJumioFieldKey();

    String getPlaceholderText();

    ConfigJsonDateRangeData getDateRange();

    String getMboid();

    String getModuleLink();

    boolean dataReady();

    void setMetaData(String key, Object value);

    String getMetaData(String key);

    Object getMetaDataObject(String key);

    // Triggers
    void setActionTriggers(ConfigRESTActionTriggers actionTriggers);

    ConfigRESTActionTriggers getActionTriggers();

    // Theme and state
    void setTheme(Object data);

    void setComponentEnabled(boolean enabled);

    boolean isToggled();

    void setToggled(boolean isSelected);

    void setToggled(int action);

    void setButtonSelected(boolean selected);

    void setComponentText(String text);

    String getComponentText();

    void setImageBitmap(Bitmap bm);

    void setImageUri(String imagePath);

    String getImageUri();

    void setIconResource(int resId);

    boolean getWebControls();

    void setWebViewListener(WebViewListener webViewListener);

    // Layout
    View getView();

    void setComponentWidth(int width);

    void setComponentHeight(int height);

    int getComponentWidth();

    int getComponentHeight();

    int getPositionX();

    int getPositionY();

    boolean isFixedSize();
}
