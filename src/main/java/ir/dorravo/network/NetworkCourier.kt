package ir.dorravo.network

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The SDK's HTTP client for the config server.
 *
 * The server's one endpoint:
 *
 *     GET {baseUrl}sdk/config?sdkVersion=2.1.0&versionCode=200001099&appId=<app id>
 *
 * answers 200 with a JSON object whose values are all strings (numbers are also accepted and
 * read as their text), for example `{"configUpdateInterval": "259200000"}`. Any other status
 * is a failed fetch.
 *
 * @param baseUrl The server's address: the system property `dorravo.config.url` when it is set.
 */
class NetworkCourier(
    baseUrl: String = System.getProperty("dorravo.config.url") ?: DEFAULT_BASE_URL
) {

    interface ConfigApi {
        @GET("sdk/config")
        fun getConfig(
            @Query("sdkVersion") sdkVersion: String,
            @Query("versionCode") versionCode: Int,
            @Query("appId") appId: String
        ): Call<Map<String, String>>
    }

    val api: ConfigApi = Retrofit.Builder()
        // Retrofit resolves "sdk/config" against the base URL only when it ends with a slash.
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .addConverterFactory(MoshiConverterFactory.create())
        .build()
        .create(ConfigApi::class.java)

    companion object {
        const val DEFAULT_BASE_URL = "https://config.sdk.example/"
    }
}
