/*
 * Holds named integer error-code constants so callers compare against names instead of raw
 * numbers.
 */
package com.dorroren.gweasysoap;

public class ErrorCodes {
    public final static int USER_DISABLED = 55060;
    public final static int USER_EXPIRED = 53283;
    public final static int USER_EXTERNAL_TYPE2 = 53511;
    public final static int METHOD_NOT_SUPPORTED = 59916;
    public final static int POA_REDIRECT = 59923;
}
