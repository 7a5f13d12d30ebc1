/*
 * Lets the user type feedback and sends it in one GET request carrying the access token, the
 * feedback category name and the text. The submit button is enabled only while the trimmed text is
 * non-empty. It is disabled while a request is in flight and enabled again in either callback, and
 * typing again hides the failure prompt. A reply that contains the R.string.ok text closes the
 * screen with a thank-you toast.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;

/**
 * 意见反馈: sends the user's text as an item of the feedback category.
 */
public class OpinionTicklingActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	private EditText etContent;
	private TextView tvPrompt;
	private Button bCommit;
	private Dialog dialogLoad;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_opinion_tickling);
		super.onCreate(savedInstanceState);
		etContent = (EditText) findViewById(R.id.et_content);
		tvPrompt = (TextView) findViewById(R.id.tv_prompt);
		bCommit = (Button) findViewById(R.id.b);
		etContent.addTextChangedListener(this);
		bCommit.setOnClickListener(this);
		// Starts disabled because the box is empty and onTextChanged has not yet run.
		setEnabled(bCommit, false);
	}

	@Override
	public void onClick(View v) {
		// The button is enabled again only in the callbacks, so a second tap cannot send a second
		// request while one is pending.
		setEnabled(bCommit, false);
		tvPrompt.setVisibility(View.GONE);
		commitOpinion();
	}

	private void commitOpinion() {
		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
		AsyncHttpClient client = new AsyncHttpClient();
		// Category name and content go through Uri.encode, so spaces, Chinese text and characters
		// such as & or = in the feedback keep the query string intact; the token is appended as it
		// is.
		String url = Constants.URL_CMS_CREATE_ITEM + Constants.PARAM_USER_ACCESS_TOKEN + userInfo.getUserAccessToken()
				+ Constants.PARAM_CATEGORY_NAME + Uri.encode(getString(R.string.opinion_tickling))
				+ Constants.PARAM_CONTENT + Uri.encode(etContent.getText().toString());
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				setEnabled(bCommit, true);
				// Success is judged from the reply text and not from the status code. Otherwise
				// the prompt shows only when CorrespondingResponseUtil does not claim the reply as
				// one it handles.
				if (content.contains(getString(R.string.ok))) {
					Toast.makeText(OpinionTicklingActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
					finish();
				} else if (!CorrespondingResponseUtil.isCorrespondingResponse(OpinionTicklingActivity.this, content)) {
					tvPrompt.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				setEnabled(bCommit, true);
				// For a failure without a body, content is the "socket time out" or "can't resolve
				// host" text supplied by the app's AsyncHttpResponseHandler.
				if (!CorrespondingResponseUtil.isCorrespondingResponse(OpinionTicklingActivity.this, content)) {
					tvPrompt.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		tvPrompt.setVisibility(View.GONE);
		// Because of the trim, text of only spaces such as "   " keeps the button disabled.
		setEnabled(bCommit, !TextUtils.isEmpty(s.toString().trim()));
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs whenever the screen loses focus, including after finish() on success.
		hideSoftInput(etContent);
	}
}
