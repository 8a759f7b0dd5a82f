/*
 * Shows a static screen of cooling tips with no title bar and closes it when its back text view is
 * tapped.
 */
package com.belvano.jinangwengongju.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.belvano.jinangwengongjufour.R;

/**
 * 降温小技巧
 */
public class JiangWenJiQiaoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, because window features can't be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jiang_wen_ji_qiao);
		findViewById(R.id.jiangWen_fanHui_textVie_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
