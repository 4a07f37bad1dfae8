/*
 * Sets up the launch screen: it passes the activity to UmengFeedBackUtil.updateFeedBack and
 * UmengAgentUtil.updateUmeng, then inflates the layout and wires button1 to
 * UmengFeedBackUtil.startFeedBack.
 */
package com.umeng.libs.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.umeng.example.R;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.libs.UmengAgentUtil;
import com.umeng.libs.UmengFeedBackUtil;

import java.util.List;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both listener callbacks are empty, so the reply lists passed to them are ignored.
		UmengFeedBackUtil.updateFeedBack(this, new Conversation.SyncListener() {
			
			@Override
			public void onSendUserReply(List<Reply> arg0) {
				
			}
			
			@Override
			public void onReceiveDevReply(List<DevReply> arg0) {
			}
		});
		UmengAgentUtil.updateUmeng(this, true);
		setContentView(R.layout.activity_main);
		
		// This must come after setContentView, because before then findViewById returns null and
		// this call would throw.
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UmengFeedBackUtil.startFeedBack(MainActivity.this);
			}
		});
	}
	
}
