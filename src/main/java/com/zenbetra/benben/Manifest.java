/*
 * Two custom permission names, each prefixed with the application's package id, held as string
 * constants.
 */
package com.zenbetra.benben;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.zenbetra.benben.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.zenbetra.benben.permission.MIPUSH_RECEIVE";
    }
}
