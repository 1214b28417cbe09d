/*
 * Exposes the app-specific C2D_MESSAGE permission name as a string constant that code can
 * reference.
 */
package com.vellera;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive remote notifications from Google Play Services
         */
        public static final String C2D_MESSAGE = "com.vellera.permission.C2D_MESSAGE";
    }
}
