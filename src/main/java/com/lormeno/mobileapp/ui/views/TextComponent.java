package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.ui.canvas.ViewUtilities;
import com.lormeno.mobileapp.utilities.imagemanager.ImageUtils;

/**
 * A view that shows a text over an image, in its theme's colours. The text and image views are made
 * by initializeComponent, on the first theme or data.
 */
public class TextComponent extends ViewComponent
{
    protected TextView mTextView;
    protected ComponentImageView mImageView;
    /** Crop the image to fill the view, else fit it in. */
    protected boolean mImageCrop;
    protected int mHorizontalPadding = ViewUtilities.adjustPxByRatio(8);
    protected int mVerticalPadding = ViewUtilities.adjustPxByRatio(4);
    /** Measure to the themed size whatever the parent offers. */
    protected boolean bForceHeightWidth;

    private OnClickListener mClickListener;

    public TextComponent(Context context, int posX, int posY, int width, int height)
    {
        super(context, posX, posY, width, height);
        init();
    }

    public TextComponent(Context context, String dataType)
    {
        super(context, dataType);
        init();
    }

    public TextComponent(Context context, String componentType, String moduleId, int defaultWidth, int defaultHeight)
    {
        super(context, componentType, moduleId, defaultWidth, defaultHeight);
        init();
    }

    public TextComponent(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TextComponent(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /** Runs once a constructor is done; subclasses set up their behaviour here. */
    protected void init()
    {
    }

    /** The text view that initializeComponent adds; an input makes an editable one. */
    protected TextView createTextView()
    {
        return new TextView(mContext);
    }

    @Override
    protected void initializeComponent()
    {
        if (mTextView == null)
        {
            mImageView = new ComponentImageView(mContext);
            addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mTextView = createTextView();
            addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mTextView.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
        mTextView.setTextColor(mTextColor);
        mTextView.setTextSize(mTextSize);
        mTextView.setTypeface(Typeface.DEFAULT, (mTextBold ? Typeface.BOLD : 0) | (mTextItalic ? Typeface.ITALIC : 0));
        setTextGravity();
        setupBackground(mBackgroundColor);
        setupImage(mImageBackgroundUrl);
    }

    protected void setTextGravity()
    {
        mTextView.setGravity(ComponentUtilities.convertTextAlignment(mTextAlignment, true));
    }

    /** Shows the text given, else the config's display text or placeholder. */
    @Override
    protected void updateComponentData(Object data)
    {
        // initializeComponent shows the config's image, so a first one needs no second load
        boolean initialized = mTextView != null;
        if (!initialized)
        {
            initializeComponent();
        }
        if (data instanceof String)
        {
            setComponentText((String) data);
        } else if (data instanceof ConfigJsonBaseData)
        {
            setComponentText(getTextFromConfig((ConfigJsonBaseData) data));
            if (initialized)
            {
                setupImage(mImageBackgroundUrl);
            }
        }
    }

    /** The display text, else the placeholder. */
    protected String getTextFromConfig(ConfigJsonBaseData data)
    {
        return TextUtils.isEmpty(data.mDisplayText) ? data.mPlaceholderText : data.mDisplayText;
    }

    /** The display text, else the label. */
    protected String getDisplayTextFromData(ConfigJsonBaseData data)
    {
        return TextUtils.isEmpty(data.mDisplayText) ? data.mLabel : data.mDisplayText;
    }

    @Override
    public void setComponentText(String text)
    {
        super.setComponentText(text);
        if (mTextView == null)
        {
            initializeComponent();
        }
        mTextView.setText(text);
    }

    @Override
    public String getComponentText()
    {
        return (mTextView != null) ? mTextView.getText().toString() : null;
    }

    protected void setupBackground(int color)
    {
        setBackgroundColor(color);
    }

    /** Shows the image at the url, or none for an empty one. */
    protected void setupImage(String url)
    {
        if (mImageView == null)
        {
            return;
        }
        if (TextUtils.isEmpty(url))
        {
            mImageView.setImageDrawable(null);
        } else
        {
            ImageUtils.loadImage(mImageView, url);
            positionImage();
        }
    }

    protected void positionImage()
    {
        mImageView.resizeImage(mImageCrop);
    }

    @Override
    public void setImageUri(String imagePath)
    {
        super.setImageUri(imagePath);
        setupImage(imagePath);
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        if (mImageView != null)
        {
            mImageView.setImageBitmap(bm);
        }
    }

    @Override
    public void setIconResource(int resId)
    {
        if (mImageView == null)
        {
            initializeComponent();
        }
        mImageView.setImageResource(resId);
    }

    /** The click listener is kept, so that removeOnClickListener can be undone. */
    @Override
    public void setOnClickListener(OnClickListener listener)
    {
        mClickListener = listener;
        super.setOnClickListener(listener);
    }

    protected void resetOnClickListener()
    {
        super.setOnClickListener(mClickListener);
        setClickable(mClickListener != null);
    }

    protected void removeOnClickListener()
    {
        super.setOnClickListener(null);
        setClickable(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if (bForceHeightWidth && mWidth > 0 && mHeight > 0)
        {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
