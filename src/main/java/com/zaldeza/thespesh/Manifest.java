package com.zaldeza.thespesh;

/**
 * Android app manifest class
 */
public final class Manifest {

    /**
     * Permission name strings declared by the app.
     */
    public static final class permission {

        /**
         * Permission for receiving C2D messages
         */
        public static final String C2D_MESSAGE = "com.zaldeza.thespesh.permission.C2D_MESSAGE";

        public static final String MAPS_RECEIVE =
                "com.example.thespesh.permission.MAPS_RECEIVE";
    }
}
