package com.umeng.libs;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

/**
 * Umeng feedback: the feedback screen and the sync of the default conversation.
 */
public class UmengFeedBackUtil {

    public static void startFeedBack(Context context) {
        new FeedbackAgent(context).startFeedbackActivity();
    }

    /** Sends the user's unsent replies and fetches the developer's new ones. */
    public static void updateFeedBack(Context context) {
        new FeedbackAgent(context).sync();
    }

    /** As updateFeedBack(Context), telling listener what was sent and received. */
    public static void updateFeedBack(Context context, Conversation.SyncListener listener) {
        new FeedbackAgent(context).getDefaultConversation().sync(listener);
    }
}
