/*
 * Shows the activity_single layout, whose umeng_fb_back view closes the screen, and looks up its
 * ad container and list.
 */
package com.umeng.libs.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.example.R;

public class RecommendAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single);
		// The layout set on the line before must exist, or findViewById returns null here.
		findViewById(R.id.umeng_fb_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecommendAppActivity.this.finish();
			}
		});
		
		ViewGroup ad = (ViewGroup)findViewById(R.id.ad);
		ListView listView = (ListView)findViewById(R.id.list);
	}
}
