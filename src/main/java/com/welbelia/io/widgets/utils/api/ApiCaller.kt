/*
 * Wraps one Retrofit call as a flow that emits Loading first, then exactly one Success or Error,
 * running the call on the IO dispatcher.
 */
package com.welbelia.io.widgets.utils.api

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import retrofit2.Response

/**
 * Items are typed Any? because Loading does not extend Resource, so collectors must check each
 * item's class.
 */
fun <T> callApi(apiCallback: suspend () -> Response<T>): Flow<Any?> = channelFlow {
    send(Resource.Loading(statusLoading = true))
    try {
        val response = apiCallback()
        if (response.isSuccessful) {
            val data = response.body()
            val headers = response.headers()
            val code = response.code()
            send(Resource.Success(data, headers, code))
        } else {
            send(ApiErrorHandler.handleErrorResponse(response))
        }
    } catch (exception: Exception) {
        send(ApiErrorHandler.handleApiCallExceptions(exception))
    }
}.flowOn(Dispatchers.IO)
