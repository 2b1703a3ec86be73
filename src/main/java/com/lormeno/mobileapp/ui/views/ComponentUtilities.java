package com.lormeno.mobileapp.ui.views;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.lormeno.mobileapp.database.tables.ClassificationsTable;

import java.util.ArrayList;

/**
 * What the views share: text alignment, colour shades, classification names.
 */
public class ComponentUtilities
{
    /** The gravity for the alignment, centred vertically where asked. */
    public static int convertTextAlignment(ComponentConstants.TextAlignment alignment, boolean centerVertical)
    {
        int gravity;
        switch (alignment)
        {
            case left:
                gravity = Gravity.START;
                break;
            case right:
                gravity = Gravity.END;
                break;
            default:
                gravity = Gravity.CENTER_HORIZONTAL;
        }
        return centerVertical ? gravity | Gravity.CENTER_VERTICAL : gravity;
    }

    /** "left", "center" or "right", in any case; centre otherwise. */
    public static ComponentConstants.TextAlignment parseTextAlignment(String alignment)
    {
        for (ComponentConstants.TextAlignment value : ComponentConstants.TextAlignment.values())
        {
            if (value.name().equalsIgnoreCase(alignment))
            {
                return value;
            }
        }
        return ComponentConstants.TextAlignment.center;
    }

    /**
     * The colour moved by the fraction towards white (lighter) or black; alpha stays. Darker by
     * 0.25 takes 0xFF808080 to 0xFF606060.
     */
    public static int changeColor(int color, double fraction, boolean lighter)
    {
        int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
        for (int i = 0; i < channels.length; i++)
        {
            channels[i] = (int) (lighter ? channels[i] + (255 - channels[i]) * fraction : channels[i] * (1 - fraction));
        }
        return Color.argb(Color.alpha(color), channels[0], channels[1], channels[2]);
    }

    /**
     * The names of the module's classifications whose ids the text lists (comma separated),
     * joined by ", "; an id without a name stays as it is.
     */
    public static String translateClassifications(Context context, String mboId, String classificationIds)
    {
        if (classificationIds == null)
        {
            return null;
        }
        ClassificationsTable table = new ClassificationsTable(context, mboId);
        StringBuilder names = new StringBuilder();
        for (String id : classificationIds.split(","))
        {
            ArrayList<ContentValues> rows = table.getContentValues(new String[] { "name" }, "id = ?",
                    new String[] { id.trim() }, null);
            if (names.length() > 0)
            {
                names.append(", ");
            }
            names.append(rows.isEmpty() ? id.trim() : rows.get(0).getAsString("name"));
        }
        return names.toString();
    }
}
