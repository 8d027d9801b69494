/*
 * Creates one shared instance on first use; it holds a Gson object and maps JSON text onto the
 * given class.
 */
package com.android.cheyooh.util;

import com.google.gson.Gson;

/**
 * Gson 解析，单例
 */
public class JsonParse {
    private static JsonParse sInstance;
    private final Gson mGson = new Gson();

    /**
     * Synchronized so that two threads cannot each create their own instance.
     */
    public static synchronized JsonParse getJsonParse() {
        if (sInstance == null) {
            sInstance = new JsonParse();
        }
        return sInstance;
    }

    public <T> T parseJson(String json, Class<T> cls) {
        return mGson.fromJson(json, cls);
    }
}
