/*
 * Declares the Retrofit endpoints for weather, to-dos and prices as suspend functions. Each
 * returns a Response wrapper, so callers must check the HTTP status and body themselves rather
 * than rely on an exception for error codes.
 */
package com.welbelia.io.widgets.data

import com.welbelia.io.widgets.data.models.currencyAndGold.CurrencyAndGoldResponseModel
import com.welbelia.io.widgets.data.models.todo.ChangeToDoStatusBody
import com.welbelia.io.widgets.data.models.todo.ChangeToDoStatusResponse
import com.welbelia.io.widgets.data.models.todo.ToDoListResponse
import com.welbelia.io.widgets.data.models.weather.WeatherResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiInterface {

    @GET("/express/weather/v2")
    suspend fun getWeather(@Query("city") city: String): Response<WeatherResponse>

    @GET("/express/v2/users/data/todos")
    suspend fun getTodoList(): Response<ToDoListResponse>

    @PUT("/express/v2/users/data/todos/{todoId}")
    suspend fun changeToDoStatus(
        @Path("todoId") todoId: String,
        @Body changeToDoStatusBody: ChangeToDoStatusBody
    ): Response<ChangeToDoStatusResponse>

    /**
     * The endpoint answers with a bare JSON array, decoded into a list.
     */
    @GET("/express/financial-item")
    suspend fun getPrices(): Response<List<CurrencyAndGoldResponseModel>>

}
