// Stand-in for the Umeng feedback SDK, a service that can't be had here. A conversation keeps its
// replies in memory; sync() hands the user's unsent replies to the listener as sent, and, since no
// developer stands behind this stand-in, an empty list of developer replies.
package com.umeng.fb.model;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public interface SyncListener {

        public void onReceiveDevReply(List<DevReply> devReplies);

        public void onSendUserReply(List<Reply> replies);
    }

    private final List<Reply> mReplies = new ArrayList<Reply>();
    private final List<Reply> mUnsent = new ArrayList<Reply>();

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(mReplies);
    }

    public synchronized void addUserReply(String content) {
        Reply reply = new Reply(content);
        mReplies.add(reply);
        mUnsent.add(reply);
    }

    public void sync(SyncListener listener) {
        List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<Reply>(mUnsent);
            mUnsent.clear();
        }
        if (listener != null) {
            listener.onSendUserReply(sent);
            listener.onReceiveDevReply(new ArrayList<DevReply>());
        }
    }
}
