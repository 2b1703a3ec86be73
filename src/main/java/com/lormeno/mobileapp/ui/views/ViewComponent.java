/*
 * Holds a view's config as plain fields. setTheme reads size, colours and text style from a theme,
 * then calls initializeComponent to show them. setData reads the mapping, keys, defaults and image
 * urls from a view config, or stores a text as the view's value, then calls updateComponentData.
 * Both hooks do little here, and subclasses override them to build and fill their own child views.
 * The remaining methods return these fields to the canvas that lays the view out, and size changes
 * are only recorded for it.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.ConfigJsonDateRangeData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.ui.canvas.ViewUtilities;
import com.lormeno.mobileapp.ui.utilities.WebViewListener;
import com.lormeno.mobileapp.utilities.ColorUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the views that a canvas lays out from their config and that hold other views. setTheme
 * and setData read the config into the fields below; subclasses show them in
 * initializeComponent and updateComponentData.
 */
public class ViewComponent extends FrameLayout implements ViewInterface
{
    // Layout
    protected Context mContext;
    protected int mPositionX;
    protected int mPositionY;
    protected int mWidth;
    protected int mHeight;
    protected String mDataType;
    protected String mMboid;
    /** The module that the view opens. */
    protected String mModuleLink;

    // Data
    protected String mContentValue;
    protected String mDisplayText;
    protected String mPlaceholderText;
    protected String mColumnName;
    protected String mRestMapping;
    protected String mDefaultValue;
    protected String mJumioFieldKey;
    protected ConfigJsonDateRangeData mDateRange;
    protected boolean mRequired;
    protected boolean mToggled;
    protected ConfigRESTActionTriggers mActionTriggers;
    /**
     * Created on the first setMetaData; reads before then return null.
     */
    protected Map<String, Object> mMetaData;

    // Theme
    protected int mBackgroundColor = 0;
    protected int mBackgroundColorSelected = 0;
    protected int mTextColor = ComponentConstants.DEFAULT_TEXT_COLOR;
    protected int mTextSelectedColor = ComponentConstants.DEFAULT_TEXT_COLOR;
    /**
     * In sp, what TextView.setTextSize takes; it is kept when a theme gives no positive size.
     */
    protected int mTextSize = 14;
    protected boolean mTextBold;
    protected boolean mTextItalic;
    protected ComponentConstants.TextAlignment mTextAlignment = ComponentConstants.TextAlignment.center;
    protected String mImageBackgroundUrl;
    protected String mImageBackgroundSelectedUrl;
    protected boolean mFixedSize;

    public ViewComponent(Context context, int posX, int posY, int width, int height)
    {
        super(context);
        mContext = context;
        mPositionX = posX;
        mPositionY = posY;
        mWidth = width;
        mHeight = height;
    }

    public ViewComponent(Context context, String dataType)
    {
        // No module and a size of 0, so theme fractions scale to 0.
        this(context, dataType, null, 0, 0);
    }

    public ViewComponent(Context context, String componentType, String moduleId, int defaultWidth, int defaultHeight)
    {
        super(context);
        mContext = context;
        mDataType = componentType;
        mMboid = moduleId;
        mWidth = defaultWidth;
        mHeight = defaultHeight;
    }

    public ViewComponent(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ViewComponent(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /** Shows the theme fields; setTheme calls it after reading them. */
    protected void initializeComponent()
    {
        // Base views show only the background; subclasses add their own views here.
        setBackgroundColor(mBackgroundColor);
    }

    /** Shows the data that setData was given. */
    protected void updateComponentData(Object data)
    {
    }

    /**
     * Theme width and height are fractions of the current size (mWidth 400 and width 0.5 give
     * 200); a widthOverHeight gives the height from the width.
     */
    public void setTheme(Object data)
    {
        DebugLog.method(DebugLog.METHOD_TRACE, data);
        if (data instanceof ConfigJsonThemeData)
        {
            ConfigJsonThemeData themeData = (ConfigJsonThemeData) data;
            // mWidth is replaced here, so the height below comes from the new width: mWidth 400,
            // width 0.5 and widthOverHeight 2 give 200 by 100. Each call scales the current size,
            // so a second call scales again.
            setComponentWidth((int) (themeData.width * mWidth));
            // A widthOverHeight above 0 replaces the height fraction.
            setComponentHeight((themeData.widthOverHeight > 0.0) ? (int) (mWidth / themeData.widthOverHeight)
                    : (int) (themeData.height * mHeight));
            mBackgroundColor = ColorUtils.parseMCDColor(themeData.colorBg);
            mBackgroundColorSelected = ColorUtils.parseMCDColor(themeData.colorBgSelected);
            // An empty text colour is parsed as black's hex, and the current colour goes in as the
            // second argument.
            mTextColor = ColorUtils.parseMCDTextColor(TextUtils.isEmpty(themeData.colorText)
                    ? ComponentConstants.DEFAULT_TEXT_COLOR_HEX : themeData.colorText, mTextColor);
            // The selected colour gets the text colour just parsed as its second argument.
            mTextSelectedColor = ColorUtils.parseMCDTextColor(themeData.colorTextSelected, mTextColor);
            if (themeData.textSize > 0)
            {
                // The size in dp becomes pixels by the display density, then sp by the scaled
                // density; when the two densities are equal, 16 stays 16.
                mTextSize = ViewUtilities.pixelsToSp(mContext, (float) ViewUtilities.adjustTextPxByRatio(themeData.textSize));
            }
            // A null or unknown name gives center.
            mTextAlignment = ComponentUtilities.parseTextAlignment(themeData.textAlignH);
            mTextBold = themeData.boldFont;
            mTextItalic = themeData.italicFont;
            mFixedSize = themeData.htmlFixedSize;
        }
        // Runs for any argument, so a non-theme object still reapplies the current fields.
        initializeComponent();
    }

    /** Takes a text (the view's value), a view config, or a config of a view that shows a module. */
    @Override
    public void setData(Object data)
    {
        DebugLog.method(DebugLog.METHOD_TRACE, data);
        if (data instanceof ConfigJsonBaseData)
        {
            ConfigJsonBaseData configData = (ConfigJsonBaseData) data;
            // The display text isn't read here; subclasses take it from the config in
            // updateComponentData.
            mRequired = configData.mIsRequired;
            mColumnName = configData.mColName;
            mJumioFieldKey = configData.mJumioFieldKey;
            mRestMapping = configData.mRestMapping;
            mDefaultValue = configData.mDefaultValue;
            mDateRange = configData.mDateRange;
            mPlaceholderText = configData.mPlaceholderText;
            mModuleLink = configData.mModuleLink;
            mImageBackgroundUrl = configData.mImageUrl;
            mImageBackgroundSelectedUrl = configData.mImageUrlSelected;
        } else if (data instanceof String)
        {
            // A text is the view's value, returned by getData.
            mContentValue = (String) data;
        } else if (!(data instanceof ConfigJsonChildData))
        {
            // A child config reaches updateComponentData without touching any field; any other
            // type returns here without an update.
            return;
        }
        updateComponentData(data);
    }

    /** The view's value; never null. */
    @Override
    public String getData()
    {
        return (mContentValue == null) ? "" : mContentValue;
    }

    @Override
    public void clear()
    {
        // Only the stored value is dropped; subclasses that show it clear their own views.
        mContentValue = null;
    }

    @Override
    public String getDataType()
    {
        return mDataType;
    }

    @Override
    public String getColumnName()
    {
        return mColumnName;
    }

    @Override
    public String getJumioFieldKey()
    {
        return mJumioFieldKey;
    }

    @Override
    public String getPlaceholderText()
    {
        return mPlaceholderText;
    }

    @Override
    public ConfigJsonDateRangeData getDateRange()
    {
        return mDateRange;
    }

    @Override
    public String getMboid()
    {
        return mMboid;
    }

    @Override
    public String getModuleLink()
    {
        return mModuleLink;
    }

    /** A required view is ready once it holds a value. */
    @Override
    public boolean dataReady()
    {
        // Views that aren't required are always ready; for a required one, null or an empty string
        // counts as missing.
        return !mRequired || !TextUtils.isEmpty(getData());
    }

    @Override
    public void setMetaData(String key, Object value)
    {
        if (mMetaData == null)
        {
            mMetaData = new HashMap<>();
        }
        mMetaData.put(key, value);
    }

    /** The text stored under key; null for none or another type (see getMetaDataObject). */
    @Override
    public String getMetaData(String key)
    {
        Object value = getMetaDataObject(key);
        return (value instanceof String) ? (String) value : null;
    }

    @Override
    public Object getMetaDataObject(String key)
    {
        return (mMetaData != null) ? mMetaData.get(key) : null;
    }

    @Override
    public void setActionTriggers(ConfigRESTActionTriggers actionTriggers)
    {
        mActionTriggers = actionTriggers;
    }

    @Override
    public ConfigRESTActionTriggers getActionTriggers()
    {
        return mActionTriggers;
    }

    @Override
    public void setComponentEnabled(boolean enabled)
    {
        setEnabled(enabled);
        // A disabled view also stops taking clicks.
        setClickable(enabled);
    }

    @Override
    public boolean isToggled()
    {
        return mToggled;
    }

    @Override
    public void setToggled(boolean isSelected)
    {
        mToggled = isSelected;
        // Also marks the view selected, so selected-state drawables follow the toggle.
        setButtonSelected(isSelected);
    }

    /** Any action other than 0 toggles the view. */
    @Override
    public void setToggled(int action)
    {
        setToggled(action != 0);
    }

    @Override
    public void setButtonSelected(boolean selected)
    {
        setSelected(selected);
    }

    @Override
    public void setComponentText(String text)
    {
        mDisplayText = text;
    }

    @Override
    public String getComponentText()
    {
        return mDisplayText;
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
    }

    @Override
    public void setImageUri(String imagePath)
    {
        // Only recorded here; subclasses load the image.
        mImageBackgroundUrl = imagePath;
    }

    @Override
    public String getImageUri()
    {
        return mImageBackgroundUrl;
    }

    @Override
    public void setIconResource(int resId)
    {
    }

    @Override
    public boolean getWebControls()
    {
        return false;
    }

    @Override
    public void setWebViewListener(WebViewListener webViewListener)
    {
    }

    @Override
    public View getView()
    {
        return this;
    }

    /** Only records the size; the canvas lays the view out with it. */
    @Override
    public void setComponentWidth(int width)
    {
        mWidth = width;
    }

    @Override
    public void setComponentHeight(int height)
    {
        mHeight = height;
    }

    @Override
    public int getComponentWidth()
    {
        return mWidth;
    }

    @Override
    public int getComponentHeight()
    {
        return mHeight;
    }

    @Override
    public int getPositionX()
    {
        return mPositionX;
    }

    @Override
    public int getPositionY()
    {
        return mPositionY;
    }

    @Override
    public boolean isFixedSize()
    {
        return mFixedSize;
    }
}
