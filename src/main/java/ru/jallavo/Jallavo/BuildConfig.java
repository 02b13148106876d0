package ru.jallavo.Jallavo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
