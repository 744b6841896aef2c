/*
 * Lists SDK errors, each pairing a numeric code with an English message. Judging by the messages,
 * codes group by leading digit: initialization (2xxx), network (3xxx), ad loading (4xxx) and
 * server-side (5xxx), with -1 for unknown. toString shows both values; for example,
 * FLATErrorCodeNoNetwork prints ErrorCode : {msg='There is no network', code=3001}.
 */
package app.error;

public enum ErrorCode {

    FLATErrorUnknown(-1, "unknown mistake"),

    FLATErrorCodeInitError(2001, "The SDK initialization error"),
    FLATErrorCodeUninitialized(2002, "The SDK uninitialized"),

    FLATErrorCodeNoNetwork(3001, "There is no network"),
    FLATErrorCodeNetworkAnomalies(3002, "Network anomalies"),

    FLATErrorCodeNoUnitId(4001, "Ad unitId is empty"),
    FLATErrorCodeNoAdData(4002, "Return empty ad information data"),
    FLATErrorCodeLoadResourceFailed(4003, "Failed to load material"),
    FLATErrorCodeAdNotReady(4004, "Ads not ready"),

    FLATErrorCodeServerDataError(5001, "The server-side data error"),

    FLATErrorCodeAdNotExist(5002, "Advertising does not exist"),
    FLATErrorCodeAdxCurtains(5003, "Adx curations"),
    FLATErrorCodeNotMatchAdvertising(5004, "There is no matching advertising"),
    FLATErrorCodeNotValidate(5005, "Signature verification failed");

    /**
     * Plain int codes kept apart from the enum values; none of them equals any enum constant's
     * code.
     */
    public static final int NOT_GAID = 10000;
    public static final int AdNotExist = 40101;
    public static final int AdxCurtains = 40102;
    public static final int NotMatchAdvertising = 40103;
    public static final int NotValidate = 40003;

    private final int code;
    private final String msg;

    ErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "ErrorCode : {" +
                "msg='" + msg + '\'' +
                ", code=" + code +
                '}';
    }
}
