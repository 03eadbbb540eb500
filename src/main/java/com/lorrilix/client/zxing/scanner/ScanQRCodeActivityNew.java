package com.lorrilix.client.zxing.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.dtr.zbar.scan.CaptureActivity;
import com.lorrilix.client.R;
import com.lorrilix.client.utils.OtherNetData;

/**
 * 扫码签到 of the apps grid: the camera reads a sign-in's QR code, and the scanned text is
 * registered (OtherNetData.Register); the server's answer is shown, then the screen closes.
 */
public class ScanQRCodeActivityNew extends Activity {

	private static final int SCAN = 1;
	private TextView hintText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_qr_scannew);
		((TextView) findViewById(R.id.title_text)).setText(getString(R.string.scan_title));
		ImageView backButton = (ImageView) findViewById(R.id.title_bt_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hintText = (TextView) findViewById(R.id.scan_hint);
		startActivityForResult(new Intent(this, CaptureActivity.class), SCAN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != SCAN || resultCode != RESULT_OK) {
			finish();
			return;
		}
		final String code = data.getStringExtra(CaptureActivity.RESULT);
		hintText.setText(getString(R.string.scan_registering));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String answer = new OtherNetData(ScanQRCodeActivityNew.this).Register("", code);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hintText.setText(answer);
						if (isFinishing()) return;
						new AlertDialog.Builder(ScanQRCodeActivityNew.this).setTitle(getString(R.string.notice))
								.setMessage(answer).setCancelable(false)
								.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}).show();
					}
				});
			}
		}).start();
	}
}
