/*
 * Keeps the base class's empty behaviour unchanged; App installs it as its listener.
 */
package com.mivivan.blocks.colorful.resixlink;

public class DefaultLifecycleListener extends AppLifecycleListener{
    public DefaultLifecycleListener() {
        super();
    }
}
