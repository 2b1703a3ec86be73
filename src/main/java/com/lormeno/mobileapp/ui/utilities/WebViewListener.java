package com.lormeno.mobileapp.ui.utilities;

/**
 * Listens to a view that shows web content (ViewInterface.setWebViewListener).
 */
public interface WebViewListener
{
}
