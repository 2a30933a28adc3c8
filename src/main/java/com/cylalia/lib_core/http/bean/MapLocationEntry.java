package com.cylalia.lib_core.http.bean;

/**
 * The answer of the map geocoder (MapApi.getLocationAddress).
 */
public class MapLocationEntry {
}
