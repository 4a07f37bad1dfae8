package com.jaldara.lib.view.annotation;

import android.content.Context;
import android.view.View;

/**
 * A host whose @ViewInject fields AnnotationViewParser can fill: it tells where its views are.
 */
public interface ViewInjectable {

	View findView(int id);

	Context getContext();
}
