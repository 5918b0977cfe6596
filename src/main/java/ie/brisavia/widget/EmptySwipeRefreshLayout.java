package ie.brisavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class EmptySwipeRefreshLayout extends SwipeRefreshLayout {

    public EmptySwipeRefreshLayout(Context context) {
        super(context);
    }

    public EmptySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        // when the direct child is a container, check the scrollable view nested inside it
        if(getChildAt(0) instanceof ViewGroup) {
            ViewGroup child = (ViewGroup) getChildAt(0);
            // The container must hold at least two children. Index 1 is checked first, and index 0
            // is used only when index 1 is GONE.
            View firstChild = child.getChildAt(1);
            // if the second nested view is gone, fall back to the first one
            if(firstChild.getVisibility() == GONE)
                firstChild = child.getChildAt(0);
            // check if child List can scroll up
            return ViewCompat.canScrollVertically(firstChild, -1);
        }
        else {
            // default behaviour
            return super.canChildScrollUp();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the superclass is logged, and the event is not
        // intercepted, so it stays with the children.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }
}
