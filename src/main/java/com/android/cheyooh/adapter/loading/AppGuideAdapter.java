/*
 * Pages through a list of guide images, one full-screen image per page, built in code. Each page's
 * image, and the extra button on the last page, share one click listener. That listener reports
 * whether its page is the last one, so the host can tell the final page apart.
 */
package com.android.cheyooh.adapter.loading;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.cheyooh.tb.R;

import java.util.List;

/**
 * 引导页：每页一张图片，点击图片翻页；最后一页另有“立即体验”按钮
 */
public class AppGuideAdapter extends PagerAdapter {
    private Context mContext;
    private List<Integer> mPicIds;
    private GuideClickListener mListener;

    public AppGuideAdapter(Context context, List<Integer> picIds) {
        mContext = context;
        mPicIds = picIds;
    }

    public void setGuideClickListener(GuideClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null picture list gives zero pages.
        return mPicIds == null ? 0 : mPicIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Worked out when the page is built: with 4 images only position 3 is last, and a single
        // image makes page 0 last.
        final boolean isLast = position == getCount() - 1;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set are ignored.
                if (mListener != null) {
                    mListener.onClick(isLast);
                }
            }
        };
        FrameLayout page = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(mPicIds.get(position));
        image.setOnClickListener(click);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (isLast) {
            Button enter = new Button(mContext);
            enter.setText(R.string.guide_enter);
            enter.setOnClickListener(click);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // A 40 dp bottom margin in pixels, e.g. 120 px at density 3.0.
            lp.bottomMargin = (int) (40 * mContext.getResources().getDisplayMetrics().density);
            page.addView(enter, lp);
        }
        // The page itself is returned as the key object, which is why isViewFromObject compares by
        // identity and destroyItem can remove it directly.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface GuideClickListener {
        /**
         * @param isLast 是否最后一页
         */
        void onClick(boolean isLast);
    }
}
