// Stand-in for the Umeng feedback SDK, a service that can't be had here: an answer of the
// developer in a feedback conversation.
package com.umeng.fb.model;

public class DevReply extends Reply {

    public DevReply(String content) {
        super(content);
    }
}
