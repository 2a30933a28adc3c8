/*
 * Room type converters that store a List<BloodDetailData> as a JSON string and read it back with
 * Gson.
 */
package com.cylalia.lib_core.bean.dao;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON解析为JAVA实体类工厂
 */
@SuppressWarnings("all")
public class ConversionFactory {
    /**
     * A null list is stored as an empty string rather than as SQL NULL.
     */
    @TypeConverter
    public String recipesListToString(List<BloodDetailData> list) {
        if (list == null) {
            return "";
        }
        Gson gson = new Gson();
        String json = gson.toJson(list);
        return json;
    }

    @TypeConverter
    public List<BloodDetailData> toRecipesList(String listString) {
        if (listString == null) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the List<BloodDetailData> type that erasure would
        // hide from Gson, so elements come back as BloodDetailData objects.
        Type type = new TypeToken<List<BloodDetailData>>() {
        }.getType();
        List<BloodDetailData> banner = gson.fromJson(listString, type);
        return banner;
    }
}
