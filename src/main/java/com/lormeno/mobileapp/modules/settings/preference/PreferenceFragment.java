/*
 * Shows android.preference screens inside a support Fragment by driving a PreferenceManager whose
 * constructor and most methods are reached through reflection with setAccessible. onCreate builds
 * the manager; onCreateView makes the ListView and binds whatever screen the manager already
 * holds; addPreferencesFromResource inflates more preferences into that screen and rebinds when
 * the manager reports a change; onDestroy lets the manager run its destroy step. Any reflective
 * failure is rethrown as an IllegalStateException, so a platform whose PreferenceManager lacks
 * these members fails at the first such call.
 */
package com.lormeno.mobileapp.modules.settings.preference;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * A support Fragment that shows android.preference screens in a list. The platform builds such
 * screens only for its own PreferenceFragment; its PreferenceManager calls are reached here by
 * reflection.
 */
public class PreferenceFragment extends Fragment
{
    /**
     * Passed to the PreferenceManager constructor as its first request code.
     */
    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager mPreferenceManager;
    private ListView mList;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            // getActivity() is set here because onCreate runs after the fragment is attached.
            mPreferenceManager = constructor.newInstance(getActivity(), FIRST_REQUEST_CODE);
        } catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mList = new ListView(getActivity());
        mList.setId(android.R.id.list);
        // Binding here as well as after each resource lets preferences added before the view
        // exists appear once the list is made.
        bindPreferences();
        return mList;
    }

    @Override
    public void onDestroy()
    {
        call("dispatchActivityDestroy", new Class<?>[0]);
        super.onDestroy();
    }

    /** Adds the screen's preferences to the ones shown. */
    public void addPreferencesFromResource(int preferencesResId)
    {
        // The current screen is passed as the root, so it is null on the first call and later
        // calls add to the same screen.
        PreferenceScreen screen = (PreferenceScreen) call("inflateFromResource",
                new Class<?>[] { Context.class, int.class, PreferenceScreen.class },
                getActivity(), preferencesResId, getPreferenceScreen());
        // setPreferences returns true only when the manager's screen changed, and only then is the
        // list rebound.
        if ((Boolean) call("setPreferences", new Class<?>[] { PreferenceScreen.class }, screen))
        {
            bindPreferences();
        }
    }

    public Preference findPreference(CharSequence key)
    {
        return mPreferenceManager.findPreference(key);
    }

    public PreferenceScreen getPreferenceScreen()
    {
        return (PreferenceScreen) call("getPreferenceScreen", new Class<?>[0]);
    }

    private void bindPreferences()
    {
        PreferenceScreen screen = getPreferenceScreen();
        // There is no screen before any resource is added and no list before onCreateView, so
        // either can be null.
        if (screen != null && mList != null)
        {
            screen.bind(mList);
        }
    }

    private Object call(String name, Class<?>[] types, Object... args)
    {
        try
        {
            // getDeclaredMethod matches only methods PreferenceManager itself declares, with
            // exactly these parameter types.
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(mPreferenceManager, args);
        } catch (ReflectiveOperationException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
