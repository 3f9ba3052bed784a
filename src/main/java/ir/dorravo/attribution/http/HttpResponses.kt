package ir.dorravo.attribution.http

import retrofit2.Response

object HttpResponses {

    const val DEFAULT_FLAGS = 0

    /**
     * Checks if the given [response] indicates success.
     *
     * By default, consult [Response.isSuccessful], but if [checkCodeRange] is `true`
     * or the lowest bit of [flags] is set, this will consult the status code on the
     * response and use `200 <= x <= 302` range for checking the success.
     */
    @JvmStatic
    fun isSuccessfulResponse(
        response: Response<*>,
        checkCodeRange: Boolean,
        flags: Int
    ): Boolean {
        // Either switch turns on the status range check, so one caller can force it with flags and
        // another with the boolean.
        if ((flags and 1) != 0 || checkCodeRange) {
            val statusCode = response.code()
            // Unlike the default, 301 and 302 redirects count as success here: 302 gives true, 303
            // gives false.
            return 200 <= statusCode && statusCode <= 302
        }

        // Without the range check, redirect codes such as 302 are treated as failure.
        return response.isSuccessful
    }
}
