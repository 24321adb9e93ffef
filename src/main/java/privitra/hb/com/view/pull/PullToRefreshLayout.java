/*
 * Frame around one scrollable content view that turns an over-pull at either end into refresh or
 * load-more. dispatchTouchEvent accumulates the pull and moves the content by translation via
 * setPull, revealing a header or footer text view behind it. A release past the threshold locks
 * the pull and calls the listener. The caller must then report the outcome with refreshFinish or
 * loadmoreFinish, which shows a result and returns to idle after 500 ms. While not idle, touches
 * bypass the pull logic completely.
 */
package privitra.hb.com.view.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one scrollable child: pulled down at its top it refreshes, pulled up at its bottom it loads more.
 */
public class PullToRefreshLayout extends FrameLayout {
    /**
     * Result codes for the finish methods. NO_MORE only has its own text for load-more, and a
     * refresh treats anything but SUCCEED as failure.
     */
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    public static final int NO_MORE = 2;

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    private OnRefreshListener listener;
    private View content;
    private TextView header, footer;
    /**
     * 60 dp in pixels. It is both the pull needed to trigger and the height of the header and
     * footer, so the locked pull shows exactly one of them.
     */
    private final float threshold;
    /**
     * pull is signed: positive reveals the header and triggers refresh, negative reveals the
     * footer and triggers load-more.
     */
    private float lastY, pull;
    private int state = IDLE;

    /**
     * Shared by both finish methods. It must set IDLE before setPull so the default prompts are
     * restored and touches are handled again.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            state = IDLE;
            setPull(0);
        }
    };

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The single child from XML must be taken before the header and footer are added, because
        // they take indices 0 and 1.
        content = getChildAt(0);
        header = feedback(Gravity.TOP);
        footer = feedback(Gravity.BOTTOM);
        // Added below the content, so they are drawn first and stay hidden until the content is
        // translated off them.
        addView(header, 0);
        addView(footer, 1);
        // Hides both feedback views and sets the starting prompts.
        setPull(0);
    }

    private TextView feedback(int gravity) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) threshold, gravity));
        return tv;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void refreshFinish(int result) {
        header.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
        // The state stays busy for 500 ms, so the result text remains and no new pull can start
        // until hide runs.
        postDelayed(hide, 500);
    }

    public void loadmoreFinish(int result) {
        // Three outcomes for loading: success, NO_MORE, and any other value treated as failure.
        footer.setText(result == SUCCEED ? "加载成功" : result == NO_MORE ? "没有更多数据了" : "加载失败");
        postDelayed(hide, 500);
    }

    private void setPull(float p) {
        pull = p;
        if (content != null) content.setTranslationY(p);
        // Only the side being pulled is shown. At 0 both are hidden.
        header.setVisibility(p > 0 ? VISIBLE : INVISIBLE);
        footer.setVisibility(p < 0 ? VISIBLE : INVISIBLE);
        // While refreshing or loading, the prompts are left alone so the busy or result text set
        // elsewhere is not overwritten.
        if (state == IDLE) {
            header.setText(p >= threshold ? "释放立即刷新" : "下拉刷新");
            footer.setText(-p >= threshold ? "释放立即加载" : "上拉加载更多");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No pulls while busy, and none before inflation has found the content.
        if (content == null || state != IDLE) return super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pull = 0;
                // The DOWN reaches the children so taps and scrolling work. Returning true keeps
                // the later events coming here.
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger movement, as a float, so small steps are not lost.
                float d = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                if (pull == 0) {
                    // A pull only starts at the top going down or at the bottom going up. The
                    // content's own scroll position decides which.
                    if (!(d > 0 && !content.canScrollVertically(-1)) && !(d < 0 && !content.canScrollVertically(1)))
                        break;
                    // Cancelling the content's gesture stops it from scrolling or clicking while
                    // the frame moves it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                float p = pull + d;
                // A step across zero stops at zero. Example: pull 20 with d -30 becomes 0, not
                // -10.
                setPull(pull > 0 && p < 0 || pull < 0 && p > 0 ? 0 : p);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pull == 0) break;
                // Past the threshold the content snaps to exactly the threshold, the state locks,
                // and the listener is called once. The listener must later call a finish method,
                // or the state stays busy.
                if (pull >= threshold) {
                    state = REFRESHING;
                    header.setText("正在刷新...");
                    setPull(threshold);
                    if (listener != null) listener.onRefresh(this);
                } else if (-pull >= threshold) {
                    state = LOADING;
                    footer.setText("正在加载...");
                    setPull(-threshold);
                    if (listener != null) listener.onLoadMore(this);
                } else {
                    // A short pull springs back with no callback.
                    setPull(0);
                }
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
