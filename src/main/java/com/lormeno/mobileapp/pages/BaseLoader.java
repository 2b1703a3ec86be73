package com.lormeno.mobileapp.pages;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.lormeno.mobileapp.activities.SmartModuleActivity;

/**
 * Base of the loaders that fetch a page's data off the main thread, for the activity that shows it.
 */
public abstract class BaseLoader extends AsyncTaskLoader<Object>
{
    protected final SmartModuleActivity mSmartModuleActivity;

    public BaseLoader(Context context)
    {
        super(context);
        mSmartModuleActivity = (SmartModuleActivity) context;
    }
}
