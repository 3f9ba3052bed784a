/*
 * Result types that callApi emits. Success holds the body, headers and HTTP code, and Error holds
 * flags and a code. Each carries a fixed status.
 */
package com.welbelia.io.widgets.utils.api

import okhttp3.Headers

open class Resource<out T : Any?> {
    data class Success<out T : Any?>(
        val data: T?,
        val headers: Headers,
        val code: Int
    ): Resource<T>() {
        val status = ResponseStatus.SUCCESS
    }

    /**
     * Unlike Success and Error, Loading does not extend Resource, so it has no status field.
     */
    data class Loading(
        val statusLoading: Boolean
    )

    data class Error(
        val isServerError:Boolean,
        val isConnectionError: Boolean,
        val code: Int,
        val errorMessage: String
    ) : Resource<Nothing>() {
        val status = ResponseStatus.ERROR
    }

}
