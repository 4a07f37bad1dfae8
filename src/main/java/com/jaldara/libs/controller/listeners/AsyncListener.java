package com.jaldara.libs.controller.listeners;

/**
 * Hears an asynchronous job of a controller, on the job's own thread: onStart, onInitConfig once
 * its settings are ready, onLoading as it goes, then onSuccess with its result or onFailure with
 * the reason (or onCancel).
 */
public interface AsyncListener<T> {

    public void onStart();

    public void onInitConfig();

    public void onLoading(AsyncBeanInfo infoBean);

    public void onSuccess(T t);

    public void onFailure(AsyncBeanInfo infoBean);

    public void onCancel();
}
