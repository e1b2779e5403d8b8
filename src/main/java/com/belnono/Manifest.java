/*
 * Names the app's cloud-to-device messaging permission string for use from Java code.
 */
package com.belnono;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.belnono.permission.C2D_MESSAGE";
    }
}
