package net.zalvovan;

/**
 * The outcome of an SDK call: a domain, a code (0 is success) and a message. A result built
 * without a domain belongs to the SDK's own domain, so no field is ever null.
 */
public class Result {
    private static final String DEFAULT_DOMAIN = "ZALVOVAN_DOMAIN";

    private final String domain;
    private final int code;
    private final String message;

    public Result(int code, String message) {
        this(DEFAULT_DOMAIN, code, message);
    }

    public Result(String domain, int code, String message) {
        this.domain = domain == null ? DEFAULT_DOMAIN : domain;
        this.code = code;
        this.message = message == null ? "" : message;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "Result [domain=" + domain + ", code=" + code + ", message=" + message + "]";
    }
}
