/*
 * Shows a contact-service image whose address comes from a remote config, and lets the user save
 * that image to the gallery. onCreate shows a progress dialog and requests the config URL. A
 * successful reply yields configValue.imgUrl, which goes to the shared image loader; any other
 * reply goes to the shared response handler. onClick saves the loaded bitmap under a name built
 * from that URL, asks the media scanner to index it, and closes the screen.
 */
package com.melvolio.duorouandroid.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvolio.duorouandroid.R;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpClient;
import com.melvolio.duorouandroid.frame.hc.AsyncHttpResponseHandler;
import com.melvolio.duorouandroid.util.Constants;
import com.melvolio.duorouandroid.util.CorrespondingResponseUtil;
import com.melvolio.duorouandroid.util.DialogUtil;
import com.melvolio.duorouandroid.util.FileUtil;
import com.melvolio.duorouandroid.view.SmartImageView;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactServiceActivity extends BaseActivity implements View.OnClickListener {

	private SmartImageView siv;
	private String imgUrl;
	private Dialog dialogLoad;
	private String urlOfAfter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_contact_service);
		super.onCreate(savedInstanceState);
		siv = (SmartImageView) findViewById(R.id.siv);
		findViewById(R.id.b_save).setOnClickListener(this);
		findViewById(R.id.b_cancel).setOnClickListener(this);

		dialogLoad = DialogUtil.showProgressDialog(this, dialogLoad);
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String url = Constants.URL_CONTACT_SERVICE_ANDROID;
		Log.d("gui", "url :   "+ url);
		httpClient.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				Log.d("gui", "onSuccess() :   " + content);
				DialogUtil.dismiss(dialogLoad);
				// Success depends on the body containing the ok string, not on statusCode.
				if (content.contains(getString(R.string.ok))) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						JSONObject configValue = new JSONObject(jsonObject
								.getString("configValue"));
						imgUrl = configValue.getString("imgUrl");
						siv.setTag(imgUrl);
						imgLoadUtil.findImg(imgUrl, siv, ContactServiceActivity.this);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					CorrespondingResponseUtil.isCorrespondingResponse(
							ContactServiceActivity.this, content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Log.d("gui", "onFailure() :   " + content);
				// The dialog is dismissed on both paths so it never outlives the request.
				DialogUtil.dismiss(dialogLoad);
				CorrespondingResponseUtil.isCorrespondingResponse(ContactServiceActivity.this, content);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.b_save:
			// Nothing to save until the address has come and the image has loaded.
			if (imgUrl == null || !(siv.getDrawable() instanceof BitmapDrawable)) {
				break;
			}
			String urlOfAfter = imgUrl.replaceAll("[^\\w]", "") + ".jpg";
			try {
				FileUtil.savaBitmapToLocal(
						FileUtil.getStorageDirectory1(), urlOfAfter, ((BitmapDrawable) siv.getDrawable()).getBitmap());
			} catch (IOException e) {
				// A failed write is only printed, and the broadcast, toast and finish below still
				// run.
				e.printStackTrace();
			}
			// The path is rebuilt from the same directory and name used for the save, so the scan
			// targets the written file.
			String imagePath = FileUtil.getStorageDirectory1()+ File.separator+ urlOfAfter;
			// The media scanner must index the new file before the gallery lists it.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imagePath)); 
			sendBroadcast(intent); 
			Toast.makeText(this, "已保存，可在图库中查看", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.b_cancel:
			finish();
			break;
		}
	}
}
