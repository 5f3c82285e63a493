// Stand-in for the alphabet index fast-scroll RecyclerView
// (in.myinnos:alphabetsindex-fast-scroll-recycler, not served here). It draws the sections of its
// adapter's SectionIndexer in a bar at the right edge; touching a letter scrolls the list to that
// section. The real view's preview letter and highlighted letter are not drawn.
package in.myinnos.alphabetsindexfastscrollrecycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class IndexFastScrollRecyclerView extends RecyclerView {

    private static final int BAR_WIDTH_DP = 20;
    private static final int BAR_MARGIN_DP = 5;
    private static final int TEXT_SIZE_SP = 12;

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBar = new RectF();
    private final float mDensity;
    private Object[] mSections;
    private boolean mBarTouched;

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateSections();
        }
    };

    public IndexFastScrollRecyclerView(Context context, AttributeSet attrs) {
        // Only RecyclerView reads attrs here. The library's own index-bar attributes set in XML,
        // such as bar colour, width or text size, have no effect in this stub.
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mBarPaint.setColor(Color.BLACK);
        mBarPaint.setAlpha((int) (255 * 0.6f));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
    }

    /** No preview letter is drawn by this stand-in. */
    public void setPreviewVisibility(boolean visible) {
    }

    /** No highlighted letter is drawn by this stand-in. */
    public void setIndexBarHighLateTextVisibility(boolean visible) {
    }

    public void setIndexBarTextColor(String color) {
        mTextPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    public void setIndexBarTransparentValue(float value) {
        mBarPaint.setAlpha((int) (255 * value));
        invalidate();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(mObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        updateSections();
    }

    private void updateSections() {
        mSections = getAdapter() instanceof SectionIndexer ? ((SectionIndexer) getAdapter()).getSections() : null;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mSections == null || mSections.length == 0) {
            return;
        }
        float margin = BAR_MARGIN_DP * mDensity;
        mBar.set(getWidth() - margin - BAR_WIDTH_DP * mDensity, margin, getWidth() - margin, getHeight() - margin);
        canvas.drawRoundRect(mBar, margin, margin, mBarPaint);
        float sectionHeight = mBar.height() / mSections.length;
        float baseline = (sectionHeight - mTextPaint.ascent() - mTextPaint.descent()) / 2;
        for (int i = 0; i < mSections.length; i++) {
            canvas.drawText(String.valueOf(mSections[i]), mBar.centerX(), mBar.top + i * sectionHeight + baseline, mTextPaint);
        }
    }

    private boolean isOnBar(MotionEvent event) {
        return mSections != null && mSections.length > 0 && mBar.contains(event.getX(), event.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isOnBar(event)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBarTouched = isOnBar(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBarTouched) {
                    mBarTouched = false;
                    return true;
                }
                break;
            default:
                break;
        }
        if (mBarTouched) {
            scrollToSection(event.getY());
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollToSection(float y) {
        int section = (int) ((y - mBar.top) / (mBar.height() / mSections.length));
        section = Math.max(0, Math.min(section, mSections.length - 1));
        int position = ((SectionIndexer) getAdapter()).getPositionForSection(section);
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }
}
