/*
 * Reasons a full-screen ad fails to show, each with a readable message available through the field
 * or the getter.
 */
package app.mediation;

/**
 * Show error reasons.
 */
public enum ShowError {
    GENERIC_SHOW_ERROR("Generic Error"),
    EXPIRED_AD_ERROR("Expired Ad Error");

    /**
     * Error message.
     */
    public final String message;

    ShowError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
