/*
 * Defines the JPUSH_MESSAGE custom permission name as a string constant.
 */
package com.norlerix.yibinoa.activity;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.norlerix.yibinoa.activity.permission.JPUSH_MESSAGE";
    }
}
