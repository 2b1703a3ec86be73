package com.lormeno.mobileapp.components.framework;

import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTActionTriggers;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.ui.views.ComponentConstants;

/**
 * A component of a REST page: a fragment that a page host configures, places and sends events to.
 */
public interface Component
{
    /** Before the component is created. */
    void setConfiguration(ConfigRESTComponent componentConfig);

    void setArguments(Bundle args);

    Fragment getFragment();

    FragmentActivity getActivity();

    String getComponentId();

    void onEventMainThread(ComponentEvent componentEvent);

    void loadData();

    void startLoading();

    void stopLoading();

    void showEmptyView();

    void showComponentView();

    void reset();

    void processDeleteAction();

    void performClickAction(ComponentConstants.ComponentType componentType, ConfigRESTActionTriggers actionTriggers);

    /** The values of the component's item (or inputs). */
    ContentValues getContentValues();

    ContentValues getArgumentContentValues();

    View getCanvas();
}
