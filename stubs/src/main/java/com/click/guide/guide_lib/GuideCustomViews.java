// Stand-in for the guide_lib library's GuideCustomViews (not served here): only the members this app calls.
package com.click.guide.guide_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.click.guide.guide_lib.interfaces.CallBack;

/** Full-screen guide pages in a ViewPager with a row of page dots at the bottom. */
public class GuideCustomViews extends FrameLayout {
    private final ViewPager pager;
    private final LinearLayout points;
    private int[] pointImages;
    private CallBack callBack;

    public GuideCustomViews(Context context) {
        this(context, null);
    }

    public GuideCustomViews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideCustomViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        points = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = dp(24);
        addView(points, lp);
    }

    /**
     * @param pageImages one drawable per page
     * @param guidePoint {selected dot, unselected dot}
     */
    public void setData(final int[] pageImages, int[] guidePoint, CallBack callBack) {
        this.pointImages = guidePoint;
        this.callBack = callBack;
        points.removeAllViews();
        for (int i = 0; i < pageImages.length; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = lp.rightMargin = dp(4);
            points.addView(dot, lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageImages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(pageImages[position]);
                if (position == pageImages.length - 1) {
                    page.setOnClickListener(v -> {
                        if (GuideCustomViews.this.callBack != null) GuideCustomViews.this.callBack.onClickLastListener();
                    });
                }
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(position);
                CallBack cb = GuideCustomViews.this.callBack;
                if (cb == null) return;
                cb.callSlidingPosition(position);
                if (position == pageImages.length - 1) cb.callSlidingLast();
            }
        });
        selectPoint(0);
    }

    private void selectPoint(int position) {
        if (pointImages == null || pointImages.length < 2) return;
        for (int i = 0; i < points.getChildCount(); i++) {
            ((ImageView) points.getChildAt(i)).setImageResource(pointImages[i == position ? 0 : 1]);
        }
    }

    /** Drops the pages and the callback. */
    public void clear() {
        pager.clearOnPageChangeListeners();
        pager.setAdapter(null);
        points.removeAllViews();
        callBack = null;
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
