/*
 * AppState.instance is created once when the class loads; its application field stays null until
 * some caller assigns it.
 */
package registry;

import android.app.Application;

/**
 * Holds the application that TorroNo.initialize was given; the download store opens its
 * database with it.
 */
public class Registry {

    public static class AppState {
        public static final AppState instance = new AppState();

        public Application application;
    }
}
