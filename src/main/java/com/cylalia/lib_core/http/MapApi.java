/*
 * Retrofit interface for a geocoder GET that takes an output format and a location string as query
 * parameters and emits the result as a Flowable.
 */
package com.cylalia.lib_core.http;

import com.cylalia.lib_core.http.bean.MapLocationEntry;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface MapApi {

    @GET("geocoder")
    Flowable<MapLocationEntry> getLocationAddress(@Query("output") String output, @Query("location") String log_lat);

}
