/*
 * Login entry screen: a four-page ViewPager carousel with dot indicators over a blurred
 * background, plus buttons for WeChat login and phone-number login. The blurred background is
 * looked up right away when the starting intent says it is available; otherwise it arrives later
 * through the application's blur listener. WeChat login shows a progress dialog and sends an
 * authorisation request through the WeChat SDK. Phone login starts SJHLoginActivity for a result,
 * and a Constants.SUCCESS result closes this screen.
 */
package com.melvolio.duorouandroid.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.interf.OnBlurChangeListener;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.util.ImgLoadUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 * 登录页
 *
 */
@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        ViewPager.OnPageChangeListener, ImgLoadUtil.ImageLoaderListener, OnBlurChangeListener {
    private ViewPager vp = null;
    private ImageView ivRound1, ivRound2, ivRound3, ivRound4;
    private ArrayList<View> views = new ArrayList<View>();
    /**
     * Index of the page shown; it starts at 0 and is updated by onPageSelected.
     */
    private int currentIndex;
    private Button bWXLogin, bSJHLogin;
    private View vParent;
    /**
     * Progress dialog for the WeChat request, closed in onStop.
     */
    private Dialog loadBar;

    /**
     * 填充ViwPager的数据适配器
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // The count follows the views list, which initView fills with four pages before the
            // adapter is set.
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so identity is the match
            // test.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Pages are inflated once and reused; each is added to the pager when needed and
            // removed again in destroyItem.
            View view = views.get(position);
            ((ViewPager) container).addView(view);
            return view;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        
        vParent = findViewById(R.id.rl_parent);
        // With the extra true, the blurred image is fetched now and delivered to completed().
        // Otherwise this activity waits for onBlurChangeListener from the application.
        if (getIntent().getBooleanExtra("isAvailableBlur", false)) {
            imgLoadUtil.findImg("homebgblur", this);
        } else {
            drApplication.setOnBlurChangeListener(this);
        }
        vp = (ViewPager) findViewById(R.id.vp);
        ivRound1 = (ImageView) findViewById(R.id.round1);
        ivRound2 = (ImageView) findViewById(R.id.round2);
        ivRound3 = (ImageView) findViewById(R.id.round3);
        ivRound4 = (ImageView) findViewById(R.id.round4);
        bWXLogin = (Button) findViewById(R.id.b_wx_login);
        bSJHLogin = (Button) findViewById(R.id.b_sjh_login);

        LayoutInflater li = LayoutInflater.from(this);
        View pager1 = li.inflate(R.layout.login_pager1, null);
        View pager2 = li.inflate(R.layout.login_pager2, null);
        View pager3 = li.inflate(R.layout.login_pager3, null);
        View pager4 = li.inflate(R.layout.login_pager4, null);

        views.add(pager1);
        views.add(pager2);
        views.add(pager3);
        views.add(pager4);

        vp.setAdapter(pagerAdapter);

        // 添加ViewPager事件监听器
        vp.setOnPageChangeListener(this);

        // 设置当前页的位置
        vp.setCurrentItem(currentIndex);

        // The first dot is marked here to match the starting value of currentIndex, which is 0.
        ivRound1.setImageResource(R.drawable.page_icon_sel);

        bWXLogin.setOnClickListener(this);
        bSJHLogin.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, finish is called and the exit uses the hold and
        // fade_out animations.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dialog shown for WeChat login whenever the activity stops.
        DialogUtil.dismiss(loadBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.b_wx_login:
            loadBar = DialogUtil.showProgressDialog(this, loadBar);
            regisAPPToWX();
            break;
        case R.id.b_sjh_login:
            // Request code 0; onActivityResult acts on the result code only.
            startActivityForResult(new Intent(this, SJHLoginActivity.class), 0);
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // The dot for page arg0 gets the selected icon and the other three get the plain icon. An
        // index outside 0 to 3 changes no dot but is still stored.
        switch (arg0) {
        case 0:
            ivRound1.setImageResource(R.drawable.page_icon_sel);
            ivRound2.setImageResource(R.drawable.page_icon);
            ivRound3.setImageResource(R.drawable.page_icon);
            ivRound4.setImageResource(R.drawable.page_icon);
            break;

        case 1:
            ivRound2.setImageResource(R.drawable.page_icon_sel);
            ivRound1.setImageResource(R.drawable.page_icon);
            ivRound3.setImageResource(R.drawable.page_icon);
            ivRound4.setImageResource(R.drawable.page_icon);
            break;

        case 2:
            ivRound3.setImageResource(R.drawable.page_icon_sel);
            ivRound4.setImageResource(R.drawable.page_icon);
            ivRound2.setImageResource(R.drawable.page_icon);
            ivRound1.setImageResource(R.drawable.page_icon);
            break;

        case 3:
            ivRound4.setImageResource(R.drawable.page_icon_sel);
            ivRound3.setImageResource(R.drawable.page_icon);
            ivRound2.setImageResource(R.drawable.page_icon);
            ivRound1.setImageResource(R.drawable.page_icon);
            break;
        }

        currentIndex = arg0;
    }

    /**
     * 通过WXAPI向微信注册本应用
     */
    private void regisAPPToWX() {
        // The same app id is used to create the API object and to register with WeChat.
        IWXAPI iwxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false); // 通过WXAPIFactory工厂，获取IWXAPI的实例
        iwxApi.registerApp("YOUR_WECHAT_APP_ID"); // 将应用的appId注册到微信

        // 向微信发送授权登录请求
        SendAuth.Req req = new SendAuth.Req();
        // Asks for both listed scopes; state is a fixed value that WeChat returns with the
        // authorisation response.
        req.scope = "snsapi_base,snsapi_userinfo";
        req.state = "melvolio_android";
        iwxApi.sendReq(req);
    }

    @Override
    public void completed(Bitmap b) {
    	Log.d("gui", "completed");
        // Same background update as onBlurChangeListener, for the image found through imgLoadUtil.
        vParent.setBackground(new BitmapDrawable(getResources(), b));
    }

    @Override
    public void onBlurChangeListener(Bitmap b) {
    	Log.d("gui", "onBlurChangeListener");
        vParent.setBackground(new BitmapDrawable(getResources(), b));
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child that returns Constants.SUCCESS closes this
		// screen; other results leave it open.
		switch (resultCode) {
		case Constants.SUCCESS:
			finish();
			break;
		}
	}
    
}
