// Stand-in for the Umeng feedback SDK, a service that can't be had here: the feedback screen. It
// lists the default conversation and sends what the user types into it; its views are built in
// code, so it needs no layout. The manifest declares it (com.umeng.fb.ConversationActivity).
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

public class ConversationActivity extends Activity {

    private Conversation mConversation;
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConversation = new FeedbackAgent(this).getDefaultConversation();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(this);
        mInput = new EditText(this);
        bar.addView(mInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                mInput.setText("");
                mConversation.addUserReply(text);
                mConversation.sync(new Conversation.SyncListener() {

                    @Override
                    public void onSendUserReply(List<Reply> replies) {
                        showReplies();
                    }

                    @Override
                    public void onReceiveDevReply(List<DevReply> devReplies) {
                        showReplies();
                    }
                });
            }
        });
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        showReplies();
    }

    private void showReplies() {
        mAdapter.clear();
        for (Reply reply : mConversation.getReplyList()) {
            mAdapter.add((reply instanceof DevReply ? "> " : "") + reply.getContent());
        }
    }
}
