package com.solsatra.market.extend.pchelper.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reply to the PC program: {"content":[item, ...]}.
 */
public class Response<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<T> content;

    public ArrayList<T> getContent() {
        return content;
    }

    public void setContent(ArrayList<T> content) {
        this.content = content;
    }
}
