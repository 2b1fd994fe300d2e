/*
 * Declares the app's own permission name as a string constant.
 */
package com.cyvilor;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE="com.cyvilor.permission.MAPS_RECEIVE";
    }
}
