/*
 * Holds the MAPS_RECEIVE permission name as a string constant.
 */
package ru.yandex.yandexmapkit;

public final class Manifest
{
    public static final class permission
    {

        public static final String MAPS_RECEIVE = "ru.jallavo.Jallavo.permission.MAPS_RECEIVE";

    }
}
