package com.lormeno.mobileapp.fragments;

import android.widget.RelativeLayout;

import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;

/**
 * The views of a list row, kept for its reuse: the row, its canvas and the overlay that takes its
 * touches.
 */
public class ListRowViewHolder
{
    public RelativeLayout mResultRow;
    public CanvasViewInterface mRowLayout;
    public RelativeLayout mRowOverlay;
}
