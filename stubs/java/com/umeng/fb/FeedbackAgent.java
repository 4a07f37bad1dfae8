// Stand-in for the Umeng feedback SDK, a service that can't be had here: gives the default
// conversation (kept in memory for the process) and opens the feedback screen.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    private static final Conversation sDefaultConversation = new Conversation();

    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    public Conversation getDefaultConversation() {
        return sDefaultConversation;
    }

    public void sync() {
        sDefaultConversation.sync(null);
    }

    public void startFeedbackActivity() {
        Intent intent = new Intent(mContext, ConversationActivity.class);
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
