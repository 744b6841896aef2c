/*
 * A single reason with a fixed message; the public field and getMessage return the same string.
 */
package app.mediation;

/**
 * Load error reasons.
 */
public enum LoadError {
    GENERIC_LOAD_ERROR("Generic Error");

    /**
     * Error message.
     */
    public final String message;

    LoadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
