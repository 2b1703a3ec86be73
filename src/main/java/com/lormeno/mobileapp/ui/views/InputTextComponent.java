/*
 * A single-line EditText takes the place of TextComponent's text view and is always aligned left
 * and centred vertically. Its value is read straight from the typed text, so getData and clear act
 * on the field rather than on the stored content value.
 */
package com.lormeno.mobileapp.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;

/**
 * A text input: its value is what the user typed, the config's placeholder its hint.
 */
public class InputTextComponent extends TextComponent
{
    public InputTextComponent(Context context, String componentType, String moduleId, int defaultWidth, int defaultHeight)
    {
        super(context, componentType, moduleId, defaultWidth, defaultHeight);
    }

    @Override
    protected TextView createTextView()
    {
        EditText editText = new EditText(mContext);
        editText.setSingleLine(true);
        return editText;
    }

    @Override
    protected void setTextGravity()
    {
        // The theme's alignment is ignored.
        mTextView.setGravity(ComponentUtilities.convertTextAlignment(ComponentConstants.TextAlignment.left, true));
    }

    /** Shows the value given; a config gives the hint and the default value. */
    @Override
    protected void updateComponentData(Object data)
    {
        if (mTextView == null)
        {
            initializeComponent();
        }
        if (data instanceof ConfigJsonBaseData)
        {
            // ViewComponent.setData has already copied the placeholder and default value from this
            // config; without a placeholder, the label becomes the hint.
            mTextView.setHint(TextUtils.isEmpty(mPlaceholderText) ? ((ConfigJsonBaseData) data).mLabel : mPlaceholderText);
            mTextView.setText(mDefaultValue);
        } else if (data instanceof String)
        {
            mTextView.setText((String) data);
        }
    }

    @Override
    public String getData()
    {
        // Before the field exists the value is empty.
        return (mTextView != null) ? mTextView.getText().toString() : "";
    }

    @Override
    public void clear()
    {
        if (mTextView != null)
        {
            mTextView.setText("");
        }
    }
}
