/*
 * Turns failed calls into Resource.Error values for callApi. Thrown exceptions go through
 * handleApiCallExceptions, and responses Retrofit marks unsuccessful go through
 * handleErrorResponse. The two flags separate connection trouble from server trouble. The code
 * holds either a ClientCode value or the HTTP status.
 */
package com.welbelia.io.widgets.utils.api

import com.welbelia.io.widgets.utils.api.ClientCode.EXCEPTION_CODE
import com.welbelia.io.widgets.utils.api.ClientCode.NO_INTERNET_TIMEOUT_CODE
import com.welbelia.io.widgets.utils.api.ClientCode.UNKNOWN_HOST_EXCEPTION_CODE
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Response

object ApiErrorHandler {
    /**
     * Any exception other than these two maps to EXCEPTION_CODE, which is not counted as a timeout.
     */
    fun handleApiCallExceptions(exception: Exception): Resource.Error {
       return when (exception) {
            is SocketTimeoutException -> {
                // A timeout counts as a connection error, and its code 700 is one that
                // ClientCode.isTimeOutExeption returns true for.
                Resource.Error(
                    isServerError = false,
                    isConnectionError = true,
                    code = NO_INTERNET_TIMEOUT_CODE,
                    errorMessage = ""
                )
            }

            is UnknownHostException -> {
                // An unresolved host is flagged as a server error rather than a connection error.
                Resource.Error(
                    isServerError = true,
                    isConnectionError = false,
                    code = UNKNOWN_HOST_EXCEPTION_CODE,
                    errorMessage = ""
                )
            }

            else -> {
                Resource.Error(
                    isServerError = false,
                    isConnectionError = false,
                    code = EXCEPTION_CODE,
                    errorMessage = ""
                )
            }
        }
    }

   /**
    * The HTTP status, for example 404 or 500, is passed through unchanged as the code, and the
    * failure is always flagged as a server error.
    */
   fun <T> handleErrorResponse(response: Response<T>): Resource.Error {
        val code = response.code()
        return Resource.Error(
            isServerError = true,
            isConnectionError = false,
            code = code,
            errorMessage = ""
        )
    }
}
