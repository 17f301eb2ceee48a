/*
 * Stand-in for the support library's SwipeRefreshLayout, repackaged under "qd." (no registry serves that
 * build): a FrameLayout around one scrolling child. Pulling down while the child is at its top, further than
 * a threshold, shows the spinner and calls the OnRefreshListener; setRefreshing(false) hides the spinner.
 */
package qd.android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    /** Hears a pull to refresh. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int touchSlop;
    private final float pullDistance;
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
        spinner = new ProgressBar(context);
        spinner.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        params.topMargin = (int) (pullDistance / 4);
        addView(spinner, params);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        spinner.setVisibility(refreshing ? VISIBLE : GONE);
        spinner.bringToFront();
    }

    /** The content: the first child that is not the spinner. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != spinner) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View content = content();
        // isEnabled() is never checked in this stub, unlike the support library, where a disabled
        // layout intercepts nothing and cannot be pulled.
        if (refreshing || content == null || content.canScrollVertically(-1)) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = event.getY() - downY > touchSlop;
                break;
            default:
                pulling = false;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            pulling = false;
            // The raw finger travel is compared with 64dp here, whereas the support library halves
            // the drag before comparing it with its 64dp trigger, so this stub refreshes after
            // about half the pull.
            if (event.getY() - downY > pullDistance) {
                setRefreshing(true);
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }
}
