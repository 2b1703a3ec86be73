/*
 * Tests ButtonComponent, CustomButtonComponent and CustomImageButtonComponent directly, with no
 * activity: each is built for a 400 by 300 parent, themed and filled from JSON, then touched or
 * clicked. Colours are read from ColorDrawable backgrounds, so the test needs the views and their
 * overlays to use plain colour drawables. The last test parses classifications from an asset and
 * checks that a button shows their names in place of their ids.
 */
package com.lormeno.mobileapp.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.content_xml.CacheXmlFile;
import com.lormeno.mobileapp.utilities.cache.CacheUtilities;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;

/** Job 20: the button views' theme, data, pressed and disabled looks, translation. */
public class ButtonViewsTest extends AppTestBase
{
    private static ConfigJsonThemeData theme(String json) throws Exception
    {
        return new ConfigJsonThemeData(new JSONObject(json), false);
    }

    private static int backgroundColor(View view)
    {
        // Throws ClassCastException if the background is not a plain ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static void touch(View view, int action)
    {
        // A single event at (1, 1), inside the view; ACTION_DOWN and ACTION_UP switch the pressed
        // look on and off.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void themeAndDataShowOnAButton() throws Exception
    {
        ButtonComponent button = new ButtonComponent(mContext, "ButtonText", "1002", 400, 300);
        button.setTheme(theme("{width:0.5, widthOverHeight:2, colorText:'#FF0000', textSize:20, textAlignH:'left', boldFont:true}"));
        // The width is 0.5 × 400 = 200, and widthOverHeight 2 makes the height 200 / 2 = 100.
        assertEquals(200, button.getComponentWidth());
        assertEquals(100, button.getComponentHeight());
        assertEquals(Color.RED, button.getCurrentTextColor());
        // textAlignH 'left' maps to START and keeps the text centred vertically.
        assertEquals(Gravity.START | Gravity.CENTER_VERTICAL, button.getGravity());

        button.setData(new ConfigJsonBaseData(new JSONObject("{placeholderText:'Pick one'}"), false));
        // The placeholder shows while there is no data. setData(String) then replaces it, and
        // getData returns the same string.
        assertEquals("Pick one", button.getComponentText());
        button.setData("Chosen");
        assertEquals("Chosen", button.getComponentText());
        assertEquals("Chosen", button.getData());
    }

    @Test
    public void pressingShowsTheSelectedOrADarkerColour() throws Exception
    {
        CustomButtonComponent button = new CustomButtonComponent(mContext, "ButtonText", null, 400, 300);
        button.setTheme(theme("{width:1, height:0.2, colorBg:'#808080', colorText:'#FFFFFF', textSize:16, italicFont:true}"));
        button.setData(new ConfigJsonBaseData(new JSONObject("{displayText:'Go'}"), false));
        assertEquals("Go", button.getComponentText());
        // italicFont shows as the italic style of the inner text view's typeface.
        assertEquals(Typeface.ITALIC, button.mTextView.getTypeface().getStyle());
        touch(button, MotionEvent.ACTION_DOWN);
        // With no colorBgSelected, pressing darkens #808080 to #606060: each channel goes from 128
        // to 96, which is 0.75 of it. Releasing restores the colour.
        assertEquals(0xFF606060, backgroundColor(button));
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(0xFF808080, backgroundColor(button));

        // Once colorBgSelected is set, pressing shows that colour instead of the darker shade.
        button.setTheme(theme("{width:1, height:1, colorBg:'#808080', colorBgSelected:'#3366CC'}"));
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals(0xFF3366CC, backgroundColor(button));
    }

    @Test
    public void disabledButtonsTakeNoClicks() throws Exception
    {
        CustomButtonComponent button = new CustomButtonComponent(mContext, "btn_rest_submit", null, 400, 300);
        button.setTheme(theme("{width:1, height:0.2, colorBg:'#808080'}"));
        final int[] clicks = { 0 };
        button.setOnClickListener(v -> clicks[0]++);

        button.setComponentEnabled(false);
        // While disabled, performClick returns false, the listener does not run, and the overlay
        // shows BUTTON_DISABLED_COLOR. Enabled again, one click is counted and the overlay turns
        // transparent.
        assertFalse(button.performClick());
        assertEquals(CustomButtonComponent.BUTTON_DISABLED_COLOR, backgroundColor(button.mOverlayView));
        button.setComponentEnabled(true);
        assertTrue(button.performClick());
        assertEquals(1, clicks[0]);
        assertEquals(Color.TRANSPARENT, backgroundColor(button.mOverlayView));

        CustomButtonComponent optIn = new CustomButtonComponent(mContext, "btn_optin_submit", null, 400, 300);
        optIn.setTheme(theme("{width:1, height:0.2}"));
        optIn.setComponentEnabled(false);
        // A btn_optin_submit button is dimmed to alpha 0.25 when disabled.
        assertEquals(0.25f, optIn.getAlpha(), 0.001f);
    }

    @Test
    public void imageButtonShowsItsSelectedImageOrATintWhilePressed() throws Exception
    {
        CustomImageButtonComponent button = new CustomImageButtonComponent(mContext, "ButtonImage", null, 400, 300);
        button.setData(new ConfigJsonBaseData(new JSONObject(
                "{imageUrlSelected:'http://127.0.0.1:8089/files/overlay.png'}"), false));
        button.setTheme(theme("{width:1, height:0.2}"));
        // With imageUrlSelected set, the image view is empty until the button is pressed, shows an
        // image while it is pressed, and is cleared on release.
        assertNull(button.mImageView.getDrawable());
        touch(button, MotionEvent.ACTION_DOWN);
        assertNotNull(button.mImageView.getDrawable());
        touch(button, MotionEvent.ACTION_UP);
        assertNull(button.mImageView.getDrawable());

        CustomImageButtonComponent tinted = new CustomImageButtonComponent(mContext, "ButtonImage", null, 400, 300);
        tinted.setTheme(theme("{width:1, height:0.2, colorBgSelected:'#3366CC'}"));
        touch(tinted, MotionEvent.ACTION_DOWN);
        // With no selected image, colorBgSelected tints the overlay: #3366CC with alpha 0x21.
        assertEquals(0x213366CC, backgroundColor(tinted.mOverlayView));
    }

    @Test
    public void classificationIdsShowAsTheirNames() throws Exception
    {
        CacheXmlFile xml = new CacheXmlFile(mContext, null, mContext.getAssets().open("standalone/content_1002.xml"));
        // Classifications are parsed under mboId "1002", the same mboId the button is built with.
        CacheUtilities.parseXmlClassifications(mContext, xml, "1002");

        ButtonComponent button = new ButtonComponent(mContext, "ButtonText", "1002", 400, 300);
        button.setTranslateClassOptions(true);
        // Runs the AsyncTask's background work on the calling thread; idling the main looper then
        // delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        button.translateDataFormat("outdoor,city,other");
        ShadowLooper.idleMainLooper();
        // "outdoor" and "city" show as their names. "other" has no match and stays as it is, and
        // the parts are joined with ", ".
        assertEquals("Outdoor, City, other", button.getComponentText());
    }
}
