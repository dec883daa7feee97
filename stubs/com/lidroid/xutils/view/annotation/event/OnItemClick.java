// Stand-in for xUtils 2 (com.lidroid.xutils): a method ViewUtils.inject binds as the item click
// handler of the AdapterViews with these ids; it takes (AdapterView, View, int, long).
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {
    int[] value();
}
