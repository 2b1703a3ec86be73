/*
 * Builds a RelativeLayout from an array of view configs: ViewFactory makes each view, the view
 * gets its data, theme and action triggers, sits at margins scaled from its theme's position, and
 * goes into two parallel lists. Later calls walk those lists by index. setValues fills views from
 * a response by their rest mappings. The content-value methods read and write only the text
 * inputs, under keys from getKey, and the field-key methods match any view by the key it reports.
 * With scrollable the canvas sits inside a ScrollView, and getView returns that ScrollView.
 */
package com.lormeno.mobileapp.ui.canvas;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lormeno.mobileapp.components.httpRequest.restHttp.RESTHttpUtils;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.DisplayFieldData;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.ConfigJsonChildData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTView;
import com.lormeno.mobileapp.ui.views.CarouselComponent;
import com.lormeno.mobileapp.ui.views.InputTextComponent;
import com.lormeno.mobileapp.ui.views.ViewFactory;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.AppUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out configured views on a canvas of a given size: each view's theme gives its size and
 * place as fractions of the canvas.
 */
public class CanvasView extends RelativeLayout implements CanvasViewInterface
{
    /**
     * Views and configs are only added together, so index i in mViews belongs to index i in
     * mViewConfigs, and every index-based method below relies on this.
     */
    private final List<ViewInterface> mViews = new ArrayList<>();
    private final List<ConfigRESTView> mViewConfigs = new ArrayList<>();
    private final View mView;
    /**
     * Once set, resetContentValues takes every input's default from here instead of from its
     * config.
     */
    private ContentValues mDefaultValues;
    private RESTHttpResponseFromJsonObject mListItemMapper;

    /**
     * pageValues fill the views whose mapping passes a page value through ("@name"); scrollable
     * puts the canvas in a scroll view.
     */
    public CanvasView(Context context, String moduleId, ConfigRESTView[] viewConfigs, ContentValues pageValues,
                      int width, int height, Drawable background, boolean scrollable)
    {
        super(context);
        setBackground(background);
        // The height is only a minimum, so a scrollable canvas can grow past it with its content.
        setMinimumHeight(height);
        // A null array gives an empty canvas.
        for (ConfigRESTView config : (viewConfigs != null) ? viewConfigs : new ConfigRESTView[0])
        {
            // A config without base data gets no view. A null from ViewFactory is skipped too,
            // before either list is touched, which keeps the lists parallel.
            ViewInterface view = (config.base != null)
                    ? ViewFactory.getView(context, config.base.mDataType, moduleId, width, height, true) : null;
            if (view == null)
            {
                continue;
            }
            // The data goes in before the theme, and setTheme then scales the view's current size
            // by the theme's fractions.
            view.setData(config.base);
            view.setTheme(config.theme);
            view.setActionTriggers(config.actionTriggers);
            if (view instanceof CarouselComponent)
            {
                // the module it shows
                view.setData(new ConfigJsonChildData(config.getJsonObject(), false));
            }
            // base is non-null here, because only a config with base data gets a view; a null
            // value leaves the config's data showing.
            String value = RESTHttpUtils.getValueForVariableWithPrefix(config.base.mRestMapping, pageValues);
            if (value != null)
            {
                view.setData(value);
            }
            // The size is the one the view reports after setTheme, not the canvas's size.
            LayoutParams params = new LayoutParams(view.getComponentWidth(), view.getComponentHeight());
            if (config.theme != null)
            {
                // Positions are fractions of the canvas: positionX 0.25 on a width of 400 gives a
                // left margin of 100. Without a theme the view sits at the top left.
                params.leftMargin = (int) (config.theme.positionX * width);
                params.topMargin = (int) (config.theme.positionY * height);
            }
            addView(view.getView(), params);
            mViews.add(view);
            mViewConfigs.add(config);
        }
        if (scrollable)
        {
            ScrollView scrollView = new ScrollView(context);
            // The scroll view is as wide as the canvas and wraps its height.
            scrollView.addView(this, new ScrollView.LayoutParams(width, ScrollView.LayoutParams.WRAP_CONTENT));
            mView = scrollView;
        } else
        {
            setLayoutParams(new LayoutParams(width, height));
            mView = this;
        }
    }

    @Override
    public View getView()
    {
        return mView;
    }

    @Override
    public View getCanvas()
    {
        return this;
    }

    @Override
    public RelativeLayout getChildContainer()
    {
        return this;
    }

    /** Every view that isn't an input is a button of the canvas. */
    @Override
    public void setButtonListeners(OnClickListener listener)
    {
        for (ViewInterface view : mViews)
        {
            // Text inputs keep their own touch handling; labels and every other view get the
            // listener.
            if (!(view instanceof InputTextComponent))
            {
                view.getView().setOnClickListener(listener);
            }
        }
    }

    @Override
    public void setValues(RESTHttpResponseFromJsonObject listItemMapper)
    {
        mListItemMapper = listItemMapper;
        for (int i = 0; i < mViews.size(); i++)
        {
            String mapping = mViewConfigs.get(i).base.mRestMapping;
            // Views with no mapping, and pass-through mappings filled in the constructor, are left
            // as they are.
            if (!AppUtility.isValidString(mapping) || RESTHttpUtils.isPassThroughRestMapping(mapping))
            {
                continue;
            }
            DisplayFieldData field = listItemMapper.getDisplayFieldData(RESTHttpUtils.getRelativeRestMapping(mapping));
            // A display field found by the relative mapping wins. Otherwise the value comes from
            // the response's field values by the full mapping, and a null from both leaves the
            // view unchanged.
            String value = (field != null) ? field.displayValue
                    : RESTHttpUtils.getUrlArgValueByRestMapping(mapping, listItemMapper.getFieldsContentValues());
            if (value != null)
            {
                mViews.get(i).setData(value);
            }
        }
    }

    @Override
    public RESTHttpResponseFromJsonObject getListItemMapper()
    {
        return mListItemMapper;
    }

    @Override
    public ContentValues getContentValues()
    {
        ContentValues values = new ContentValues();
        for (int i = 0; i < mViews.size(); i++)
        {
            if (mViews.get(i) instanceof InputTextComponent)
            {
                // When two inputs share a key, the later one's value stays, since put replaces.
                values.put(getKey(i), mViews.get(i).getData());
            }
        }
        return values;
    }

    @Override
    public void setContentValues(ContentValues values, boolean clearMissing)
    {
        for (int i = 0; i < mViews.size(); i++)
        {
            if (mViews.get(i) instanceof InputTextComponent)
            {
                // An input whose key is absent keeps its text unless clearMissing is set.
                if (values.containsKey(getKey(i)))
                {
                    mViews.get(i).setData(values.getAsString(getKey(i)));
                } else if (clearMissing)
                {
                    mViews.get(i).clear();
                }
            }
        }
    }

    @Override
    public void clearContentValues()
    {
        setContentValues(new ContentValues(), true);
    }

    @Override
    public void resetContentValues()
    {
        for (int i = 0; i < mViews.size(); i++)
        {
            if (mViews.get(i) instanceof InputTextComponent)
            {
                String key = getKey(i);
                // Once defaults are set they are the only source: a key missing from them empties
                // the input rather than using the config's default.
                String value = (mDefaultValues != null) ? mDefaultValues.getAsString(key)
                        : mViewConfigs.get(i).base.mDefaultValue;
                mViews.get(i).setData((value != null) ? value : "");
            }
        }
    }

    @Override
    public void setDefaultValues(ContentValues defaultValues)
    {
        mDefaultValues = defaultValues;
    }

    @Override
    public boolean requiredFieldsReady()
    {
        for (ViewInterface view : mViews)
        {
            // Stops at the first view that isn't ready; an empty canvas counts as ready.
            if (!view.dataReady())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public ContentValues getJumioContentValues()
    {
        ContentValues values = new ContentValues();
        for (ViewInterface view : mViews)
        {
            // Any view with a field key takes part, not only inputs; a repeated key keeps the
            // later view's value.
            if (AppUtility.isValidString(view.getJumioFieldKey()))
            {
                values.put(view.getJumioFieldKey(), view.getData());
            }
        }
        return values;
    }

    @Override
    public void setJumioValues(ContentValues jumioValues)
    {
        for (ViewInterface view : mViews)
        {
            String key = view.getJumioFieldKey();
            if (AppUtility.isValidString(key) && jumioValues.containsKey(key))
            {
                view.setData(jumioValues.getAsString(key));
            }
        }
    }

    /** The view's column name, else its rest mapping's key ("$.name" gives "name"). */
    private String getKey(int index)
    {
        // A column name from the config wins over the rest mapping.
        String column = mViews.get(index).getColumnName();
        if (AppUtility.isValidString(column))
        {
            return column;
        }
        String mapping = RESTHttpUtils.getRelativeRestMapping(mViewConfigs.get(index).base.mRestMapping);
        if (mapping == null)
        {
            // With neither a column name nor a mapping, the position is the key, so the fourth
            // view gets "3".
            return String.valueOf(index);
        }
        // "$.name" gives "name", and a pass-through mapping loses its first character; any other
        // mapping stays whole.
        return mapping.startsWith("$.") ? mapping.substring(2)
                : RESTHttpUtils.isPassThroughRestMapping(mapping) ? mapping.substring(1) : mapping;
    }
}
