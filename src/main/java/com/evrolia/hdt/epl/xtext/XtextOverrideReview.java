package com.evrolia.hdt.epl.xtext;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks code that overrides or stands in for Xtext or library behaviour and is to be reviewed on each upgrade. */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface XtextOverrideReview {
}
