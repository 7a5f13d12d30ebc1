/*
 * Second step of password recovery: the user types a new login password twice, and the activity
 * posts it, with the ticket and code extras it was started with, to the reset endpoint. On reset
 * success it logs in by phone with that same password. The two text watchers keep password1 and
 * password2 in step with their fields and enable the button only while both hold text. A click
 * checks that they match, shows a progress dialog and starts the reset, which chains into login().
 * The login's tokens are stored in userInfo, and when this activity's data-change callback fires
 * it returns Constants.SUCCESS and finishes.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.interf.OnDataChangeListener;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * 设定新登录密码页
 *
 */
public class FindPasswordActivityB extends BaseActivity implements View.OnClickListener, OnDataChangeListener {

    private TextView promptHeadTV, promptTV;
    private EditText password1ET, password2ET;
    private Button bLogin;
    /**
     * Mirrors of the two fields, written by the watchers. Each stays null until its field is first
     * edited, and the disabled button keeps onClick from running before then.
     */
    private String password1, password2;
    /**
     * Progress dialog shared by the reset and login requests; after a successful reset it stays up
     * until the login response arrives.
     */
    private Dialog dialogLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_sjh_login2);
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        promptHeadTV = (TextView) findViewById(R.id.tv_prompt_head);
        promptTV = (TextView) findViewById(R.id.tv_prompt);
        password1ET = (EditText) findViewById(R.id.et_password1);
        password2ET = (EditText) findViewById(R.id.et_password2);
        bLogin = (Button) findViewById(R.id.b);
        password1ET.addTextChangedListener(password1Watcher);
        password2ET.addTextChangedListener(password2Watcher);
        bLogin.setOnClickListener(this);
        // Starts disabled so that a click cannot come before both passwords have text.
        setEnabled(bLogin, false);
        
        initData();
    }

    private void initData() {
        promptHeadTV.setText(R.string.reinstall_login_password);
        password1ET.setHint(R.string.input_new_login_password);
        password2ET.setHint(R.string.please_reimport_once);
    }
    
    private TextWatcher password1Watcher = new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit hides the prompt left by a mismatch or a failed request.
            promptTV.setVisibility(View.GONE);
            // Tests the new text s against the stored password2, because password1 is only updated
            // at the end of this method. E.g. field 2 holds "abc" and field 1 goes from "" to "a":
            // the button is enabled.
            if(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(password2)) {
                setEnabled(bLogin, true);
            } else {
                setEnabled(bLogin, false);
            }
            password1 = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
        
    };
    
    private TextWatcher password2Watcher = new TextWatcher(){

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            promptTV.setVisibility(View.GONE);
            // Same rule as the first watcher, with the roles of the two fields swapped.
            if(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(password1)) {
                setEnabled(bLogin, true);
            } else {
                setEnabled(bLogin, false);
            }
            password2 = s.toString();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
        
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.b:
            // Both fields are non-empty here, so neither string is null; a mismatch shows the
            // prompt and sends nothing.
            if(!password1.equals(password2)) {
                promptTV.setVisibility(View.VISIBLE);
                return;
            }
            promptTV.setVisibility(View.GONE);
            // Disabled to block a second submit while the request runs. A failed reset and both
            // callbacks of login() enable it again.
            setEnabled(bLogin, false);
            executeReset();
            break;
        }
    }

    /**
     * 访问网络更改密码
     */
    private void executeReset() {
        // showProgressDialog is given the previous dialog and the returned one is kept, so the
        // dismiss calls in either request's callbacks close this same dialog.
        dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
        
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        Intent intent = getIntent();
        String ticket = intent.getStringExtra("ticket");
        String code = intent.getStringExtra("code");
        // ticket and code are the extras this activity was started with.
        RequestParams params = new RequestParams("ticket", ticket, "code", code, "loginPwd", password1);
        asyncHttpClient.post(Constants.URL_RESET_PASSWORD, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("gui", "onSuccess() :   "+content);
                // Success is decided by whether the body contains the text of R.string.ok, not by
                // the status code. On success the dialog stays open and the button stays disabled
                // until login() answers.
                if(content.contains(getString(R.string.ok))) {
                    login();
                } else {
                    DialogUtil.dismiss(dialogLoad);
                    setEnabled(bLogin, true);
                    // The prompt is shown only when CorrespondingResponseUtil does not claim the
                    // response as one it handles.
                    if(!CorrespondingResponseUtil.isCorrespondingResponse(FindPasswordActivityB.this, content)) {
                        promptTV.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Log.d("gui", "onFailure() :   "+content);
                DialogUtil.dismiss(dialogLoad);
                setEnabled(bLogin, true);
                if(!CorrespondingResponseUtil.isCorrespondingResponse(FindPasswordActivityB.this, content)) {
                    promptTV.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    /**
     * 登录
     */
    private void login() {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        Intent intent = getIntent();
        String phoneNumber = intent.getStringExtra("phoneNumber");
        // password2 equals password1 here, since onClick returned on any mismatch before the reset
        // was sent.
        RequestParams params = new RequestParams("phone", phoneNumber, "loginPwd", password2);
        asyncHttpClient.post(Constants.URL_LOGIN_BY_PHONE, params, new AsyncHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, String content) {
                // the response carries the user's tokens, so it is not logged
                Log.d("gui", "onSuccess()");
                DialogUtil.dismiss(dialogLoad);
                setEnabled(bLogin, true);
                // Dialog and button are restored before the body is checked, so they recover on
                // every outcome of this request.
                if(content.contains(getString(R.string.ok))) {
                    
                    String userAccessToken, userRefreshToken;
                    
                    try {
                        JSONObject jo = new JSONObject(content);
                        
                        userAccessToken = jo.getString("userAccessToken");
                        userRefreshToken = jo.getString("userRefreshToken");
                        
                        userInfo.setUserAccessToken(userAccessToken);
                        userInfo.setUserRefreshToken(userRefreshToken);
                        // This activity implements OnDataChangeListener and is passed in; its
                        // callback sets the result to Constants.SUCCESS and finishes.
                        userInfo.requestOtherData(FindPasswordActivityB.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A login body without the ok text is only handed to
                    // CorrespondingResponseUtil; unlike the reset path, the prompt view is not
                    // shown.
                    CorrespondingResponseUtil.isCorrespondingResponse(FindPasswordActivityB.this, content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Log.d("gui", "onFailure() :   "+content);
                DialogUtil.dismiss(dialogLoad);
                CorrespondingResponseUtil.isCorrespondingResponse(FindPasswordActivityB.this, content);
                setEnabled(bLogin, true);
            }
        });
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard for both fields whenever the activity leaves the foreground.
        hideSoftInput(password1ET);
        hideSoftInput(password2ET);
    }

    @Override
    public void onDataChangeListener() {
        setResult(Constants.SUCCESS);
        finish();
    }
    
    
}
