/*
 * Client-side codes for failures that have no HTTP status, set by ApiErrorHandler.
 */
package com.welbelia.io.widgets.utils.api

object ClientCode {
    const val NO_INTERNET_TIMEOUT_CODE = 700
    const val SERVER_TIMEOUT_CODE = 701
    const val UNKNOWN_HOST_EXCEPTION_CODE = 702
    const val EXCEPTION_CODE = -1

    /**
     * True only for 700 or 701; 702 and -1 give false.
     */
    fun isTimeOutExeption(statusCode: Int): Boolean {
        return (statusCode == NO_INTERNET_TIMEOUT_CODE || statusCode == SERVER_TIMEOUT_CODE)
    }
}
