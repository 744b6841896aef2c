// Stand-in for the Adjust SDK's log levels (LogLevel), which can't be had here.
package com.adjust.sdk;

public enum LogLevel {
    /**
     * Adjust defines more levels than VERBOSE.
     */
    VERBOSE
}
