/*
 * Holds the app's custom permission names as string constants, grouped in a nested class named
 * permission.
 */
package com.mirolia.mboda;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.mirolia.mboda.permission.C2D_MESSAGE";

        public static final String MAPS_RECEIVE =
                "com.mirolia.mboda.driver.permission.MAPS_RECEIVE";
    }
}
