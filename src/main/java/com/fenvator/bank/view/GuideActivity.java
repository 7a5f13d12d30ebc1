/*
 * Shows a full-screen banner of four guide images, with the top bar hidden and no pull-to-refresh.
 * Tapping the enter button writes false under the "is_show_guide" key and opens the main screen.
 * The base activity drives the screen through getLayoutId, setupTopBar and bindViews, and
 * bindViews uses bannerGuide, which the matching view binding fills from R.id.banner_guide.
 */
package com.fenvator.bank.view;

import android.content.Context;
import android.os.Bundle;

import butterknife.BindView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.fenvator.bank.R;
import com.fenvator.bank.base.BaseAppActivity;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.view.main.MainActivity;

public class GuideActivity extends BaseAppActivity {
    @BindView(R.id.banner_guide)
    BGABanner bannerGuide;

    @Override
    protected void handleExtras(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void setupTopBar() {
        hideTopBar();
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void bindViews(Context context) {
        // The enter button R.id.btn_guide_enter gets the delegate, and 0 is passed for the skip
        // view id.
        bannerGuide.setEnterSkipViewIdAndDelegate(R.id.btn_guide_enter, 0, new BGABanner.GuideDelegate() {

            @Override
            public void onClickEnterOrSkip() {
                // SplashActivity.jumpNext reads this key name with a default of true.
                SPUtils.putBoolean("is_show_guide",false);
                navigateTo(MainActivity.class);
            }
        });
        // There is one drawable resource per page, given in display order.
        bannerGuide.setData(R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3, R.mipmap.guide_4);
    }
}
