package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Holds the same permission string as ru.jallavo.Jallavo.Manifest.permission.MAPS_RECEIVE.
 */
public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "ru.jallavo.Jallavo.permission.MAPS_RECEIVE";
    }
}
