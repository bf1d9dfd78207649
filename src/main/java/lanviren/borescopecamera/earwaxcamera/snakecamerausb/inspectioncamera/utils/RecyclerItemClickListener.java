/*
 * A GestureDetector receives every touch the RecyclerView lets this listener intercept. Its
 * single-tap-up and long-press callbacks find the row under the touch point and report that row's
 * adapter position.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap and a long press on a RecyclerView row, with the row's adapter position. Touches
 * are not consumed, so the row's own click listeners (a play button, say) still get their clicks.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * May be null; report then ignores every gesture.
     */
    private final OnItemClickListener mListener;
    private final GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                report(recyclerView, e, false);
                // True only tells the detector the tap was handled; it does not consume the
                // RecyclerView's touch.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                report(recyclerView, e, true);
            }
        });
    }

    private void report(RecyclerView recyclerView, MotionEvent e, boolean longPress) {
        // A touch in a gap between rows, or below the last row, finds no child and is ignored.
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || mListener == null) {
            return;
        }
        int position = recyclerView.getChildAdapterPosition(child);
        // A row that is being removed, or that sits under pending adapter changes, has no adapter
        // position and is skipped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (longPress) {
            mListener.onItemLongClick(child, position);
        } else {
            mListener.onItemClick(child, position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
        // Returning false leaves every event with the RecyclerView and its rows, which is also why
        // onTouchEvent here is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
