package com.jaldara.lib.view.annotation.parser.impl;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldara.lib.view.annotation.ViewInject;
import com.jaldara.lib.view.annotation.ViewInjectable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills the @ViewInject fields of a host, its own and those of its superclasses, with the views
 * the host finds by id. Then it applies the attributes that were given: visibility, text, image,
 * and a click handler that calls the host's method of that name taking one View, whatever its
 * access. A field whose view is not found is left as it is.
 */
public class AnnotationViewParser {

	private static final String TAG = "AnnotationViewParser";

	public void parse(ViewInjectable host) {
		for (Class<?> c = host.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject != null) {
					inject(host, field, inject);
				}
			}
		}
	}

	private void inject(final ViewInjectable host, Field field, ViewInject inject) {
		View view = host.findView(inject.id());
		if (view == null) {
			Log.w(TAG, "no view for field " + field.getName() + " of " + host.getClass().getName());
			return;
		}
		try {
			field.setAccessible(true);
			field.set(host, view);
		} catch (Exception e) {
			Log.w(TAG, "cannot set field " + field.getName() + " of " + host.getClass().getName(), e);
			return;
		}
		if (inject.visible() != ViewInject.UNSET) {
			view.setVisibility(inject.visible());
		}
		if (inject.textId() != ViewInject.UNSET && view instanceof TextView) {
			((TextView) view).setText(inject.textId());
		}
		if (inject.imgId() != ViewInject.UNSET) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(inject.imgId());
			} else {
				view.setBackgroundResource(inject.imgId());
			}
		}
		String name = inject.clickMethod();
		if (name.length() > 0) {
			final Method method = findClickMethod(host.getClass(), name);
			if (method == null) {
				Log.w(TAG, "no method " + name + "(View) in " + host.getClass().getName());
				return;
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						method.invoke(host, v);
					} catch (InvocationTargetException e) {
						Throwable cause = e.getCause();
						if (cause instanceof RuntimeException) {
							throw (RuntimeException) cause;
						}
						if (cause instanceof Error) {
							throw (Error) cause;
						}
						throw new RuntimeException(cause);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
	}

	/** The nearest method of that name taking one View, searched from the class upwards. */
	private Method findClickMethod(Class<?> c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Method method = c.getDeclaredMethod(name, View.class);
				method.setAccessible(true);
				return method;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static boolean isFramework(Class<?> c) {
		String name = c.getName();
		return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
	}
}
