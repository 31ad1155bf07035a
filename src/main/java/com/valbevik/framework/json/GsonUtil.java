/*
 * Holds one lazily built Gson that writes File values as their path string and reads them back
 * from a string. It uses that Gson to turn JSON text into a generic type described by GsonType, or
 * an object into a JSON tree.
 */
package com.valbevik.framework.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.IOException;

/**
 * Gson工具
 */
public class GsonUtil {

    private static Gson gson;

    /**
     * File按路径保存
     */
    public static Gson getGson() {
        // Built on the first call and reused afterwards; HeadJson parses through this same
        // instance, so the File adapter applies there too.
        if (gson == null) {
            gson = new GsonBuilder().registerTypeHierarchyAdapter(File.class, new TypeAdapter<File>() {
                @Override
                public void write(JsonWriter out, File value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(value.getPath());
                    }
                }

                @Override
                public File read(JsonReader in) throws IOException {
                    // A JSON null has to be consumed with nextNull before returning null, so the
                    // reader moves past it.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    return new File(in.nextString());
                }
            }).create();
        }
        return gson;
    }

    /**
     * json转集合，空或解析失败时返回null
     */
    public <T> T getJsonList(String json, GsonType<T> type) {
        // Whitespace-only text counts as empty, so " " returns null without reaching Gson.
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return getGson().fromJson(json, type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 对象转json
     */
    public JsonElement getJsonElement(Object obj) {
        return getGson().toJsonTree(obj);
    }
}
