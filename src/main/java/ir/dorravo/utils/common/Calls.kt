package ir.dorravo.utils.common

import ir.dorravo.attribution.http.HttpResponses
import retrofit2.Call
import retrofit2.HttpException

/**
 * Executes the call on the calling thread (so not on Android's main thread) and passes the
 * body to [success]. An IO or parse failure, an unsuccessful status ([HttpException]) or a
 * missing body goes to [callFailure] instead.
 */
fun <T> Call<T>.callBy(success: (T) -> Unit, callFailure: (Exception) -> Unit) {
    val response = try {
        execute()
    } catch (e: Exception) {
        callFailure(e)
        return
    }
    val body = response.body()
    when {
        !HttpResponses.isSuccessfulResponse(response, false, HttpResponses.DEFAULT_FLAGS) ->
            callFailure(HttpException(response))
        body == null -> callFailure(IllegalStateException("HTTP ${response.code()} had no body"))
        else -> success(body)
    }
}
