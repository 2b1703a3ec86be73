package com.lormeno.mobileapp.modules;

import android.support.v4.app.Fragment;

/**
 * Base of the fragments that the activity shows as modules.
 */
public class FragmentBase extends Fragment
{
}
