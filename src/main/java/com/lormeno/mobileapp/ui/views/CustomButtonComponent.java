/*
 * A TextComponent-based button that lays an overlay view over its content to show pressed,
 * disabled and normal states. init forces the size and installs a touch listener that swaps the
 * background while the button is pressed or hovered. initializeComponent creates the overlay once
 * and clears it. setComponentEnabled switches the touch listener, the click listener and the
 * appearance together: opt-in submit buttons fade by alpha, and the others get a tinted overlay.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class CustomButtonComponent extends TextComponent {

    // Theme
    protected View mOverlayView;
    protected boolean mEnabled;
    /**
     * Amount passed to ComponentUtilities.changeColor to derive a pressed colour from the
     * background when no selected colour is themed.
     */
    public static final double FRACTION = 0.25;
    /**
     * Overlay colour that setActive shows on disabled buttons other than btn_optin_submit.
     */
    public static final int BUTTON_DISABLED_COLOR = 1521200043;

    public CustomButtonComponent(Context context, int posX, int posY, int width, int height) {
        super(context, posX, posY, width, height);
    }

    public CustomButtonComponent(Context context, String dataType) {
        super(context, dataType);
    }

    public CustomButtonComponent(Context context, String componentType, String moduleId, int defaultWidth, int defaultHeight) {
        super(context, componentType, moduleId, defaultWidth, defaultHeight);
    }

    public CustomButtonComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButtonComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initializeComponent() {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "initializeComponent()", "---");
        }
        super.initializeComponent();
        // The overlay is created only once, so repeated initializeComponent calls never stack
        // overlays. MATCH_PARENT plus bringChildToFront lets its colour cover the text and the
        // image.
        if(mOverlayView == null) {
            mOverlayView = new View(mContext);
            FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(mOverlayView, lParams);
            bringChildToFront(mOverlayView);
        }
        // The overlay uses the same padding as the content, so the tint covers the same area.
        mOverlayView.setPadding(mHorizontalPadding, mVerticalPadding, mHorizontalPadding, mVerticalPadding);
        resetButtonOverlay();
    }

    @Override
    protected void init() {
        // Forces the component to use its set width and height, and starts with press feedback on.
        bForceHeightWidth = true;
        setupOnTouchListener(true);
    }

    private void resetButtonOverlay() {
        mOverlayView.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
    }

    private void setupOnTouchListener(boolean enable)
    {
        if( enable ) {
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Press, move and hover actions show the selected colour or a derived one. Any
                    // other action, such as ACTION_UP or ACTION_CANCEL, restores the normal
                    // background.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_HOVER_MOVE:
                        case MotionEvent.ACTION_HOVER_ENTER:
                        case MotionEvent.ACTION_HOVER_EXIT:
                            if(mBackgroundColorSelected != 0 && mBackgroundColorSelected != 0)
                            {
                                setupBackground(mBackgroundColorSelected);
                            } else {
                                setupBackground(ComponentUtilities.changeColor(mBackgroundColor, FRACTION, false));
                            }
                            break;
                        default:
                            setupBackground(mBackgroundColor);
                    }
                    // Returning false leaves the event unconsumed, so click handling still runs.
                    return false;
                }
            });
        } else {
            // Removing the listener means a disabled button gives no press feedback.
            setOnTouchListener(null);
        }
    }

    protected void setTextGravity()
    {
        if (DebugLog.isInDebugMode())
        {
            DebugLog.v("+++", "setTextGravity()", "---");
        }

        // Before initialization there may be no text view, and alignment is then skipped.
        if(mTextView != null) {
            int txtGravity = ComponentUtilities.convertTextAlignment(mTextAlignment, true);
            mTextView.setGravity(txtGravity);
        }
    }

    @Override
    protected void updateComponentData(Object data) {
        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "updateComponentData()", data, "---");
        }
        // The final setText dereferences mTextView, so initialization runs first when it is
        // missing.
        if(mTextView == null) {
            initializeComponent();
        }
        String text = "";
        if (data instanceof String) {
            setComponentText((String) data);
            return;
        }

        if (data instanceof ConfigJsonBaseData) {
            text = getTextFromConfig((ConfigJsonBaseData) data);
        }

        mTextView.setText(text);
    }

    /**
     * mContentValue is updated only when display text exists, so getData reports config text but
     * never placeholder text.
     */
    protected String getTextFromConfig(ConfigJsonBaseData data) {
        String text = data.mDisplayText;
        if (TextUtils.isEmpty(text)) {
            text = data.mPlaceholderText;
        } else {
            mContentValue = data.mDisplayText;
        }
        return text;
    }

    protected void positionImage() {
        mImageView.resizeImage(mImageCrop);
    }

    @Override
    protected String getDisplayTextFromData(ConfigJsonBaseData data) {
        String text = super.getDisplayTextFromData(data);
        if(TextUtils.isEmpty(text)) {
            text = data.mLabel;
        }
        return text;
    }

    @Override
    public void setButtonSelected(boolean isSelected)
    {
        // Selection changes both the background and the text colour, so mTextView must already
        // exist.
        if(isSelected) {
            setupBackground(mBackgroundColorSelected);
            mTextView.setTextColor(mTextSelectedColor);
        }
        else {
            setupBackground(mBackgroundColor);
            mTextView.setTextColor(mTextColor);
        }
        setSelected(isSelected);
    }

    @Override
    public void clear() {
        // Not needed
    }

    @Override
    public void setComponentEnabled(boolean enabled) {
        if(DebugLog.isInDebugMode()) {
            DebugLog.v("+++", "setEnabled()", enabled, "---");
        }
        mEnabled = enabled;
        setupOnTouchListener(enabled);
        setActive(enabled);
        if(enabled) {
            resetOnClickListener();
        } else {
            removeOnClickListener();
        }
    }

    @Override
    public boolean isEnabled() {
        return mEnabled;
    }

    private void setActive(boolean on)
    {
        if(on) {
            // The type is matched case-insensitively against the enum name.
            if (ComponentConstants.ComponentType.btn_optin_submit.name().equalsIgnoreCase(mDataType)) {
                setAlpha(1.0f);
                if(mImageView != null) {
                    mImageView.setAlpha(1.0f);
                }
                if(mTextView != null){
                    mTextView.setAlpha(1.0f);
                }
            } else {
                resetButtonOverlay();
            }
        }
        else {
            if (ComponentConstants.ComponentType.btn_optin_submit.name().equalsIgnoreCase(mDataType)) {
                setAlpha(0.25f);
                if(mImageView != null) {
                    mImageView.setAlpha(0.25f);
                }
                if(mTextView != null){
                    mTextView.setAlpha(0.25f);
                }
            } else {
                // Other button types keep full opacity and show the disabled state through the
                // overlay colour instead.
                mOverlayView.setBackgroundColor(BUTTON_DISABLED_COLOR);
            }
        }
    }
}
