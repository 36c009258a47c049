// Stands in for the speech-input screen: records one session and returns its first text, or cancels on an error.
package com.eltanix.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.eltanix.common.SrResult;
import com.eltanix.transcribe.AudioStreamer;

/**
 * Shows the prompt text and runs one AudioStreamer session. It finishes with the first recognised
 * text, or with a cancelled result and a toast on any error.
 */
public class QianyuInputActivity extends Activity implements AudioStreamer.Host, AudioStreamer.Listener {
	private TextView promptView;
	private AudioStreamer session;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		promptView = new TextView(this);
		promptView.setGravity(Gravity.CENTER);
		promptView.setText(getIntent().getStringExtra(QianyuUICommon.displayStr));
		setContentView(promptView);
		session = new AudioStreamer(this, this);
		session.start();
	}

	@Override
	protected void onDestroy() {
		session.cancel();
		super.onDestroy();
	}

	@Override
	public void setState(int state) {
	}

	@Override
	public void showProgress() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				promptView.setText("正在识别…");
			}
		});
	}

	@Override
	public void showError(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					Toast.makeText(QianyuInputActivity.this, message, Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});
	}

	@Override
	public void showSRResult(final SrResult result, boolean first) {
		if (!first) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					setResult(QianyuUICommon.SR_RESULT_OK, new Intent().putExtra(QianyuUICommon.firstSrResult, result.getText()));
					finish();
				}
			}
		});
	}
}
