/*
 * Parses a reply object once in the constructor and reads flag, msg and isLastPage up front. It
 * keeps the object so callers can later pull "list", "info" or any other key as typed data through
 * the shared Gson. A key that is missing, JSON null or fails to convert gives null. Text that is
 * not a JSON object leaves an empty object with the error flag set.
 */
package com.valbevik.framework.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.valbevik.framework.http.ErrorCode;

/**
 * 解析返回数据：{"flag":1,"msg":"","isLastPage":0,"list":[],"info":{},...}
 */
public class HeadJson {

    private JsonObject json;
    private int flag;
    private String msg;
    private int isLastPage;

    public HeadJson(String result) {
        try {
            json = JsonParser.parseString(result).getAsJsonObject();
            // A flag that is present but not a number, such as "ok", throws here and is handled by
            // the catch below.
            flag = getInt("flag");
            msg = parsingString("msg");
            isLastPage = getInt("isLastPage");
        } catch (RuntimeException e) {
            // 不是json对象
            json = new JsonObject();
            // isLastPage stays 0 here, and every later lookup on the empty object returns null.
            flag = ErrorCode.JSON_ERROR;
            msg = ErrorCode.MSG_JSON_ERROR;
        }
    }

    /**
     * A missing key or JSON null gives 0, so a reply without isLastPage reads as not the last
     * page.
     */
    private int getInt(String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return 0;
        }
        return element.getAsInt();
    }

    /*1成功*/
    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    /*1最后一页*/
    public int getIsLastPage() {
        return isLastPage;
    }

    /**
     * 解析"list"
     */
    public <T> T parsingListArray(GsonType<T> type) {
        return parsingListArray("list", type);
    }

    /**
     * 解析key对应的集合，没有时返回null
     */
    public <T> T parsingListArray(String key, GsonType<T> type) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(element, type.getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 解析"info"
     */
    public <T> T parsingObject(Class<T> cls) {
        return parsingObject("info", cls);
    }

    /**
     * 解析key对应的对象，没有时返回null
     */
    public <T> T parsingObject(String key, Class<T> cls) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        try {
            return GsonUtil.getGson().fromJson(element, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * key对应的文字，没有时返回null
     */
    public String parsingString(String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        // Numbers and booleans come back as text, so 1 gives "1"; arrays and objects come back as
        // their JSON text.
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        return element.toString();
    }
}
