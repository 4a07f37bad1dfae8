package com.jaldara.lib.view.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field that AnnotationViewParser fills with the view of the given id. The optional
 * attributes are applied to that view: a visibility (View.VISIBLE, INVISIBLE or GONE), a string
 * resource for its text, a drawable resource for its image, and the name of a method of the host
 * that takes one View and handles its clicks.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	/** Marks visible, textId and imgId as not given; 0 is a real visibility (VISIBLE). */
	int UNSET = -1;

	int id();

	String clickMethod() default "";

	int visible() default UNSET;

	int textId() default UNSET;

	int imgId() default UNSET;
}
