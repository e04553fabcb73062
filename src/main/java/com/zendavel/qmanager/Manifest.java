/*
 * Holds the app's custom C2D_MESSAGE permission name for GCM delivery.
 */
package com.zendavel.qmanager;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mynasapp.genericqmanager.permission.C2D_MESSAGE";
    }

}
