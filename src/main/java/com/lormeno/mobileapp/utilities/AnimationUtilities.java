package com.lormeno.mobileapp.utilities;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The views' transitions.
 */
public class AnimationUtilities
{
    private static final int CROSS_FADE_MS = 200;

    /** Fragments change without their transitions while set. */
    public static boolean sDisableFragmentAnimations;

    /** Fades the one view in and the other out. */
    public static void crossFade(View fadeIn, View fadeOut)
    {
        fadeIn.setAlpha(0f);
        fadeIn.setVisibility(View.VISIBLE);
        fadeIn.animate().alpha(1f).setDuration(CROSS_FADE_MS).setListener(null);
        fadeOut.animate().alpha(0f).setDuration(CROSS_FADE_MS).withEndAction(() -> fadeOut.setVisibility(View.GONE));
    }

    /** A transition that shows nothing. */
    public static Animation disableTransitionAnimation()
    {
        Animation none = new AlphaAnimation(1f, 1f);
        none.setDuration(0);
        return none;
    }
}
