/*
 * Parses JSON text into any Type, generic ones included, through a single shared Gson instance.
 */
package com.lorvavik.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json转对象
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
