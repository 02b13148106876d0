/*
 * Holds the app's MAPS_RECEIVE permission name as a string constant.
 */
package ru.jallavo.Jallavo;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE = "ru.jallavo.Jallavo.permission.MAPS_RECEIVE";
    }
}
