/*
 * Stand-in for the PullToRefresh library (not served): a vertical container around a refreshable
 * view. Views declared inside it in XML go into the refreshable view. A touch drag down from the
 * top or up from the bottom of the refreshable view, released past a threshold, starts a refresh
 * and runs the listener's onPullDownToRefresh or onPullUpToRefresh, as the mode allows; while
 * refreshing a small text shows above (pull down) or below (pull up) the view until onRefreshComplete.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = -1;

    private final T refreshableView;
    private final TextView header;
    private final TextView footer;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean scrollingWhileRefreshing;
    private boolean refreshing;
    private float downY;
    private int pull = PULL_NONE;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = label(context);
        footer = label(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(header, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setVisibility(GONE);
        return label;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view can scroll no further up. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view can scroll no further down. */
    protected abstract boolean isReadyForPullEnd();

    /** Views declared inside this one (in XML or added later) go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        scrollingWhileRefreshing = allowScrollingWhileRefreshing;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing state at the top and runs onPullDownToRefresh, unless already refreshing. */
    public final void setRefreshing() {
        if (!refreshing) {
            startRefresh(PULL_DOWN);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefresh(int direction) {
        refreshing = true;
        TextView shown = direction == PULL_DOWN ? header : footer;
        (direction == PULL_DOWN ? footer : header).setVisibility(GONE);
        shown.setText(direction == PULL_DOWN ? "正在刷新..." : "正在加载...");
        shown.setVisibility(VISIBLE);
        if (listener != null) {
            if (direction == PULL_DOWN) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pull == PULL_NONE && !refreshing) {
                    if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                        pull = PULL_DOWN;
                    } else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                        pull = PULL_UP;
                    }
                    if (pull != PULL_NONE) {
                        // The drag is ours from now on: the views inside see it cancelled.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (pull != PULL_NONE) {
                    boolean past = Math.abs(dy) >= threshold && dy * pull > 0;
                    TextView shown = pull == PULL_DOWN ? header : footer;
                    shown.setText(past ? "松开刷新" : (pull == PULL_DOWN ? "下拉刷新" : "上拉加载"));
                    shown.setVisibility(VISIBLE);
                    return true;
                }
                if (refreshing && !scrollingWhileRefreshing) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull != PULL_NONE) {
                    int direction = pull;
                    pull = PULL_NONE;
                    float dist = (ev.getY() - downY) * direction;
                    (direction == PULL_DOWN ? header : footer).setVisibility(GONE);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dist >= threshold) {
                        startRefresh(direction);
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
