/*
 * Shows a content module's items as swipeable pages. newInstance packs the id, mboid and size into
 * the arguments. onCreateView builds the pager at that size and starts a ModuleLoader for the id,
 * with this fragment as its listener. The pager has no adapter, and so shows nothing, until
 * onModuleLoaderComplete reads the items of the mboid's table and hands them to an adapter that
 * builds each page from its title and description. A loader error is only logged, and the pager
 * stays empty.
 */
package com.lormeno.mobileapp.components.carousel;

import android.content.ContentValues;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.launchedmodules.CurrentModule;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.util.ArrayList;

/**
 * A carousel of a content module's items, one at a time, each its title over its description; the
 * user swipes to the next. The module (id, mboid) is loaded as the app loads it; width and height
 * are fractions of the usable screen.
 */
public class CarouselModule extends Fragment implements OnModuleLoaderStateChange
{
    private static final String KEY_ID = "key_carousel_id";
    private static final String KEY_MBOID = "key_carousel_mboid";
    private static final String KEY_CONFIG_URL = "key_carousel_config_url";
    private static final String KEY_WIDTH = "key_carousel_width";
    private static final String KEY_HEIGHT = "key_carousel_height";

    private ViewPager mPager;
    private ArrayList<ContentValues> mItems = new ArrayList<>();

    /**
     * Width and height are fractions of the usable screen: 0.5 and 0.25 make the pager half the
     * usable width and a quarter of the usable height.
     */
    public static CarouselModule newInstance(String id, String mboid, String configUrl, double width, double height)
    {
        CarouselModule module = new CarouselModule();
        Bundle args = new Bundle();
        args.putString(KEY_ID, id);
        args.putString(KEY_MBOID, mboid);
        args.putString(KEY_CONFIG_URL, configUrl);
        args.putDouble(KEY_WIDTH, width);
        args.putDouble(KEY_HEIGHT, height);
        module.setArguments(args);
        return module;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mPager = new ViewPager(getActivity());
        // The pager is built in code rather than from a layout, so it has no id of its own;
        // AppUtility supplies one.
        mPager.setId(AppUtility.getValidViewId(getActivity()));
        mPager.setBackgroundColor(Color.parseColor("#EEF3F8"));
        // The products are cast to int, so 0.5 of a usable width of 1081 gives 540.
        mPager.setLayoutParams(new ViewGroup.LayoutParams((int) (AppConstants.USABLE_WIDTH * getArguments().getDouble(KEY_WIDTH)),
                (int) (AppConstants.USABLE_HEIGHT * getArguments().getDouble(KEY_HEIGHT))));
        // The cast needs the fragment to sit in a SmartModuleActivity.
        ModuleLoader loader = new ModuleLoader((SmartModuleActivity) getActivity());
        loader.setStateChangeListener(this);
        loader.start(getArguments().getString(KEY_ID), false, true, CurrentModule.LAUNCHED_FROM_OTHER);
        return mPager;
    }

    @Override
    public void onModuleLoaderComplete(Fragment moduleFragment)
    {
        // The fragment can be detached by the time the loader finishes, and without an activity
        // there is no context for the table, so the result is dropped.
        if (getActivity() == null)
        {
            return; // gone before its module came
        }
        // The loaded fragment is not used; the items come from the table of the mboid, not from
        // the id the loader started with.
        mItems = new FlexModuleDataTable(getActivity(), getArguments().getString(KEY_MBOID)).getItems();
        DebugLog.d("items=" + mItems.size());
        mPager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                // An empty list gives a pager with no pages to swipe.
                return mItems.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object)
            {
                // Each page view is its own key object, because instantiateItem returns the view
                // it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                LinearLayout page = new LinearLayout(container.getContext());
                page.setOrientation(LinearLayout.VERTICAL);
                // The padding is in raw pixels, not density-independent units.
                page.setPadding(32, 24, 32, 24);
                TextView title = new TextView(container.getContext());
                // A row without a title or description gives null here, and that text shows empty.
                title.setText(mItems.get(position).getAsString("title"));
                title.setTextSize(18);
                title.setTypeface(Typeface.DEFAULT_BOLD);
                title.setTextColor(Color.parseColor("#1F4E79"));
                TextView description = new TextView(container.getContext());
                description.setText(mItems.get(position).getAsString("description"));
                description.setTextColor(Color.parseColor("#202020"));
                page.addView(title);
                page.addView(description);
                // The page has to be added to the container here, because the pager does not add
                // it itself.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // Pages the pager drops are removed, so only the pages it keeps near the current
                // one stay in the container.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public void onModuleLoaderError(int errorCode)
    {
        DebugLog.d(ModuleLoader.getMsgString(errorCode));
    }

    /**
     * The carousel needs only the completion and error callbacks, so the other steps do nothing.
     */
    @Override
    public void onModuleLoaderStart()
    {
    }

    @Override
    public void onModulePermissionsGranted()
    {
    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData)
    {
    }

    @Override
    public void onModuleContentTableReady()
    {
    }

    @Override
    public void onModuleContentReady()
    {
    }
}
