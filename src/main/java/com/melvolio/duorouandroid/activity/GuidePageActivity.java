/*
 * First-run guide: a ParallaxContainer shows four intro layouts without looping. Its callbacks
 * slide the guide image with the swipe, fade in one title image per page and track the current
 * page. The button leaves for MainActivity only once the last page is reached, and then stores
 * isFirstLaunch as false so the launch screen skips this guide afterwards.
 */
package com.melvolio.duorouandroid.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.view.ParallaxContainer;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

/**
 * 引导页
 *
 */
public class GuidePageActivity extends BaseActivity implements ParallaxContainer.OnPageChangeListener,
        View.OnClickListener {
    
    private ImageView ivTitle1, ivTitle2, ivTitle3, ivTitle4, ivGuide1;
    private ViewPager vpGuide = null;
    private ArrayList<View> views = new ArrayList<View>();
    private int currentIndex;
    private int pageIndex;
    private ParallaxContainer parallaxContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        initView();
    }

    private void initView() {
        // Views and the parallax container are bound only on API levels above 10; below that, none
        // of the fields used by the callbacks are set.
        if(Build.VERSION.SDK_INT > 10) {
            ivGuide1 = (ImageView) findViewById(R.id.iv_guide_1);
            ivTitle1 = (ImageView) findViewById(R.id.iv_title_1);
            ivTitle2 = (ImageView) findViewById(R.id.iv_title_2);
            ivTitle3 = (ImageView) findViewById(R.id.iv_title_3);
            ivTitle4 = (ImageView) findViewById(R.id.iv_title_4);
            parallaxContainer = (ParallaxContainer) findViewById(R.id.parallax_container);
            parallaxContainer.setOnPageChangeListener(this);
            parallaxContainer.setLooping(false);
            parallaxContainer.setupChildren(getLayoutInflater(),
                    R.layout.view_intro_1,
                    R.layout.view_intro_2,
                    R.layout.view_intro_3,
                    R.layout.view_intro_4);
            findViewById(R.id.b).setOnClickListener(this);
            
            // Holds ivGuide1's layout params from the layout. After the slide handlers switch the
            // image to params, this object still holds the original margins, which serve as the
            // base for every slide.
            layoutParams = (RelativeLayout.LayoutParams) ivGuide1.getLayoutParams();
        }
    }
    private RelativeLayout.LayoutParams layoutParams;
    private int margin;
    
    /**
     * One params object reused by both slide handlers; its margins are overwritten on each call.
     */
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    
    @Override
    public void onRightSlide(int offsetPixels) {
        // Right slide with offsetPixels 30 and an original right margin of 20: the margins become
        // left -30, right -10 and bottom 0, and the image is also translated by -30.
        params.setMargins(-offsetPixels, layoutParams.topMargin, layoutParams.rightMargin-offsetPixels, 0);
        ivGuide1.setLayoutParams(params);
        ViewHelper.setTranslationX(ivGuide1, -offsetPixels);
        Log.w("gui", "\n右滑");
        Log.w("gui", "\t左边距 ：  "+(-offsetPixels));
        Log.w("gui", "\t右边距 ：  "+(layoutParams.rightMargin-offsetPixels));
        Log.w("gui", "\t向右移动的距离 ：  "+(-offsetPixels));
    }

    @Override
    public void onLeftSlide(int offsetPixels) {
        margin++;
        // Left slide mirrors the right one but widens the right margin: offset 30 and an original
        // right margin of 20 give left -30 and right 50.
        params.setMargins(-offsetPixels, layoutParams.topMargin, layoutParams.rightMargin+offsetPixels, 0);
        ivGuide1.setLayoutParams(params);
        ViewHelper.setTranslationX(ivGuide1, -offsetPixels);
        Log.v("gui", "\n左滑");
        Log.v("gui", "\t左边距 ：  "+(-offsetPixels));
        Log.v("gui", "\t右边距 ：  "+(layoutParams.rightMargin+offsetPixels));
        Log.v("gui", "\t向左移动的距离 ：  "+(-offsetPixels));
    }
    

    @Override
    public void onPageScrolled(int pageIndex, float alpha) {
    	// All four titles are hidden first so that at most one is visible. pageIndex 0 to 3 then
    	// shows its title at the given alpha, and any other index leaves all four hidden.
    	ivTitle1.setVisibility(View.GONE);
        ivTitle2.setVisibility(View.GONE);
        ivTitle3.setVisibility(View.GONE);
        ivTitle4.setVisibility(View.GONE);
        switch (pageIndex) {
        case 0:
            ivTitle1.setAlpha(alpha);
            ivTitle1.setVisibility(View.VISIBLE);
            break;
        case 1:
            ivTitle2.setAlpha(alpha);
            ivTitle2.setVisibility(View.VISIBLE);
            break;
        case 2:
            ivTitle3.setAlpha(alpha);
            ivTitle3.setVisibility(View.VISIBLE);
            break;
        case 3:
            ivTitle4.setAlpha(alpha);
            ivTitle4.setVisibility(View.VISIBLE);
            break;
        }
    }


    @Override
    public void onPageSelected(int pageIndex) {
        // Remembered for onClick, which uses it to tell whether the last page has been reached.
        this.pageIndex = pageIndex;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.b:
            // Index 3 is the fourth and last intro layout; clicks on earlier pages do nothing.
            if(pageIndex >= 3) {
                startActivity(new Intent(this, MainActivity.class));
                // LaunchPageActivity reads this flag with a default of true, so this write is what
                // sends later launches straight to MainActivity.
                editor.putBoolean("isFirstLaunch", false);
                editor.commit();
                finish();
            }
            break;
        }
    }
}
