package com.lormeno.mobileapp.modules.dcm.views.augmentedreality;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.managers.ConfigManager;
import com.lormeno.mobileapp.modules.FragmentBase;
import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom.rotate.ZoomableRotateView;

import java.io.File;

/**
 * An item's overlay image, which the user pans with one finger and zooms and turns with two. The
 * image comes through ConfigManager.loadOverlayImage, which keeps it in the cache (cacheDir/overlay,
 * named by the url's hash) after the first load.
 */
public class OverlayImageFragment extends FragmentBase
{
    private static final String KEY_URL = "key_overlay_url";

    private ZoomableRotateView mImageView;

    public static OverlayImageFragment newInstance(String url)
    {
        OverlayImageFragment fragment = new OverlayImageFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /** The folder of the cached overlay images. */
    public static File getCacheDir(Context context)
    {
        File dir = new File(context.getCacheDir(), "overlay");
        dir.mkdirs();
        return dir;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mImageView = new ZoomableRotateView(getActivity());
        final Context context = getActivity().getApplicationContext();
        final String url = getArguments().getString(KEY_URL);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File dir = getCacheDir(context);
            ConfigManager.loadOverlayImage(context, url, dir.getPath());
            final Bitmap bitmap = BitmapFactory.decodeFile(new File(dir, String.valueOf(url.hashCode())).getPath());
            main.post(() -> {
                mImageView.setBitmap(bitmap);
                mImageView.invalidate();
            });
        }).start();
        return mImageView;
    }
}
