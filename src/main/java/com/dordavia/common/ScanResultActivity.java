/*
 * Shows the scanned text passed in the RESULT extra, or the placeholder "[无]" when it is empty.
 * For results that start with "http:", it also shows an open button whose clicks go to an
 * OpenUrlClickListener.
 */
package com.dordavia.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordavia.iface.R;
import com.dordavia.util.AppUtils;

/**
 * 扫描结果显示
 */
@SuppressLint("DefaultLocale")
public class ScanResultActivity extends BaseFragmentActivity {
	private TextView resultText;
	/**
	 * Replaced in onCreate by the RESULT extra, which is null if the intent has no such extra.
	 */
	String result = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_result);
		result = getIntent().getStringExtra("RESULT");
		TitleBar.showTitleBar(this, null, R.string.string_scanResult);
		resultText = (TextView)findViewById(R.id.text_result);
		if(AppUtils.isEmpty(result)){
			resultText.setText("[无]");
		}else{
			resultText.setText(result);
			// Only an "http:" prefix, in any case, reveals the open button.
			if(result.toLowerCase().startsWith("http:")){
				Button btn = (Button)findViewById(R.id.btnOpen);
				btn.setVisibility(View.VISIBLE);
				btn.setOnClickListener(new OpenUrlClickListener(ScanResultActivity.this));
			}
		}
	}
	
}
