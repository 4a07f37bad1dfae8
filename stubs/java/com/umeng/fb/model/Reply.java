// Stand-in for the Umeng feedback SDK, a service that can't be had here: one message of a
// feedback conversation (the user's own; DevReply marks the developer's answers).
package com.umeng.fb.model;

public class Reply {

    public final String content;
    public final long datetime;

    public Reply(String content) {
        this.content = content;
        this.datetime = System.currentTimeMillis();
    }

    public String getContent() {
        return content;
    }
}
