package com.jaldara.libs.controller.listeners;

/**
 * What an asynchronous job reports besides its result: the reason of a failure, or its progress
 * while loading.
 */
public class AsyncBeanInfo {

    /** String resource id of the reason (a failure's cause); 0 while loading. */
    public int strMsgId;

    /** Items done so far, of total, while loading. */
    public int progress;
    public int total;
}
