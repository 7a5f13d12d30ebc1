/*
 * Pages banner images in a ViewPager, using one view per banner that is inflated in the
 * constructor and reused. instantiateItem attaches the cached view for a position, loads its
 * picture with Glide and sets a click handler. Depending on the banner's androidKey and the saved
 * login flag, the click opens a web page or the login screen. destroyItem only detaches the view,
 * so the same view comes back the next time that position is shown.
 */
package com.fenvator.bank.view.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenvator.bank.R;
import com.fenvator.bank.bean.HomeBean;
import com.fenvator.bank.utils.SPUtils;
import com.fenvator.bank.utils.TextUtils;
import com.fenvator.bank.view.login.LoginPhoneActivity;
import com.fenvator.bank.view.webview.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends PagerAdapter {
    private Context context;

    private List<HomeBean.BannersBean> mList;

    /**
     * Holds one view per banner, inflated with no parent; its size fixes getCount, so later
     * changes to mList do not add or remove pages.
     */
    private List<View> allViews;

    public MyAdapter(Context context, List<HomeBean.BannersBean> mList) {
        this.context = context;
        this.mList = mList;
        // 等同于viewgroup中的多个childview
        // 缓存多个view
        allViews = new ArrayList<>();
        //  将其填充
        LayoutInflater inflater = LayoutInflater.from(this.context);
        for (int i = 0; i < mList.size(); i++) {
            // 填充view的XML文件
            View inflate = inflater.inflate(R.layout.item_home_banner, null);
            //将其加入到缓存中
            allViews.add(inflate);
        }
    }


    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        // instantiateItem returns the cached view itself as the page key, so comparing by identity
        // is enough.
        return arg0 == arg1;// key 作为obj存在
    }

    @Override
    public float getPageWidth(int position) {
        // With more than one page, each page takes 90% of the width, leaving part of the next page
        // visible; a single banner fills the width.
        return getCount() > 1 ? 0.9f : 1.0f;  //多页时每页占用屏幕的比例为0.9
    }

    @Override
    public int getCount() {
        return allViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 将第几个view加入viewgroup中
        container.addView(allViews.get(position)); // item
        // 获取界面中的控件
        View viewT = allViews.get(position);
        // 填充数据
        ImageView ll = (ImageView) viewT
                .findViewById(R.id.img_banner);

        ll.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(context).load(mList.get(position).getPicSrc()).into(ll);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key must be non-empty and contain an underscore, or the click does nothing.
                // Splitting with limit 2 cuts only at the first underscore, so "h5login_a_b"
                // yields "a_b" as the url part.
                String androidKey=mList.get(position).getAndroidKey();
                if (!TextUtils.isEmpty(androidKey)&&androidKey.contains("_")) {
                    String[] split = androidKey.split("_", 2);
                    // When logged in (the "is_login" preference, false by default), every key
                    // opens WebViewActivity with the url part and the title "noShow". When logged
                    // out, a key containing "h5login_" saves the url under "banner_login_url" and
                    // opens LoginPhoneActivity; any other key opens the web view the same way.
                    if (SPUtils.getBoolean("is_login",false)) {
                        String url = split[1];

                        Intent intent = new Intent(context, WebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("title", "noShow");
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        //未登录
                        if (androidKey.contains("h5login_")) {
                            SPUtils.putString("banner_login_url", split[1]);
                            Intent intent = new Intent(context, LoginPhoneActivity.class);
                            context.startActivity(intent);
                        } else {
                            String url = split[1];
                            Intent intent = new Intent(context, WebViewActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("url", url);
                            bundle.putString("title", "noShow");
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                }

            }
        });
        // 将其返回
        return viewT;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the cached view without discarding it, so instantiateItem can add it again.
        container.removeView(allViews.get(position));

    }

}
