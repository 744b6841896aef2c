/*
 * Mutable static flags and strings shared across the app without synchronization; MainActivity
 * fills preferenceValue from a stored preference in onCreate. Every field returns to these
 * defaults when the process restarts.
 */
package com.mivivan.blocks.colorful.resixlink;

public class GameConfig {
    public static String preferenceValue = "";
    public static String extraValue = "";
    public static String userId = "";

    public static boolean resumed = false;
    public static boolean cocosReady = false;
    public static boolean networkAvailable = false;

    public static boolean defaultEnabled = true;
    public static boolean optionEnabled = true;
    public static boolean settingEnabled = true;
    public static boolean optionActive = false;
    public static boolean settingActive = false;
}
