package com.jaldelix.bbtdoctor;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name, namespaced under the com.jaldelix.bbtdoctor package prefix.
         */
        public static final java.lang.String JPUSH_MESSAGE="com.jaldelix.bbtdoctor.permission.JPUSH_MESSAGE";
    }
}
