package com.solsatra.market.extend.pchelper.domain;

import java.io.Serializable;

/**
 * One request line of the PC program: {"event":"getAppList","content":"0"}.
 */
public class Request implements Serializable {

    private static final long serialVersionUID = 1L;

    private String event;

    private String content;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
