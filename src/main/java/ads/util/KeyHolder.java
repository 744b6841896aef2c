/*
 * Holds one key string that cannot be changed after construction.
 */
package ads.util;

public final class KeyHolder {

    public final String key;

    public KeyHolder(String key, boolean rsa512) {
        this.key = key;
    }
}
