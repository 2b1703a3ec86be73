/*
 * Builds the canvas of a three-view input component (a label, a text input and a submit button)
 * through CanvasViewFactory at 400 by 300 pixels. The test checks the button's layout from its
 * fractional theme. It then fills the views from a JSON response through each view's restMapping
 * and reads the values back. Finally it draws the canvas to a bitmap under Robolectric's native
 * graphics and checks pixel colours.
 */
package com.lormeno.mobileapp.ui.canvas;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.ui.views.TextComponent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** A component's canvas: its views laid out and filled from a response. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasViewTest extends AppTestBase
{
    /**
     * The JSON uses unquoted keys and single quotes, which org.json accepts. positionX, positionY,
     * width and height are fractions of the canvas's width and height.
     */
    private static final String COMPONENT = "{componentId:'contact', componentType:'input view', componentViews:["
            + "{base:{dataType:'txt_label', restMapping:'$.name'},"
            + " theme:{positionX:0.05, positionY:0.05, width:0.9, height:0.2, colorText:'#202020', textSize:18}},"
            + "{base:{dataType:'txt_input', restMapping:'$.email', isRequired:true, placeholderText:'Email',"
            + "  defaultValue:'me@example.com', jumioFieldKey:'email'},"
            + " theme:{positionX:0.05, positionY:0.3, width:0.9, height:0.2, colorBg:'#FFFFFF', textSize:16}},"
            + "{base:{dataType:'btn_rest_submit', displayText:'Send'},"
            + " theme:{positionX:0.25, positionY:0.6, width:0.5, height:0.25, colorBg:'#3366CC', colorText:'#FFFFFF', textSize:18}}]}";

    private CanvasViewInterface canvas() throws Exception
    {
        ConfigRESTComponent config = new ConfigRESTComponent(new JSONObject(COMPONENT), false);
        // The canvas is 400 wide and 300 high, and the ColorDrawable is passed in as its
        // background.
        return CanvasViewFactory.getView(mContext, config, 400, 300, new ColorDrawable(0xFFEEEEEE), false);
    }

    private static View child(CanvasViewInterface canvas, int index)
    {
        return canvas.getChildContainer().getChildAt(index);
    }

    @Test
    public void canvasShowsItsViewsFilledFromAResponse() throws Exception
    {
        CanvasViewInterface canvas = canvas();
        RelativeLayout.LayoutParams button = (RelativeLayout.LayoutParams) child(canvas, 2).getLayoutParams();
        // The button's left is 0.25 × 400 = 100, its top is 0.6 × 300 = 180, and its width is 0.5
        // × 400 = 200.
        assertEquals(100, button.leftMargin);
        assertEquals(180, button.topMargin);
        assertEquals(200, button.width);

        // A second config parsed from the same JSON supplies the component views that the response
        // is mapped through.
        ConfigRESTComponent config = new ConfigRESTComponent(new JSONObject(COMPONENT), false);
        canvas.setValues(new RESTHttpResponseFromJsonObject(new JSONObject("{name:'Ada Lovelace', email:'ada@example.com'}"),
                config.componentViews));
        assertEquals("Ada Lovelace", ((TextComponent) child(canvas, 0)).getComponentText());
        // The input now holds the response's email in place of its defaultValue.
        assertEquals("ada@example.com", canvas.getContentValues().getAsString("email"));
        assertEquals("Ada Lovelace", canvas.getListItemMapper().getFieldsContentValues().getAsString("name"));

        View view = canvas.getView();
        // The view is measured and laid out at exact sizes before drawing, so its children have
        // their real bounds on the bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // (105, 185) lies inside the button's box, which starts at (100, 180), and shows its
        // colorBg. (25, 95) lies inside the input's box, x 20 to 380 and y 90 to 150, and shows
        // its white colorBg.
        assertEquals(0xFF3366CC, bitmap.getPixel(105, 185));
        assertEquals(Color.WHITE, bitmap.getPixel(25, 95));
    }
}
