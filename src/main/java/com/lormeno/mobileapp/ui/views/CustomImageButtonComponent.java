/*
 * A CustomButtonComponent whose press feedback switches to a selected background image when one is
 * configured, and otherwise tints the overlay. Its init replaces the parent's init entirely and
 * installs only this listener; bForceHeightWidth is not set here. Releasing or cancelling clears
 * the overlay and restores the normal background and image.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomImageButtonComponent extends CustomButtonComponent {
    /**
     * -1 means the translucent selected colour has not been computed yet.
     */
    private int mSelectedColor = -1;

    public CustomImageButtonComponent(Context context, int posX, int posY, int width, int height) {
        super(context, posX, posY, width, height);
    }

    public CustomImageButtonComponent(Context context, String dataType) {
        super(context, dataType);
    }

    public CustomImageButtonComponent(Context context, String componentType, String moduleId, int defaultWidth, int defaultHeight) {
        super(context, componentType, moduleId, defaultWidth, defaultHeight);
    }

    public CustomImageButtonComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageButtonComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void init() {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                    case MotionEvent.ACTION_HOVER_ENTER:
                    case MotionEvent.ACTION_HOVER_EXIT:
                        // A selected image URL takes priority over any colour tint.
                        if (!TextUtils.isEmpty(mImageBackgroundSelectedUrl)) {
                            setupImage(mImageBackgroundSelectedUrl);
                        } else {
                            if (mBackgroundColorSelected == 0) {
                                if (mOverlayView != null)  {
                                    // Packs alpha, red, green and blue into one ARGB int using
                                    // shifts.
                                    int overlayColor = 51 << 24 | 148 << 16 | 148 << 8 | 148;
                                    mOverlayView.setBackgroundColor(overlayColor); // 20% gray
                                }
                            } else {
                                if (mOverlayView != null) {
                                    // Once computed with alpha 33 the value is positive, so later
                                    // presses reuse the cached colour.
                                    if(mSelectedColor <= 0) {
                                        // Keeps the RGB channels of the selected colour and pairs
                                        // them with a low alpha, so the overlay is a translucent
                                        // version of that colour.
                                        int red = mBackgroundColorSelected >> 16 & 0xFF;
                                        int green = (mBackgroundColorSelected >> 8) & 0xFF;
                                        int blue = mBackgroundColorSelected & 0xFF;
                                        mSelectedColor = Color.argb(33, red, green, blue);// 13%
                                    }
                                    mOverlayView.setBackgroundColor(mSelectedColor);
                                }
                            }
                        }
                        break;
                    // Every action other than press, move or hover resets the overlay, the
                    // background and the normal image.
                    default:
                        if (mOverlayView != null) {
                            mOverlayView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        setupBackground(mBackgroundColor);
                        setupImage(mImageBackgroundUrl);
                }
                // Returning false lets the click listener still receive the touch.
                return false;
            }
        });
    }

    @Override
    protected void positionImage() {
        mImageView.resizeImage(mImageCrop);
    }
}
