package com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.R;

/**
 * Hands an item to the apps that share text: the arguments' name as the subject, and its caption,
 * description, link and image as the text; then goes.
 */
public class SharingModule extends Fragment
{
    @Override
    public void onStart()
    {
        super.onStart();
        Bundle args = getArguments();
        StringBuilder text = new StringBuilder();
        for (String key : new String[] { "caption", "description", "link", "image" })
        {
            if (args.getString(key) != null)
            {
                text.append(text.length() > 0 ? "\n" : "").append(args.getString(key));
            }
        }
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, args.getString("name"))
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(share, getString(R.string.options_menu_item_Share)));
        getFragmentManager().beginTransaction().remove(this).commit();
    }
}
