/*
 * code and message are private with getters, while body is public and final. Both getters return
 * what the constructor got, whatever the outcome.
 */
package app.net;

/**
 * One HTTP result: the parsed body on success; on failure the HTTP status (or -1 when no reply
 * came) and a message.
 */
public class HttpResponse<T> {
    public final T body;
    private final int code;
    private final String message;

    public HttpResponse(int code, String message, T body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
