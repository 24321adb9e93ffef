/*
 * Row of equal-width TextView tabs tied to a ViewPager. setViewPager builds one tab per adapter
 * page and takes over the pager's page listener. Its callbacks update current and offset, which
 * onDraw uses to slide the indicator, and they restyle the tabs on selection. The setters change
 * shared style fields and then either rebuild the tab text (updateTabs) or only redraw
 * (invalidate). One tab position can show an extra arrow after its title.
 */
package privitra.hb.com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager: titles from the adapter, a sliding indicator under the current tab.
 * A tab can carry a drop-down arrow (setPullView / upPullView / downPullView).
 */
public class PagerSlidingTabStrip extends LinearLayout {
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private View.OnClickListener tabClickListener;
    private final Paint paint = new Paint();
    private final float density;
    /**
     * Defaults used until a resource setter replaces them. The divider is black at about 10%
     * alpha.
     */
    private int textColor = Color.GRAY, selectedTextColor = Color.BLUE, indicatorColor = Color.BLUE,
            dividerColor = 0x1A000000;
    /**
     * Indicator and underline heights are dp and are multiplied by density when drawn. Text size
     * is sp.
     */
    private int indicatorHeight = 4, underlineHeight = 2, textSize = 12;
    private int current;
    /**
     * Fraction 0 to 1 of the way from page current to the next one, used to slide the indicator
     * while dragging.
     */
    private float offset;
    /**
     * -1 means no tab has an arrow.
     */
    private int pullPosition = -1;
    private String pullArrow = " ▼";

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default. Without this, the underline, dividers and
        // indicator would never be drawn.
        setWillNotDraw(false);
        density = getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        current = pager.getCurrentItem();
        // This replaces any listener already on the pager. Callers must register theirs through
        // setOnPageChangeListener here so they receive events as the delegate.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                current = position;
                offset = positionOffset;
                invalidate();
                if (delegate != null) delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                current = position;
                offset = 0;
                updateTabs();
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
        // The tabs are rebuilt from scratch, so calling this again after the adapter's page count
        // changes resyncs them. The pager must already have an adapter.
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            // The tag holds the tab's position, which the click handler turns back into the page
            // to show.
            tab.setTag(i);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem((Integer) v.getTag());
                    if (tabClickListener != null) tabClickListener.onClick(v);
                }
            });
            // Width 0 with weight 1 splits the strip evenly: four tabs in a 400 px strip are 100
            // px each.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    private void updateTabs() {
        if (pager == null) return;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // Only the tab at pullPosition gets the arrow. Its title is concatenated as text, so
            // any styled title loses its spans.
            tab.setText(i == pullPosition ? title + pullArrow : title);
            tab.setTextSize(textSize);
            // Colour follows the pager's current item, not the current field, which onPageScrolled
            // changes during a drag.
            tab.setTextColor(i == pager.getCurrentItem() ? selectedTextColor : textColor);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        paint.setColor(dividerColor);
        // A full-width underline along the bottom, drawn in the divider colour.
        canvas.drawRect(0, h - underlineHeight * density, getWidth(), h, paint);
        // Dividers go between tabs only, so one fewer than the number of tabs. Each is 1 dp wide
        // and covers the middle half of the height.
        for (int i = 0; i < getChildCount() - 1; i++) {
            float x = getChildAt(i).getRight();
            canvas.drawRect(x, h / 4f, x + density, h * 3 / 4f, paint);
        }
        View tab = getChildAt(current);
        // With no tabs built yet, only the underline is drawn.
        if (tab == null) return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = getChildAt(current + 1);
        // The indicator moves toward the next tab by the scroll fraction. Example: tab 0 at 0 to
        // 100, tab 1 at 100 to 200, offset 0.25 gives an indicator from 25 to 125.
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, h - indicatorHeight * density, right, h, paint);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    /** Called with the clicked tab, whose tag is its position. */
    public void registerOnclick(View.OnClickListener listener) {
        // Runs after the tab's own handler has already switched the page.
        tabClickListener = listener;
    }

    public void setPullView(int position) {
        // Moves the arrow to another tab, keeping its current direction.
        pullPosition = position;
        updateTabs();
    }

    public void upPullView(int position) {
        pullPosition = position;
        // Arrow pointing up, shown when the menu under that tab is open.
        pullArrow = " ▲";
        updateTabs();
    }

    public void downPullView(int position) {
        pullPosition = position;
        pullArrow = " ▼";
        updateTabs();
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
        updateTabs();
    }

    public void setSelectedTextColorResource(int resId) {
        selectedTextColor = getResources().getColor(resId);
        updateTabs();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        // Only drawn colours change here, so a redraw is enough and the tab texts are left alone.
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        dividerColor = getResources().getColor(resId);
        invalidate();
    }

    /** In dp. */
    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    /** In dp. */
    public void setUnderlineHeight(int height) {
        underlineHeight = height;
        invalidate();
    }

    /** In sp. */
    public void setTextSize(int size) {
        textSize = size;
        updateTabs();
    }
}
