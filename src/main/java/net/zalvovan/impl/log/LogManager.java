package net.zalvovan.impl.log;

/**
 * The timeout shared by requests to the log host. HttpAsyncTask doubles it after a timeout, up to
 * the maximum, and pulls it back after a response; 0 means not set yet.
 */
public class LogManager {
    public static volatile int logTimeoutMilliseconds = 0;
    public static final int MAX_LOG_TIMEOUT_MILLISECONDS = 20000;
}
