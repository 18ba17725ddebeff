/*
 * Declares three POST endpoints. Each sends its argument as the request body and returns a Single
 * that emits an untyped Object response.
 */
package com.melsavel.workzone_standalone.api;

import com.melsavel.workzone_standalone.model.checking.SendCheckingData;

import io.reactivex.Single;

import retrofit2.http.Body;
import retrofit2.http.POST;

interface RetrofitApi {

    @POST(Urls.login)
    Single<Object> login(@Body LoginData loginData);

    @POST(Urls.register)
    Single<Object> register(@Body RegisterParams registerParams);

    @POST(Urls.sendChecking)
    Single<Object> sendChecking(@Body SendCheckingData checkingData);

}
