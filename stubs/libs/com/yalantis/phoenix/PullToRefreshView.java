// Stand-in for Yalantis Phoenix's PullToRefreshView (com.yalantis:phoenix, not served here).
// It hosts one content child, the list. Dragging down while the list is at its top pulls the list
// down; releasing it far enough starts a refresh: the indicator shows and onRefresh is called.
// setRefreshing shows or hides the small indicator above the list.
package com.yalantis.phoenix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class PullToRefreshView extends ViewGroup {

    private static final int TRIGGER_DP = 64;
    private static final int INDICATOR_DP = 32;
    private static final int INDICATOR_SPACE_DP = 48;

    private final View mIndicator;
    private final int mTrigger;
    private final int mIndicatorSpace;
    private final int mTouchSlop;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrigger = (int) (TRIGGER_DP * density);
        mIndicatorSpace = (int) (INDICATOR_SPACE_DP * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int size = (int) (INDICATOR_DP * density);
        // A plain ProgressBar is drawn in place of the library's animated sun-and-city header.
        mIndicator = new ProgressBar(context);
        mIndicator.setLayoutParams(new LayoutParams(size, size));
        mIndicator.setVisibility(GONE);
        // Added first, so the list inflated from XML lies above it and covers it while not pulled.
        addView(mIndicator);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mIndicator.setVisibility(refreshing ? VISIBLE : GONE);
        View target = getTarget();
        if (target != null) {
            target.setTranslationY(refreshing ? mIndicatorSpace : 0);
        }
    }

    private View getTarget() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != mIndicator) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = getTarget();
        if (target != null) {
            target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        measureChild(mIndicator, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getMeasuredWidth() - left - getPaddingRight();
        View target = getTarget();
        if (target != null) {
            target.layout(left, top, left + width, top + target.getMeasuredHeight());
        }
        int indicatorLeft = left + (width - mIndicator.getMeasuredWidth()) / 2;
        int indicatorTop = top + (mIndicatorSpace - mIndicator.getMeasuredHeight()) / 2;
        mIndicator.layout(indicatorLeft, indicatorTop, indicatorLeft + mIndicator.getMeasuredWidth(),
                indicatorTop + mIndicator.getMeasuredHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = event.getY();
            mDragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(event);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View target = getTarget();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                if (mDragging && target != null) {
                    target.setTranslationY(Math.max(0, pulled(event)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && pulled(event) >= mTrigger) {
                        setRefreshing(true);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        // On a short release the list jumps straight back, to the top or to the
                        // indicator space. setRefreshing moves it at once in the same way, where
                        // the library animates the list to its place.
                        setRefreshing(mRefreshing);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** The list follows the finger at half its speed. */
    private float pulled(MotionEvent event) {
        return (event.getY() - mDownY) / 2;
    }

    private void startDragIfPulled(MotionEvent event) {
        View target = getTarget();
        if (!mDragging && !mRefreshing && event.getY() - mDownY > mTouchSlop
                && target != null && !target.canScrollVertically(-1)) {
            mDragging = true;
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
