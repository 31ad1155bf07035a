/*
 * Checks HeadJson's reading of a reply. flag, msg and isLastPage come back as fields, while list,
 * a named array, info and a named key are read through typed parsing. Missing or wrongly shaped
 * keys give 0 or null, and any reply that cannot be parsed gives the JSON error code and message.
 */
package com.valbevik.framework.json;

import com.valbevik.framework.http.ErrorCode;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The reply envelope every request is read through. */
public class HeadJsonTest {

    /**
     * An empty anonymous subclass records the full generic type List<Map<String, String>> in its
     * superclass, where it can be read at runtime.
     */
    private static final GsonType<List<Map<String, String>>> ROWS = new GsonType<List<Map<String, String>>>() {
    };

    @Test
    public void aGoodReplyGivesFlagMsgLastPageAndItsKeys() {
        HeadJson json = new HeadJson("{\"flag\":1,\"msg\":\"成功\",\"isLastPage\":1,\"list\":[{\"objectId\":\"7\"}],"
                + "\"info\":{\"realName\":\"王丽\"},\"list1\":[],\"ware_num\":12}");
        assertEquals(1, json.getFlag());
        assertEquals("成功", json.getMsg());
        assertEquals(1, json.getIsLastPage());
        assertEquals("7", json.parsingListArray(ROWS).get(0).get("objectId"));
        // An empty array read by its name gives an empty list, not null.
        assertEquals(0, json.parsingListArray("list1", ROWS).size());
        assertEquals("王丽", json.parsingObject(Map.class).get("realName"));
        // A number read as a string comes back as its text, so 12 gives "12".
        assertEquals("12", json.parsingString("ware_num"));
    }

    @Test
    public void missingKeysAreZeroOrNull() {
        HeadJson json = new HeadJson("{\"flag\":0,\"msg\":\"密码错误\",\"list\":{\"a\":1}}");
        assertEquals(0, json.getFlag());
        assertEquals("密码错误", json.getMsg());
        assertEquals(0, json.getIsLastPage());
        // Here list is an object rather than an array, so reading it as a list gives null.
        assertNull(json.parsingListArray(ROWS));
        assertNull(json.parsingObject(Map.class));
        assertNull(json.parsingString("info"));
    }

    @Test
    public void aBrokenReplyIsAJsonError() {
        // The cases are HTML, an empty string, a top-level array, cut-off JSON, a non-numeric flag
        // and null. Each must give the JSON error, and the reply itself is used as the assertion
        // message.
        for (String reply : new String[]{"<html>500</html>", "", "[1]", "{\"flag\":", "{\"flag\":\"x\"}", null}) {
            HeadJson json = new HeadJson(reply);
            assertEquals(reply, ErrorCode.JSON_ERROR, json.getFlag());
            assertEquals(ErrorCode.MSG_JSON_ERROR, json.getMsg());
            assertNull(json.parsingListArray(ROWS));
        }
    }
}
