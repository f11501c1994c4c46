/*
 * Declares the custom permission name string used for JPush messages.
 */
package com.weltemex.peixian.classify;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.weltemex.peixian.classify.permission.JPUSH_MESSAGE";
    }
}
