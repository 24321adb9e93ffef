/*
 * Lets the user drag the only child of the ScrollView beyond either end. dispatchTouchEvent tracks
 * the drag in total, moves the child by translation rather than by scrolling, and reports each
 * step to the tiny listener. On release it springs the child back and calls the header or footer
 * callback if the pull reached the threshold. total is shared by all touch phases and is reset on
 * DOWN and after each release.
 */
package privitra.hb.com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pulled past its top or bottom; released far enough it reports a header or
 * footer pull.
 */
public class OverScrollView extends ScrollView {

    public interface OverScrollListener {
        void headerScroll();

        void footerScroll();
    }

    public interface OverScrollTinyListener {
        void scrollDistance(int tinyDistance, int totalDistance);

        void scrollLoosen();
    }

    private OverScrollListener overScrollListener;
    private OverScrollTinyListener tinyListener;
    /**
     * A pull of 60 dp in pixels, so 120 px at density 2. Both directions use it.
     */
    private final int threshold;
    private float lastY;
    /**
     * Signed translation of the child: positive when pulled down past the top, negative when
     * pulled up past the bottom, 0 when not over-scrolling.
     */
    private int total;

    public OverScrollView(Context context) {
        this(context, null);
    }

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOverScrollListener(OverScrollListener listener) {
        overScrollListener = listener;
    }

    public void setOverScrollTinyListener(OverScrollTinyListener listener) {
        tinyListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View child = getChildAt(0);
        if (child == null) return super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                total = 0;
                // The DOWN still goes to the ScrollView for normal scrolling. Returning true keeps
                // the MOVE and UP events coming here.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Halving the finger movement gives the pull resistance: 80 px of drag moves the
                // content 40 px.
                int d = (int) ((ev.getY() - lastY) / 2);
                // lastY is not updated on a zero step, so movements under 2 px add up until they
                // make a whole pixel.
                if (d == 0) break;
                lastY = ev.getY();
                if (total == 0) {
                    // An over-scroll only starts when dragging down at the top, or up at the
                    // bottom. Otherwise the move is left to normal scrolling.
                    if (!(d > 0 && !canScrollVertically(-1)) && !(d < 0 && !canScrollVertically(1))) break;
                    // A CANCEL sent to the ScrollView ends its own gesture, so it stops scrolling
                    // while the child is being translated.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                int t = total + d;
                // A step that would cross zero stops at zero. Example: total 10 with d -15 gives
                // -5, which becomes 0, so a pull-down cannot turn straight into a pull-up. The
                // next move then has to meet the edge test again.
                total = total > 0 && t < 0 || total < 0 && t > 0 ? 0 : t;
                child.setTranslationY(total);
                if (tinyListener != null) tinyListener.scrollDistance(d, total);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release with no over-scroll passes through as a normal ScrollView event.
                if (total == 0) break;
                child.setTranslationY(0);
                if (tinyListener != null) tinyListener.scrollLoosen();
                if (overScrollListener != null) {
                    // Example at density 2: total 130 reaches 120 and calls headerScroll. total
                    // -50 calls neither.
                    if (total >= threshold) overScrollListener.headerScroll();
                    else if (total <= -threshold) overScrollListener.footerScroll();
                }
                total = 0;
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
