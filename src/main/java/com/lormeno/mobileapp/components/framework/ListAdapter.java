/*
 * Supplies the row views for the ListComponent's list, reusing recycled rows through a holder kept
 * in each row's tag. Each row is a RelativeLayout that holds a canvas view built from the
 * component configuration, with an overlay layered on top. The overlay takes clicks, long presses
 * and touches and passes them to the ListComponent with the row's position. On every getView call
 * the row is recoloured by parity, cleared and refilled from the item at that position, and the
 * overlay is tagged with a Bundle that carries the position as text.
 */
package com.lormeno.mobileapp.components.framework;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.fragments.ListRowViewHolder;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.ui.canvas.CanvasViewFactory;
import com.lormeno.mobileapp.ui.canvas.CanvasViewInterface;
import com.lormeno.mobileapp.ui.views.ViewInterface;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class ListAdapter extends BaseListAdapter<RESTHttpResponseFromJsonObject>
{
   public ListAdapter(ListComponent listComponent, ConfigRESTComponent configDataComponent)
   {
      super(listComponent, configDataComponent);
   }

   @Override
   public RESTHttpResponseFromJsonObject getItem(int position)
   {
      // Returns null when the list is null or empty. For a non-empty list the position must be
      // within range or get throws.
      return (mListItems != null && mListItems.size() > 0) ? mListItems.get(position) : null;
   }

   @Override
   public View getView(
         final int itemPosition,
         View convertView,
         ViewGroup parent)
   {
      DebugLog.method(DebugLog.METHOD_TRACE, itemPosition, convertView, parent);
      RESTHttpResponseFromJsonObject responseFromJsonObject = getItem(itemPosition);
      // The position as text: position 7 gives "7", which is later stored under "key_guid" on the
      // overlay.
      String elementID = "" + itemPosition;
      DebugLog.d(responseFromJsonObject);

      CanvasViewInterface rowLayout;
      RelativeLayout resultRow;
      RelativeLayout rowOverlay;
      // Even positions (0, 2, 4…) take the even colour and odd ones the odd colour, which gives
      // alternating stripes.
      int backgroundColor = (itemPosition % 2 == 0) ? mEvenRowBackgdColor : mOddRowBackgdColor;

      // row view holder pattern
      if (convertView == null)
      {
         resultRow = new RelativeLayout(mListComponent.getActivity());
         resultRow.setLayoutParams(mRowParams);

         // The canvas has a transparent background, so the row colour set on resultRow shows
         // through it.
         rowLayout = CanvasViewFactory.getView(
               mListComponent.getActivity(),
               mConfigurationDataComponent,
               AppConstants.USABLE_WIDTH,
               mRowHeight,
               new ColorDrawable(Color.TRANSPARENT),
               false);

         resultRow.addView(rowLayout.getView());

         rowOverlay = new RelativeLayout(mListComponent.getActivity());
         rowOverlay.setLayoutParams(mRowParams);
         rowOverlay.setBackgroundResource(R.drawable.list_item_raisedgradient);
         // The overlay is added after the canvas, so it draws above it and receives touches first.
         resultRow.addView(rowOverlay);

         // keep the row views for recycling
         ListRowViewHolder rowViewHolder = new ListRowViewHolder();
         rowViewHolder.mResultRow = resultRow;
         rowViewHolder.mRowLayout = rowLayout;
         rowViewHolder.mRowOverlay = rowOverlay;
         resultRow.setTag(rowViewHolder);
      }
      else // recycled view
      {
         // Recycled rows were created by the branch above, so their tag is always the
         // ListRowViewHolder set there.
         ListRowViewHolder rowHolder = (ListRowViewHolder) convertView.getTag();
         resultRow = rowHolder.mResultRow;
         rowLayout = rowHolder.mRowLayout;
         rowOverlay = rowHolder.mRowOverlay;
      }

      final ListView parentList = (ListView) parent;
      // Listeners are reassigned on every call because a recycled overlay would otherwise keep the
      // captured position of the row it last showed.
      rowOverlay.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            ListAdapter.this.mListComponent.onListItemClick(parentList, v, itemPosition, v.getId());
            v.setBackgroundResource(R.drawable.subtlepressedgradient);
         }
      });

      final CanvasViewInterface layout = rowLayout;
      rowOverlay.setOnLongClickListener(new View.OnLongClickListener()
      {
         @Override
         public boolean onLongClick(View v)
         {
            // Passes the canvas view rather than the overlay, so ListComponent stores the row's
            // content view as its selected view.
            ListAdapter.this.mListComponent.onListItemLongPress(parentList, layout.getView(), itemPosition, v.getId());
            v.setBackgroundResource(R.drawable.subtlepressedgradient);
            // Consumed, so lifting the finger doesn't click the row as well.
            return true;
         }
      });

      // Returning false lets events go on to the click and long-click handling. DOWN and MOVE show
      // the pressed gradient, and any other action, such as UP or CANCEL, restores the raised one.
      rowOverlay.setOnTouchListener(new View.OnTouchListener()
      {
         @Override
         public boolean onTouch(View v, MotionEvent event)
         {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
            {
               v.setBackgroundResource(R.drawable.subtlepressedgradient);
            }
            else
            {
               v.setBackgroundResource(R.drawable.list_item_raisedgradient);
            }
            return false;
         }
      });

      RelativeLayout childContainer = rowLayout.getChildContainer();
      // A view tagged "check_box" that implements ViewInterface has its inner view removed, but
      // only when it is a direct child of the container.
      View checkBox = childContainer.findViewWithTag("check_box");
      if (checkBox instanceof ViewInterface)
      {
         View v = ((ViewInterface)checkBox).getView();
         if(v.getParent() == childContainer)
         {
            childContainer.removeView(v);
         }
      }

      resultRow.setBackgroundColor(backgroundColor);
      // Defaults and content are reset first, so a recycled row whose item is null shows no values
      // from its previous item.
      rowLayout.setDefaultValues(null);
      rowLayout.clearContentValues();
      if (responseFromJsonObject != null)
      {
         rowLayout.setValues(responseFromJsonObject);
      }
      // bind the elementID to the RelativeLayout overlay on top of layout
      Bundle b = new Bundle();
      b.putString("key_guid", elementID);
      rowOverlay.setTag(b);

      return resultRow;
   }
}
