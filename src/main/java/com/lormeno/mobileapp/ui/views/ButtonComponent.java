/*
 * A Button that takes its settings from page config data and theme data, and exposes itself
 * through ViewInterface so a page can handle it like its other components. setData copies field
 * settings from ConfigJsonBaseData, or keeps a raw String as content, and then updateComponentData
 * turns that data into the visible text. setTheme scales the stored width and height by theme
 * fractions and records the colours, text size and alignment, then applies them through
 * initializeComponent. Metadata lives in a map that is created on first use. Classification ids
 * can be shown as they are or translated on a background task whose result replaces the text.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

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

public class ButtonComponent extends Button implements ViewInterface {

    // Layout
    protected Context mContext;
    /**
     * Only the position constructor sets these; every other constructor leaves them at 0.
     */
    protected int mPositionX;
    protected int mPositionY;
    /**
     * These start as the size passed in. setTheme overwrites them with scaled values through
     * setComponentWidth and setComponentHeight, so after theming they hold the themed size, not
     * the original one.
     */
    protected int mWidth;
    protected int mHeight;
    protected String mDataType;
    protected String mMboid;
    protected String mMapping;
    protected String mRestMapping;
    protected boolean mRequired;
    protected boolean mEnabled;
    protected ConfigRESTActionTriggers mActionTriggers;

    protected String mImageBackgroundUrl;
    protected String mImageBackgroundSelectedUrl;

    // Data
    protected String mColumnName;
    /**
     * Only set when setData receives a String; getData returns it, and returns "" while it is
     * null.
     */
    protected String mContentValue;
    protected ConfigJsonDateRangeData mDateRange;
    protected String mDefaultValue;
    protected String mDisplayText;

    // Theme
    protected double mThemeHeight;
    protected double mThemePositionY;
    protected String mJumioFieldKey;
    /**
     * Decides in translateDataFormat whether ids are shown as they are or translated in the
     * background.
     */
    private boolean mTranslateClassOptions;
    protected boolean mFixedSize;
    protected boolean mTextBold;
    protected boolean mTextItalic;
    protected String mTextColorHex;
    /**
     * A zero value means no theme colour. initializeComponent then sets a transparent background
     * instead of tinting the drawable.
     */
    protected int mBackgroundColor = 0;
    protected int mBackgroundColorSelected = 0;
    protected int mTextColor = ComponentConstants.DEFAULT_TEXT_COLOR;
    protected int mTextSize = 14;
    protected ComponentConstants.TextAlignment mTextAlignment = ComponentConstants.TextAlignment.center;

    /**
     * Stays null until the first setMetaData call creates it.
     */
    protected Map<String, Object> mMetaData;

    public ButtonComponent(Context context, int posX, int posY, int width, int height) {
        super(context);

        mContext = context;
        mPositionX = posX;
        mPositionY = posY;
        mWidth = width;
        mHeight = height;
    }

    public ButtonComponent(Context context, String dataType) {
        // Passes a null module id and a zero size. setTheme then scales from 0, for example 0.5 ×
        // 0 = 0, until a size is set explicitly.
        this(context, dataType, null, 0, 0);
    }

    public ButtonComponent(Context context, String componentType, String moduleId, int defaultWidth, int defaultHeight) {
        super(context);

        mContext = context;
        mDataType = componentType;
        mMboid = moduleId;
        mWidth = defaultWidth;
        mHeight = defaultHeight;
    }

    public ButtonComponent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The inflation constructors set only the context, so size, position, type and module id keep
     * their defaults.
     */
    public ButtonComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
    }

    /**
     * Applies whatever colour, size, alignment and background the fields hold at the time.
     * setTheme calls it after filling those fields, so an earlier call applies the field defaults
     * (size 14, centred).
     */
    protected void initializeComponent() {
        // set defaults
        DebugLog.method(DebugLog.METHOD_TRACE);

        setTextColor(mTextColor);
        // The int goes to TextView.setTextSize(float), which reads it as sp. setTheme converts the
        // theme pixel size to sp for this reason.
        setTextSize(mTextSize);
        setTextGravity();

        // MULTIPLY keeps the shape of the existing background drawable and tints it with the theme
        // colour. A zero colour instead replaces the background with fully transparent ARGB 0.
        if (mBackgroundColor != 0) {
            getBackground().setColorFilter(mBackgroundColor, PorterDuff.Mode.MULTIPLY);
        } else {
            setBackgroundColor(mBackgroundColor);
        }
    }

    // Data
    public String getData() {
        if(DebugLog.isInDebugMode()) {
            DebugLog.v(DebugLog.METHOD_TRACE, "getData()", mContentValue);
        }
        return (mContentValue == null) ? "" : mContentValue;
    }

    public void setTranslateClassOptions(boolean shouldTranslate) {
        mTranslateClassOptions = shouldTranslate;
    }

    protected void setTextGravity()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "setTextGravity()", "---");
        }

        int txtGravity = ComponentUtilities.convertTextAlignment(mTextAlignment, true);
        setGravity(txtGravity);
    }

    /**
     * Setup the text and show on page
     *
     * @param data Object.  Set the text for the button.
     */
    protected void updateComponentData(Object data) {
        String text = "";

        DebugLog.method(DebugLog.METHOD_TRACE);
        // setComponentText already records mDisplayText and sets the text, so the String path
        // returns early.
        if (data instanceof String)
        {
            setComponentText((String) data);

            return;
        }

        // Data of any other type leaves text as "", so the button is blanked.
        if (data instanceof ConfigJsonBaseData)
        {
            text = getTextFromConfig((ConfigJsonBaseData) data);
        }

        mDisplayText = text;
        setText(text);
    }

    /**
     * Display text wins. A null or empty display text falls back to the placeholder, which can
     * itself be null.
     */
    protected String getTextFromConfig(ConfigJsonBaseData data) {
        String text = data.mDisplayText;
        if (TextUtils.isEmpty(text)) {
            text = data.mPlaceholderText;
        }
        return text;
    }

    protected String getDisplayTextFromData(ConfigJsonBaseData data) {
        // A null display text is normalised to "" before the label fallback. For example, display
        // null and label "Next" gives "Next".
        String text = data.mDisplayText == null ? "" : data.mDisplayText;
        if (TextUtils.isEmpty(text)) {
            text = data.mLabel;
        }
        return text;
    }

    @Override
    public void setComponentEnabled(boolean enabled) {
        DebugLog.method(DebugLog.METHOD_TRACE);
        mEnabled = enabled;
        // View enabled state, clickability and mEnabled are kept in step so isEnabled agrees with
        // how the view behaves.
        setEnabled(enabled);
        if (enabled)
        {
            setClickable(true);
        }
        else
        {
            setClickable(false);
        }
    }

    /**
     * Reports mEnabled rather than the framework flag, so a component never passed through
     * setComponentEnabled(true) reports false.
     */
    @Override
    public boolean isEnabled() {
        return mEnabled;
    }
    // Triggers and Sub-Components
    public void setActionTriggers(ConfigRESTActionTriggers actionTriggers) {
        mActionTriggers = actionTriggers;
    }

    public ConfigRESTActionTriggers getActionTriggers() {

        return mActionTriggers;
    }
    // Theming
    public double getThemePositionY() {

        return mThemePositionY;
    }

    public void setTheme(Object data) {
        if(DebugLog.isInDebugMode()) {
            DebugLog.v(DebugLog.METHOD_TRACE, "setTheme()", data);
        }
        int maxWidth;

        if (data instanceof ConfigJsonThemeData)
        {
            ConfigJsonThemeData themeData = (ConfigJsonThemeData) data;
            // Theme width is a fraction of the current mWidth, for example 0.5 × 400 = 200.
            // Because setComponentWidth overwrites mWidth, a second call scales the already scaled
            // value: 0.5 × 200 = 100.
            maxWidth = (int) (themeData.width * mWidth);
            setComponentWidth(maxWidth);

            // A positive aspect ratio derives the height from the new width: 200 / 2.0 = 100.
            // Otherwise the height is the theme fraction times the current mHeight.
            if (themeData.widthOverHeight > 0.0)
            {
                int calHeight = (int)(maxWidth / themeData.widthOverHeight);
                setComponentHeight(calHeight);
            }
            else
            {
                int maxHeight = (int) (themeData.height * mHeight);
                setComponentHeight(maxHeight);
            }
            mBackgroundColor = ColorUtils.parseMCDColor(themeData.colorBg);
            mBackgroundColorSelected = ColorUtils.parseMCDColor(themeData.colorBgSelected);
            // An empty theme text colour falls back to the default hex before parsing.
            if(TextUtils.isEmpty(themeData.colorText))
            {
                mTextColorHex = ComponentConstants.DEFAULT_TEXT_COLOR_HEX;
            }
            else
            {
                mTextColorHex = themeData.colorText;
            }
            // The current mTextColor is passed as the fallback for a colour string that cannot be
            // used.
            mTextColor = ColorUtils.parseMCDTextColor(mTextColorHex, mTextColor);
            // The theme size is a pixel value; it is adjusted by the screen ratio and then
            // converted to sp for setTextSize.
            mTextSize = ViewUtilities.pixelsToSp(mContext, (float) ViewUtilities.adjustTextPxByRatio(themeData.textSize));
            mTextAlignment = ComponentUtilities.parseTextAlignment(themeData.textAlignH);
            mTextBold = themeData.boldFont;
            mTextItalic = themeData.italicFont;

            mFixedSize = themeData.htmlFixedSize;

            mThemePositionY = themeData.positionY;
            mThemeHeight = themeData.height;
        }
        // Runs even when data is not ConfigJsonThemeData, and then simply reapplies the current
        // fields.
        initializeComponent();
    }

    @Override
    public void clear() {

    }

    // Data

    @Override
    public void setData(Object data) {
        DebugLog.method(DebugLog.METHOD_TRACE, data);
        // Any other data type is ignored completely and the text is left unchanged.
        if (data instanceof String || data instanceof ConfigJsonBaseData || data instanceof ConfigJsonChildData)
        {
            if(data instanceof ConfigJsonBaseData)
            {
                ConfigJsonBaseData configJsonData = (ConfigJsonBaseData) data;
                mRequired = configJsonData.mIsRequired;
                if (DebugLog.isInDebugMode()) {
                    DebugLog.d("mRequired", mRequired);
                }
                mColumnName = configJsonData.mColName;
                mJumioFieldKey = configJsonData.mJumioFieldKey;
                mMapping = configJsonData.mMapping;
                mRestMapping = configJsonData.mRestMapping;
                mDefaultValue = configJsonData.mDefaultValue;
                mDateRange = configJsonData.mDateRange;
            }
            else if(data instanceof String)
            {
                // Only the String path updates mContentValue; config data leaves the previous
                // content in place.
                mContentValue = (String) data;
            }
            updateComponentData(data);
        }
    }

    @Override
    public String getColumnName() {

        return null;
    }

    @Override
    public String getJumioFieldKey() {

        return null;
    }

    @Override
    public void setMetaData(String key, Object value) {
        DebugLog.method(DebugLog.METHOD_TRACE, key, value);
        if (mMetaData == null) {
            mMetaData = new HashMap<>();
        }
        // A repeated key overwrites the earlier value.
        mMetaData.put(key, value);
    }

    @Override
    public String getMetaData(String key) {
        DebugLog.method(DebugLog.METHOD_START, key);
        String metaDataValue = null;
        Object metaData = getMetaDataObject(key);
        // A missing key or a non-String value yields null. getMetaDataObject returns the raw
        // object instead.
        if (metaData instanceof String) {
            metaDataValue = (String) metaData;
        }
        DebugLog.method(DebugLog.METHOD_END, metaDataValue);
        return metaDataValue;
    }

    @Override
    public Object getMetaDataObject(String key) {
        DebugLog.method(DebugLog.METHOD_START, key);
        Object value = null;
        if (mMetaData != null) {
            value = mMetaData.get(key);
        }
        DebugLog.method(DebugLog.METHOD_END, value);
        return value;
    }

    @Override
    public ConfigJsonDateRangeData getDateRange() {
        return null;
    }

    @Override
    public String getPlaceholderText() {
        return null;
    }

    @Override
    public boolean isToggled() {
        return false;
    }

    @Override
    public void setToggled(boolean isSelected) {

    }

    @Override
    public void setToggled(int action) {

    }

    @Override
    public String getDataType() {
        if(DebugLog.isInDebugMode()) {
            DebugLog.v(DebugLog.METHOD_TRACE, "getDataType()", mDataType);
        }
        return mDataType;
    }

    @Override
    public View getView() {
        if(DebugLog.isInDebugMode()) {
            DebugLog.v(DebugLog.METHOD_TRACE, "getView()", this);
        }
        return this;
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {

    }

    @Override
    public void setImageUri(String imagePath) {

    }

    @Override
    public void setIconResource(int resId) {

    }

    @Override
    public boolean getWebControls() {

        return false;
    }

    @Override
    public void setWebViewListener(WebViewListener webViewListener) {

    }

    @Override
    public String getImageUri() {
        return null;
    }

    @Override
    public String getModuleLink() {
        return null;
    }

    @Override
    public void setButtonSelected(boolean selected) {

    }

    @Override
    public void setComponentText(String text)
    {
        mDisplayText = text;
        setText(text);
    }

    @Override
    public String getComponentText()
    {

        return (String) getText();
    }

    @Override
    public void setComponentWidth(int width) {

        // This only stores the value and triggers no layout.
        mWidth = width;
    }

    @Override
    public void setComponentHeight(int height) {

        mHeight = height;
    }

    @Override
    public int getComponentWidth() {

        return mWidth;
    }

    @Override
    public int getComponentHeight() {

        return mHeight;
    }

    @Override
    public int getPositionX() {

        return mPositionX;
    }

    @Override
    public int getPositionY() {

        return mPositionY;
    }

    @Override
    public String getMboid() {

        return mMboid;
    }

    @Override
    public boolean dataReady()
    {

        return true;
    }

    @Override
    public boolean isFixedSize() {

        return false;
    }
    // Internal Functions
    protected void translateDataFormat(String classificationIds)
    {
        DebugLog.method(DebugLog.METHOD_TRACE, classificationIds);
        // Without translation the ids string is shown as it is. With translation the text only
        // changes when the background task finishes.
        if(!mTranslateClassOptions) {
            setComponentText(classificationIds);
        } else {
            // Cancelling the pending task means only the latest request updates the text, because
            // a cancelled AsyncTask does not call onPostExecute.
            if(mTranslateTask != null) {
                mTranslateTask.cancel(true);
            }
            mTranslateTask = new TranslateClassificationTask();
            mTranslateTask.execute(classificationIds);
        }
    }

    private TranslateClassificationTask mTranslateTask;
    private class TranslateClassificationTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... classificationIds) {
            if(DebugLog.isInDebugMode()) {
                DebugLog.v("+++", "doInBackground()", classificationIds, "---");
            }
            // Only the first argument is used; execute is always given a single ids string here.
            return ComponentUtilities.translateClassifications(mContext, mMboid, classificationIds[0]);
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, where the view's text may be changed.
            setComponentText(result);
        }
    }
}
