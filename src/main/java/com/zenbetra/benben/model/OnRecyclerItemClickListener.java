/*
 * Turns raw touch events on a RecyclerView into item tap and long-press callbacks by feeding them
 * to a gesture detector. Subclasses implement onItemClick and onItemLongClick. The inner listener
 * finds the child view under the touch point and passes its view holder to the matching callback.
 */
package com.zenbetra.benben.model;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener  {

    /**
     * Built once in the constructor from the RecyclerView's context, so it keeps gesture state
     * across the whole event stream it is fed.
     */
    private GestureDetectorCompat mGestureDetector;
    private RecyclerView recyclerView;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);


    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    /**
     * Each event passes through the detector here, but returning false leaves scrolling and
     * flinging to the RecyclerView. Because of that false, RecyclerView never routes the rest of
     * the gesture to onTouchEvent below.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Coordinates are relative to the RecyclerView. A tap on empty space finds no child
            // and fires nothing, yet still returns true.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemClick(vh);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Uses the same lookup as taps, and reports nothing when no child lies under the
            // press.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(child);
                onItemLongClick(vh);
            }
        }


    }
}
