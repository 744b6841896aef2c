/*
 * String constants for cloud games messaging. The first group names events for preparing and
 * sending a request, for success and error responses, and for login. The second group names
 * payload fields.
 */
package gaming;

public class MessageKeys {
    public static final String PREPARING_REQUEST_EVENT = "cloud_games_preparing_request";
    public static final String SENT_REQUEST_EVENT = "cloud_games_sent_request";
    public static final String SENDING_SUCCESS_RESPONSE_EVENT = "cloud_games_sending_success_response";
    public static final String SENDING_ERROR_RESPONSE_EVENT = "cloud_games_sending_error_response";
    public static final String LOGIN_SUCCESS_EVENT = "cloud_games_login_success";

    /**
     * The field keys cover the function type, the payload, the error code, type and message, and
     * the app, user, request and session ids.
     */
    public static final String FUNCTION_TYPE_KEY = "function_type";
    public static final String PAYLOAD_KEY = "payload";
    public static final String ERROR_CODE_KEY = "error_code";
    public static final String ERROR_TYPE_KEY = "error_type";
    public static final String ERROR_MESSAGE_KEY = "error_message";
    public static final String APP_ID_KEY = "app_id";
    public static final String USER_ID_KEY = "user_id";
    public static final String REQUEST_ID_KEY = "request_id";
    public static final String SESSION_ID_KEY = "session_id";
}
