package cn.miverix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The stub server's in-memory data: the tables of /seed.json (rows are JSON objects with an
 * objectId), the generated and uploaded files, and the helpers the handlers use to read them.
 * Seed times are written relative to the moment the store is loaded:
 * "@d-3 09:00" (3 days ago at 09:00), "@m14 16:00" (the 14th of this month), "@n+60" (in 60
 * minutes); "@f..." gives the same time as "yyyy-MM-dd HH:mm" text instead of milliseconds.
 * A row with "repeat": n stands for n rows, with "{i}" in it written 01, 02, ... n.
 */
public class Store {

    private static final Pattern REL = Pattern.compile("@(f?)([dmn])([+-]?\\d+)?(?: (\\d\\d):(\\d\\d))?");

    public final long start = System.currentTimeMillis();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> byId = new HashMap<>();
    public final JsonObject seed;
    public final Map<String, byte[]> blobs = new HashMap<>();
    private long nextId = 100000;

    public Store(InputStream in) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        for (Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                e.setValue(repeat(e.getValue().getAsJsonArray()));
            }
        }
        resolveTimes(seed);
        for (Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray() || e.getKey().equals("blobs")) {
                continue;
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject());
                byId.put(s(row.getAsJsonObject(), "objectId"), row.getAsJsonObject());
            }
            tables.put(e.getKey(), rows);
        }
        numberLessons();
        for (JsonElement b : seed.getAsJsonArray("blobs")) {
            JsonObject o = b.getAsJsonObject();
            blobs.put(s(o, "name"), makeBlob(s(o, "name"), s(o, "color"),
                    o.has("w") ? o.get("w").getAsInt() : 96, o.has("h") ? o.get("h").getAsInt() : 96));
        }
    }

    /* ------------------------------ tables ------------------------------ */

    public List<JsonObject> t(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(table, rows);
        }
        return rows;
    }

    public JsonObject get(String id) {
        return id == null ? null : byId.get(id);
    }

    /** The row of that table with that id, or null. */
    public JsonObject get(String table, String id) {
        JsonObject o = get(id);
        return o != null && t(table).contains(o) ? o : null;
    }

    public String newId() {
        return String.valueOf(nextId++);
    }

    public JsonObject add(String table, JsonObject row) {
        if (!row.has("objectId")) {
            row.addProperty("objectId", newId());
        }
        t(table).add(row);
        byId.put(s(row, "objectId"), row);
        return row;
    }

    public void remove(String table, JsonObject row) {
        t(table).remove(row);
        byId.remove(s(row, "objectId"));
    }

    /** Rows whose field equals value (as text). */
    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) {
            if (s(o, field).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** Rows whose array field holds value. */
    public List<JsonObject> holding(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) {
            if (has(o.getAsJsonArray(field), value)) {
                out.add(o);
            }
        }
        return out;
    }

    /* ------------------------------ values ------------------------------ */

    public static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long l(JsonObject o, String key) {
        try {
            return Long.parseLong(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean has(JsonArray a, String v) {
        if (a == null) {
            return false;
        }
        for (JsonElement e : a) {
            if (e.getAsString().equals(v)) {
                return true;
            }
        }
        return false;
    }

    /** An object of the key and value pairs (values as in {@link StubServer.Reply#put}). */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], StubServer.Reply.toJson(kv[i + 1]));
        }
        return o;
    }

    public static JsonArray arr(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            a.add(o instanceof JsonElement ? (JsonElement) o : new JsonPrimitive(String.valueOf(o)));
        }
        return a;
    }

    /** The ids of a comma-joined list, without blanks. */
    public static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /* ------------------------------ loading ------------------------------ */

    private static JsonArray repeat(JsonArray rows) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) {
            JsonElement n = row.getAsJsonObject().remove("repeat");
            if (n == null) {
                out.add(row);
                continue;
            }
            String text = row.toString();
            for (int i = 1; i <= n.getAsInt(); i++) {
                out.add(JsonParser.parseString(text.replace("{i}", String.format("%02d", i))));
            }
        }
        return out;
    }

    private void resolveTimes(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                JsonElement v = f.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && REL.matcher(v.getAsString()).matches()) {
                    f.setValue(new JsonPrimitive(time(v.getAsString())));
                } else {
                    resolveTimes(v);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                resolveTimes(v);
            }
        }
    }

    private String time(String rel) {
        Matcher m = REL.matcher(rel);
        m.matches();
        int n = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(start);
        if ("n".equals(m.group(2))) {
            c.add(Calendar.MINUTE, n);
        } else if ("d".equals(m.group(2))) {
            c.add(Calendar.DATE, n);
        } else {
            c.set(Calendar.DAY_OF_MONTH, Math.min(Math.max(n, 1), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (m.group(4) != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(4)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(5)));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
        }
        return m.group(1).isEmpty() ? String.valueOf(c.getTimeInMillis()) : format(c.getTimeInMillis());
    }

    /** Each class's lessons are numbered 1, 2, ... in the order of their start. */
    private void numberLessons() {
        for (JsonObject c : t("classes")) {
            List<JsonObject> lessons = where("lessons", "classId", s(c, "objectId"));
            sortByLong(lessons, "startTime", false);
            for (int i = 0; i < lessons.size(); i++) {
                lessons.get(i).addProperty("lessonNum", String.valueOf(i + 1));
            }
        }
    }

    public static void sortByLong(List<JsonObject> rows, final String key, final boolean desc) {
        rows.sort(new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = Long.compare(l(a, key), l(b, key));
                return desc ? -c : c;
            }
        });
    }

    /* ------------------------------ generated files ------------------------------ */

    private static byte[] makeBlob(String name, String color, int w, int h) throws IOException {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        if (ext.equals("png") || ext.equals("jpg")) {
            return png(w, h, color.isEmpty() ? 0xB0BEC5 : Integer.parseInt(color, 16));
        }
        if (ext.equals("mp3")) {
            return silentMp3(20);
        }
        return ("示例文件：" + name + "\n这是学校服务器替身生成的文件内容。\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A solid RGB PNG with a darker 4-pixel frame. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        for (int y = 0; y < h; y++) {
            z.write(0);
            for (int x = 0; x < w; x++) {
                boolean frame = x < 4 || y < 4 || x >= w - 4 || y >= h - 4;
                int c = frame ? (rgb >> 1) & 0x7F7F7F : rgb;
                z.write(c >> 16 & 0xFF);
                z.write(c >> 8 & 0xFF);
                z.write(c & 0xFF);
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, w);
        int32(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(t);
        out.write(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xFF);
        out.write(v >>> 8 & 0xFF);
        out.write(v & 0xFF);
    }

    /** MPEG-1 layer III frames (128 kbit/s, 44.1 kHz) holding silence. */
    static byte[] silentMp3(int frames) {
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            out[i * 417] = (byte) 0xFF;
            out[i * 417 + 1] = (byte) 0xFB;
            out[i * 417 + 2] = (byte) 0x90;
            out[i * 417 + 3] = (byte) 0xC4;
        }
        return out;
    }
}
