/*
 * A plain holder for one flag, which stays false until setDebug(true).
 */
package config;

/**
 * Options given to TorroNo.initializeWithConfig. debug turns on the SDK's debug log.
 */
public class SdkConfig {
    private boolean debug;

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }
}
