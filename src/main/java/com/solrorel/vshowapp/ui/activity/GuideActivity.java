/*
 * Runs a swipeable guide of full-screen images with a row of indicator dots and one highlight dot
 * that slides along the row as the user drags. initView looks up the views; setStatusT and
 * initData then use them. initData builds one page and one dot for each drawable in images and
 * attaches the pager and click listeners. On the last page the dots give way to btn_guide, which
 * opens MainActivity and closes the guide.
 */
package com.solrorel.vshowapp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solrorel.vshowapp.R;
import com.solrorel.vshowapp.tools.CommonUtils;
import com.solrorel.vshowapp.tools.TranslucentStatusTool;
import com.solrorel.vshowapp.ui.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
	private RelativeLayout rl_guide_pager;
    private ViewPager vp_viewpager;
    private ImageView btn_guide;
    private LinearLayout ll_container;
    private ImageView iv_dot;
    private List<ImageView> list;

    /**
     * Each drawable here yields one page and one indicator dot, so both counts follow this array's
     * length.
     */
    private static final int[] images = new int[] {
            R.drawable.guide1,
            R.drawable.guide2,
            R.drawable.guide3 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide);
        // initView must run first, because setStatusT and initData read the fields it fills and
        // would hit null views otherwise.
        initView();
        setStatusT(rl_guide_pager);
        initData();

    }

    private void initView() {
	    rl_guide_pager = (RelativeLayout) findViewById(R.id.rl_guide_pager);
        vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
        btn_guide = (ImageView) findViewById(R.id.btn_guide);
        ll_container = (LinearLayout) findViewById(R.id.ll_container);
        iv_dot = (ImageView) findViewById(R.id.iv_dot);
    }

    private void initData() {
        list = new ArrayList<ImageView>();
        for (int x = 0; x < images.length; x++) {
            // CENTER_CROP scales each image to fill the whole page and crops whatever spills over.
            ImageView iv = new ImageView(this);
            Drawable drawable = getResources().getDrawable(images[x]);
            iv.setImageDrawable(drawable);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            list.add(iv);

            // Each dot is a 10dp square; every dot but the first gets a 10dp left margin, so dots
            // start at 0, 20dp and 40dp, which is the pitch onPageScrolled assumes.
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.dot_white_normal);
            int px = CommonUtils.dp2Px(this, 10);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(px, px);
            if (x != 0) {
                layoutParams.leftMargin = px;
            }
            imageView.setLayoutParams(layoutParams);
            ll_container.addView(imageView);
        }
        GuidePagerAdapter<ImageView> guidePagerAdapter = new GuidePagerAdapter<ImageView>(this);
        guidePagerAdapter.setList(list);
        vp_viewpager.setAdapter(guidePagerAdapter);
        vp_viewpager.setOnPageChangeListener(new GuidePageChangelistener());
        btn_guide.setOnClickListener(new GuideOnCLickListener());
    }

	/**
	 * Pads the root down by the status bar height so content stays below the translucent status
	 * bar that the next call turns on.
	 */
	private void setStatusT(RelativeLayout rl_guide_pager) {
		rl_guide_pager.setPadding(0, TranslucentStatusTool.getStatusBarHeight(this), 0, 0);
        TranslucentStatusTool.setTranslucentStatus(this);
	}

    private class GuideOnCLickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(GuideActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing here drops the guide from the back stack, so Back from MainActivity does
            // not return to it.
            finish();
        }
    }

    private class GuidePageChangelistener implements ViewPager.OnPageChangeListener {
        /**
         * 回调方法：滚动时调用
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int px = CommonUtils.dp2Px(GuideActivity.this, 20);
            // Dot pitch is 20dp: a 10dp dot plus a 10dp leftMargin. At density 2, px is 40, so
            // position 1 with offset 0.5 puts iv_dot at 40 * 1.5 = 60 px.
            int width = (int) (px * (position + positionOffset));

            // The cast holds only while iv_dot sits inside a RelativeLayout. requestLayout is
            // needed because changing leftMargin alone does not move the view.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_dot.getLayoutParams();
            params.leftMargin = width;
            iv_dot.requestLayout();
        }

        /**
         * 回调方法：页面选中时调用
         */
        @Override
        public void onPageSelected(int position) {
            // With three images the last index is 2, so page 2 shows btn_guide and hides both dot
            // views, and paging back to 0 or 1 swaps them again.
            if (position == list.size() - 1) {
                btn_guide.setVisibility(View.VISIBLE);
                ll_container.setVisibility(View.INVISIBLE);
                iv_dot.setVisibility(View.INVISIBLE);
            } else {
                btn_guide.setVisibility(View.INVISIBLE);
                ll_container.setVisibility(View.VISIBLE);
                iv_dot.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
