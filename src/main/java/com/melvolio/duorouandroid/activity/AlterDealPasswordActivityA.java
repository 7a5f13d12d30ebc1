/*
 * Second step of changing the trade password: it checks that the user can read an image captcha
 * before moving on. A bitmap and its code come from ImgCodeUtil, and the code is kept in
 * lowercase. Next is enabled only while the input is non-empty. A case-insensitive match opens
 * AlterDealPasswordActivityB for a result. This screen finishes only when that screen returns
 * SUCCESS_DEAL_PASSWORD.
 */
package com.melvolio.duorouandroid.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.ImgCodeUtil;

/**
 * 修改交易密码A
 */
public class AlterDealPasswordActivityA extends BaseActivity implements TextWatcher, View.OnClickListener {

	private TextView tvPrompt;
	private EditText etCode;
	private ImageView ivCode;
	private Button bNext;
	/**
	 * Lowercase copy of the code currently drawn in ivCode; replaced every time codeOperate runs.
	 */
	private String realCode;// 真实的验证码
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alter_deal_password_a);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		etCode = (EditText) findViewById(R.id.et_code);// 图形验证码输入
		ivCode = (ImageView) findViewById(R.id.iv_code);// 验证码图片
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);// 提示
		bNext = (Button) findViewById(R.id.b);// 下一步
		
		ivCode.setOnClickListener(this);
		etCode.addTextChangedListener(this);
		bNext.setOnClickListener(this);
		
		// Starts disabled because the input starts empty; onTextChanged toggles it from then on.
		setEnabled(bNext,false);
		
		codeOperate();
	}
	
	/**
	 * 验证码相关操作
	 */
	@SuppressLint("DefaultLocale")
	private void codeOperate() {
		// 生成图片
		Bitmap bitmap = ImgCodeUtil.getInstance().createBitmap();
		// The code is read from the same ImgCodeUtil instance right after createBitmap. It is
		// lowercased so onClick can compare without case.
		ivCode.setImageBitmap(bitmap);
		
		// 获得真实验证码
		realCode = ImgCodeUtil.getInstance().getCode().toLowerCase();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {	
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit hides the mismatch prompt shown by onClick.
		tvPrompt.setVisibility(View.GONE);
		if (s.length() > 0) {
			setEnabled(bNext, true);
		} else {
			setEnabled(bNext, false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {		
	}

	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_code:
			// 验证码相关操作
			codeOperate();
			break;

		case R.id.b:
			// Both sides are lowercase, so case is ignored: for example, stored "ab3x" matches
			// typed "AB3X".
			String indeterminacyCode = etCode.getText().toString().toLowerCase();
			if(indeterminacyCode.equals(realCode)){
				Intent intent = new Intent(this,AlterDealPasswordActivityB.class);
				startActivityForResult(intent, 0);
			}else{
				// On a mismatch the captcha is not regenerated; the prompt stays until the next
				// edit.
				tvPrompt.setVisibility(View.VISIBLE);
			}			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked. Any other result, such as backing out, keeps this screen
		// open for another try.
		switch (resultCode) {
		case Constants.SUCCESS_DEAL_PASSWORD:
			finish();
			break;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground.
		hideSoftInput(etCode);
	}

}
