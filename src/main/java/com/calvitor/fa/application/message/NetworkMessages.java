/*
 * Network error codes: MINA connection failures take 1 to 3 and PHP request failures start at 100,
 * so the two groups never overlap.
 */
package com.calvitor.fa.application.message;

public class NetworkMessages {

    public final static int MINA_CONNECTION_LOST = 1;
    public final static int MINA_RECONNECT_FAIL = 2;
    public final static int MINA_EXCEPTION = 3;

    public final static int PHP_TIME_OUT = 100;
    public final static int PHP_NETWORK_ERROR = 101;
    public final static int PHP_RESPONSE_WITH_ERROR_CODE = 102;

}
