package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * How a view looks and where it stands. Sizes and positions are fractions of the area it is laid
 * out in (width 0.5 is half of it); text sizes are in dp. Colours are the config's colour strings
 * (ColorUtils).
 */
public class ConfigJsonThemeData extends ConfigJsonDataBase
{
    public double width;
    public double height;
    /** Where set, the height is the width divided by this. */
    public double widthOverHeight;
    public double positionX;
    public double positionY;
    public String colorBg;
    public String colorBgSelected;
    public String colorText;
    public String colorTextSelected;
    public double textSize;
    /** "left", "center" or "right". */
    public String textAlignH;
    public boolean boldFont;
    public boolean italicFont;
    public boolean htmlFixedSize;
    /** A list's row height (dp) and its rows' colours. */
    public double rowHeight;
    public String listRowOddColorBg;
    public String listRowEvenColorBg;

    public ConfigJsonThemeData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
