package cn.miverix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import cn.miverix.stub.StubServer.Reply;
import cn.miverix.stub.StubServer.Req;

import static cn.miverix.stub.Store.arr;
import static cn.miverix.stub.Store.has;
import static cn.miverix.stub.Store.ids;
import static cn.miverix.stub.Store.l;
import static cn.miverix.stub.Store.obj;
import static cn.miverix.stub.Store.s;

/**
 * One public method per app call, named exactly after the RequestUtill method; the form fields
 * are read by the names of its parameters. Every method works on the store.
 */
public class Api {

    private final Store db;

    Api(Store db) {
        this.db = db;
    }

    /* ============================== shared views ============================== */

    private static JsonObject copy(JsonObject o, String... drop) {
        JsonObject c = o.deepCopy();
        for (String k : drop) {
            c.remove(k);
        }
        return c;
    }

    private String realName(String userId) {
        return s(db.get("users", userId), "realName");
    }

    private boolean access(String userId, String key) {
        JsonObject u = db.get("users", userId);
        return u != null && u.getAsJsonObject("access").get(key).getAsBoolean();
    }

    private List<JsonObject> classesOf(String userId) {
        return db.holding("classes", "teacherIds", userId);
    }

    private List<JsonObject> studentsOf(String classId) {
        return db.holding("students", "classIds", classId);
    }

    private JsonObject student(JsonObject s) {
        JsonObject v = copy(s, "classIds", "parents");
        v.addProperty("name", s(s, "realName"));
        return v;
    }

    private int isOver(JsonObject lesson) {
        long now = System.currentTimeMillis();
        return now < l(lesson, "startTime") ? 0 : now < l(lesson, "endTime") ? 1 : 2;
    }

    private List<JsonObject> lessonsOf(String classId) {
        List<JsonObject> ls = db.where("lessons", "classId", classId);
        Store.sortByLong(ls, "startTime", false);
        return ls;
    }

    private JsonObject cls(Req r) {
        return db.get("classes", r.s("classId"));
    }

    private JsonObject classView(JsonObject c, String userId) {
        String id = s(c, "objectId");
        JsonObject v = copy(c, "teacherIds", "headTeacherId");
        List<String> names = new ArrayList<>();
        for (JsonElement t : c.getAsJsonArray("teacherIds")) {
            names.add(realName(t.getAsString()));
        }
        List<JsonObject> lessons = db.where("lessons", "classId", id);
        int over = 0;
        for (JsonObject l : lessons) {
            over += isOver(l) == 2 ? 1 : 0;
        }
        int videos = 0;
        int papers = 0;
        List<JsonObject> courses = db.where("courses", "classId", id);
        for (JsonObject co : courses) {
            for (JsonObject f : db.where("courseFiles", "courseId", s(co, "objectId"))) {
                videos += l(f, "fileType") == 6 ? 1 : 0;
                papers += l(f, "fileType") == 7 ? 1 : 0;
            }
        }
        v.addProperty("teacherNames", String.join("、", names));
        v.addProperty("stuCount", String.valueOf(studentsOf(id).size()));
        v.addProperty("overLesson", over);
        v.addProperty("countLesson", lessons.size());
        v.addProperty("lessonNum", String.valueOf(lessons.size()));
        v.addProperty("countMicroKwng", courses.size());
        v.addProperty("countVideo", videos);
        v.addProperty("countPaper", papers);
        v.addProperty("countFavorateHttp", "收藏网址 " + db.where("sites", "classId", id).size() + " 个");
        v.addProperty("isMyClass", s(c, "headTeacherId").equals(userId) ? "1" : "0");
        v.addProperty("teacherIs", has(c.getAsJsonArray("teacherIds"), userId) ? "1" : "0");
        return v;
    }

    private int unsetAttendance(JsonObject lesson) {
        int n = 0;
        for (JsonObject st : studentsOf(s(lesson, "classId"))) {
            n += attendance(lesson, s(st, "objectId")) == 0 ? 1 : 0;
        }
        return n;
    }

    private int unevaluated(JsonObject lesson) {
        int n = 0;
        for (JsonObject st : studentsOf(s(lesson, "classId"))) {
            n += evaluation(s(lesson, "objectId"), s(st, "objectId")) == null ? 1 : 0;
        }
        return n;
    }

    private int attendance(JsonObject lesson, String studentId) {
        JsonObject a = lesson.getAsJsonObject("attendance");
        return a.has(studentId) ? a.get(studentId).getAsInt() : 0;
    }

    private JsonObject lessonView(JsonObject l) {
        JsonObject v = copy(l, "attendance", "materialIds", "teacherId");
        int over = isOver(l);
        v.addProperty("className", s(db.get(s(l, "classId")), "className"));
        v.addProperty("isOver", over);
        v.addProperty("wdmCount", String.valueOf(over >= 1 ? unsetAttendance(l) : 0));
        v.addProperty("wpjCount", String.valueOf(over == 2 ? unevaluated(l) : 0));
        return v;
    }

    private JsonObject fileView(String fileId) {
        JsonObject f = db.get("files", fileId);
        return f == null ? null : f.deepCopy();
    }

    private List<JsonObject> filesOf(JsonObject o, String key) {
        List<JsonObject> out = new ArrayList<>();
        if (o.has(key)) {
            for (JsonElement id : o.getAsJsonArray(key)) {
                JsonObject f = fileView(id.getAsString());
                if (f != null) {
                    out.add(f);
                }
            }
        }
        return out;
    }

    /* ============================== login and home ============================== */

    public void httpLogin(Req r, Reply out) {
        List<JsonObject> found = db.where("users", "userName", r.s("userName").trim());
        if (found.isEmpty() || !s(found.get(0), "password").equals(r.s("password"))) {
            out.fail("用户名或密码错误");
            return;
        }
        JsonObject u = found.get(0);
        out.msg("登录成功").info(copy(u, "password", "access")).put("access", u.get("access")).put("num", counts(s(u, "objectId")));
    }

    /** class_num, student_num and ware_num (the teacher's own files) */
    private JsonObject counts(String userId) {
        Set<String> students = new LinkedHashSet<>();
        List<JsonObject> classes = classesOf(userId);
        for (JsonObject c : classes) {
            for (JsonObject st : studentsOf(s(c, "objectId"))) {
                students.add(s(st, "objectId"));
            }
        }
        int wares = 0;
        for (JsonObject m : db.where("materials", "ownerId", userId)) {
            wares += l(m, "type") == 1 && l(m, "remark") == 1 ? 1 : 0;
        }
        JsonObject n = new JsonObject();
        n.addProperty("class_num", classes.size());
        n.addProperty("student_num", students.size());
        n.addProperty("ware_num", wares);
        return n;
    }

    public void httpTeacherSum(Req r, Reply out) {
        JsonObject n = counts(r.s("userId"));
        for (String k : n.keySet()) {
            out.put(k, n.get(k));
        }
    }

    private List<JsonObject> teacherLessons(String userId, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : db.where("lessons", "teacherId", userId)) {
            if (l(l, "startTime") >= from && l(l, "startTime") < to) {
                out.add(l);
            }
        }
        Store.sortByLong(out, "startTime", false);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject l : out) {
            views.add(lessonView(l));
        }
        return views;
    }

    private static Calendar midnight(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The lessons of the month monthNum months from this one. */
    public void httpLessonsMonth(Req r, Reply out) {
        Calendar c = midnight(Calendar.getInstance());
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, r.i("monthNum", 0));
        long from = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        out.list(teacherLessons(r.s("userId"), from, c.getTimeInMillis()));
    }

    /** The lessons of the week (Monday to Sunday) weekNum weeks from the week of time. */
    public void httpLessonWeek(Req r, Reply out) {
        Calendar c = midnight(day(r.s("time")));
        int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DATE, -back + 7 * r.i("weekNum", 0));
        long from = c.getTimeInMillis();
        c.add(Calendar.DATE, 7);
        out.list(teacherLessons(r.s("userId"), from, c.getTimeInMillis()));
    }

    /** A day given as milliseconds or as a date text (yyyy-MM-dd and the like); today otherwise. */
    private static Calendar day(String text) {
        Calendar c = Calendar.getInstance();
        text = text.trim();
        if (text.matches("\\d{10,}")) {
            c.setTimeInMillis(Long.parseLong(text));
        } else {
            String[] p = text.split("\\D+");
            if (p.length >= 3 && p[0].length() == 4) {
                c.set(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
            } else if (text.matches("\\d{8}")) {
                c.set(Integer.parseInt(text.substring(0, 4)), Integer.parseInt(text.substring(4, 6)) - 1,
                        Integer.parseInt(text.substring(6)));
            }
        }
        return c;
    }

    /** The unfinished to-dos: each seeded to-do while its object still waits, and the pending audits. */
    public void httpCommission(Req r, Reply out) {
        String userId = r.s("userId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : db.where("todos", "userId", userId)) {
            if (pending(t, userId)) {
                JsonObject v = copy(t, "userId", "done");
                JsonObject o = db.get(s(t, "foreignId"));
                v.addProperty("title", s(t, "title").replace("{lesson}",
                        s(db.get(s(o, "classId")), "className") + " 第" + s(o, "lessonNum") + "课次"));
                list.add(v);
            }
        }
        if (access(userId, "isStuVerify")) {
            for (JsonObject c : classesOf(userId)) {
                for (JsonObject a : db.where("audits", "classId", s(c, "objectId"))) {
                    if (l(a, "status") == 0) {
                        list.add(obj("objectId", "a" + s(a, "objectId"), "type", "bjsq", "typeName", "班级申请",
                                "title", s(a, "realName") + " 申请加入" + s(c, "className"), "foreignId", s(a, "objectId"), "sendId", ""));
                    }
                }
            }
        }
        // 待办类型 (code, desc) and their counts (type, count), in the order of the list
        Map<String, JsonObject> counts = new LinkedHashMap<>();
        List<JsonObject> types = new ArrayList<>();
        for (JsonObject v : list) {
            JsonObject c = counts.get(s(v, "type"));
            if (c == null) {
                types.add(obj("code", s(v, "type"), "desc", s(v, "typeName")));
                counts.put(s(v, "type"), c = obj("type", s(v, "type"), "count", 0));
            }
            c.addProperty("count", c.get("count").getAsInt() + 1);
        }
        out.list(list).put("typeList", types).put("countList", new ArrayList<>(counts.values()));
    }

    private boolean pending(JsonObject todo, String userId) {
        JsonObject o = db.get(s(todo, "foreignId"));
        if (o == null || todo.has("done")) {
            return false;
        }
        switch (s(todo, "type")) {
            case "dm":
                return isOver(o) >= 1 && unsetAttendance(o) > 0;
            case "pjxy":
                return isOver(o) == 2 && unevaluated(o) > 0;
            case "cptj":
            case "zytj":
                return s(o, "paperStatus").equals("1");
            case "jxyj":
                if (l(o, "endTime") < System.currentTimeMillis()) {
                    return false;
                }
                for (JsonObject c : db.where("comments", "teachingId", s(o, "objectId"))) {
                    if (s(c, "userId").equals(userId)) {
                        return false;
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** The name of a paper, or of the paper of a submission. */
    public void getTitle(Req r, Reply out) {
        JsonObject p = paperOf(r.s("paperId"));
        if (p == null) {
            out.fail("试卷不存在");
            return;
        }
        out.info(obj("name", s(p, "name")));
    }

    private JsonObject paperOf(String id) {
        JsonObject sub = db.get("submissions", id);
        return db.get("papers", sub != null ? s(sub, "paperId") : id);
    }

    /* ============================== classes ============================== */

    private List<JsonObject> classViews(List<JsonObject> classes, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : classes) {
            out.add(classView(c, userId));
        }
        return out;
    }

    public void httpLessonClass(Req r, Reply out) {
        out.page(classViews(classesOf(r.s("userId")), r.s("userId")), r.i("page", 1), r.i("pageSize", 15));
    }

    public void httpMyClassSityList(Req r, Reply out) {
        out.page(classViews(classesOf(r.s("userId")), r.s("userId")), r.i("page", 1), r.i("pageSize", 15));
    }

    /** The classes that have micro lessons (courses). */
    public void httpMicroKwngList(Req r, Reply out) {
        List<JsonObject> with = new ArrayList<>();
        for (JsonObject c : classesOf(r.s("userId"))) {
            if (!db.where("courses", "classId", s(c, "objectId")).isEmpty()) {
                with.add(c);
            }
        }
        out.page(classViews(with, r.s("userId")), r.i("page", 1), r.i("pageSize", 15));
    }

    /** A class's lessons, with the class as info. */
    public void httpCourse(Req r, Reply out) {
        JsonObject c = cls(r);
        if (c == null) {
            out.fail("班级不存在");
            return;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject l : lessonsOf(s(c, "objectId"))) {
            list.add(lessonView(l));
        }
        out.list(list).info(classView(c, r.s("userId")));
    }

    public void httpStudent(Req r, Reply out) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : studentsOf(r.s("classId"))) {
            list.add(student(st));
        }
        out.list(list);
    }

    /** The chapters of a class's micro lessons with their files. */
    public void httpCourseList(Req r, Reply out) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject co : db.where("courses", "classId", r.s("classId"))) {
            JsonObject v = co.deepCopy();
            List<JsonObject> files = new ArrayList<>();
            for (JsonObject f : db.where("courseFiles", "courseId", s(co, "objectId"))) {
                JsonObject fv = copy(f, "lookIds");
                fv.addProperty("addUserName", realName(s(f, "addUserId")));
                fv.addProperty("downloadCount", String.valueOf(f.getAsJsonArray("lookIds").size()));
                files.add(fv);
            }
            v.add("materialList", arr(files));
            list.add(v);
        }
        out.list(list);
    }

    /** Who of the class has looked at a course file. */
    public void httpLookinfo(Req r, Reply out) {
        JsonObject f = db.get("courseFiles", r.s("id"));
        if (f == null) {
            out.fail("资料不存在");
            return;
        }
        JsonObject course = db.get(s(f, "courseId"));
        List<JsonObject> list = new ArrayList<>();
        int looked = 0;
        for (JsonObject st : studentsOf(s(course, "classId"))) {
            JsonObject v = student(st);
            int seen = has(f.getAsJsonArray("lookIds"), s(st, "objectId")) ? 1 : 0;
            v.addProperty("lookOver", seen);
            looked += seen;
            list.add(v);
        }
        out.put("name", s(f, "name")).put("addTime", s(f, "addTime")).put("allStudentCount", String.valueOf(list.size()))
                .put("lookOverCount", String.valueOf(looked)).put("notLookCount", String.valueOf(list.size() - looked)).list(list);
    }

    /* ============================== albums ============================== */

    private JsonObject albumView(JsonObject a) {
        JsonObject v = a.deepCopy();
        List<JsonObject> photos = db.where("photos", "albumId", s(a, "objectId"));
        v.addProperty("photoCount", photos.size());
        v.addProperty("coverUrl", photos.isEmpty() ? "" : s(photos.get(0), "thumbUrl"));
        return v;
    }

    /** The class's albums, as one BeNewPhoto (className, isMyClass, list of albums) in list. */
    public void httpAlbum(Req r, Reply out) {
        JsonObject c = cls(r);
        if (c == null) {
            out.fail("班级不存在");
            return;
        }
        List<JsonObject> albums = new ArrayList<>();
        for (JsonObject a : db.where("albums", "classId", s(c, "objectId"))) {
            albums.add(albumView(a));
        }
        List<JsonObject> list = new ArrayList<>();
        list.add(obj("objectId", s(c, "objectId"), "className", s(c, "className"),
                "isMyClass", s(c, "headTeacherId").equals(r.s("userId")) ? "1" : "0", "list", albums));
        out.list(list);
    }

    public void httpAddAlbum(Req r, Reply out) {
        if (cls(r) == null) {
            out.fail("班级不存在");
            return;
        }
        out.info(albumView(db.add("albums", obj("classId", r.s("classId"), "name", r.s("name"), "addTime", Store.now()))));
    }

    public void httpEditAlbum(Req r, Reply out) {
        JsonObject a = db.get("albums", r.s("albumId"));
        if (a == null) {
            out.fail("相册不存在");
            return;
        }
        a.addProperty("name", r.s("name"));
        out.info(albumView(a));
    }

    public void httpPhoto(Req r, Reply out) {
        List<JsonObject> photos = db.where("photos", "albumId", r.s("albumId"));
        Store.sortByLong(photos, "addTime", true);
        out.page(photos, r.i("page", 1), 15);
    }

    /* ============================== lessons, roll call, evaluation ============================== */

    /** The teacher's classes (paged) with their lessons that have started (roll call: over 1) or ended (over 2). */
    private void lessonGroups(Req r, Reply out, int over) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject c : classesOf(r.s("userId"))) {
            List<JsonObject> lessons = new ArrayList<>();
            List<JsonObject> ls = lessonsOf(s(c, "objectId"));
            for (int i = ls.size() - 1; i >= 0; i--) {
                if (s(ls.get(i), "teacherId").equals(r.s("userId")) && isOver(ls.get(i)) >= over) {
                    lessons.add(lessonView(ls.get(i)));
                }
            }
            if (!lessons.isEmpty()) {
                JsonObject g = classView(c, r.s("userId"));
                g.add("list", arr(lessons));
                groups.add(g);
            }
        }
        out.page(groups, r.i("page", 1), r.i("pageSize", 15));
    }

    public void httpAttenceClass(Req r, Reply out) {
        lessonGroups(r, out, 1);
    }

    public void httpEvaluatClass(Req r, Reply out) {
        lessonGroups(r, out, 2);
    }

    /** lessonOver, and by the teacher's permissions: materials (list), practice (list1), homework (list2). */
    public void httpLessonDetail(Req r, Reply out) {
        JsonObject l = db.get("lessons", r.s("lessonId"));
        if (l == null) {
            out.fail("课次不存在");
            return;
        }
        String userId = r.s("userId");
        out.put("lessonOver", isOver(l) == 2 ? "1" : "0");
        if (access(userId, "isMyFile")) {
            List<JsonObject> sections = new ArrayList<>();
            for (JsonElement id : l.getAsJsonArray("materialIds")) {
                JsonObject m = db.get("materials", id.getAsString());
                if (m != null) {
                    JsonObject v = lessonMaterial(m, s(l, "objectId"));
                    List<JsonObject> children = new ArrayList<>();
                    for (JsonObject child : db.where("materials", "parentId", s(m, "objectId"))) {
                        children.add(lessonMaterial(child, s(l, "objectId")));
                    }
                    v.add("list", arr(children));
                    sections.add(v);
                }
            }
            out.list(sections);
        }
        if (access(userId, "isJob")) {
            out.put("list1", lessonPapers(l, "practice")).put("list2", lessonPapers(l, "job"));
        }
    }

    private JsonObject lessonMaterial(JsonObject m, String lessonId) {
        return obj("objectId", s(m, "objectId"), "materialId", s(m, "objectId"), "lessonId", lessonId,
                "materialName", s(m, "name"), "materialFileExt", s(m, "fileExt"), "materialFileType", l(m, "fileType"),
                "materialFileUrl", s(m, "fileUrl"));
    }

    private List<JsonObject> lessonPapers(JsonObject lesson, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : db.where("papers", "lessonId", s(lesson, "objectId"))) {
            if (s(p, "kind").equals(kind)) {
                JsonObject v = paperTitle(p, "");
                v.addProperty("paperTyoeId", kind);
                out.add(v);
            }
        }
        return out;
    }

    /** The lesson, the counts of the six states (from the students' states) and the students. */
    public void httpAttenceDetails(Req r, Reply out) {
        JsonObject l = db.get("lessons", r.s("lessonId"));
        if (l == null) {
            out.fail("课次不存在");
            return;
        }
        List<JsonObject> students = new ArrayList<>();
        int[] n = new int[7];
        for (JsonObject st : studentsOf(s(l, "classId"))) {
            JsonObject v = student(st);
            int type = attendance(l, s(st, "objectId"));
            v.addProperty("attenceType", type);
            n[type]++;
            students.add(v);
        }
        JsonObject info = lessonView(l);
        info.addProperty("isOver", String.valueOf(isOver(l)));
        info.addProperty("studentCount", String.valueOf(students.size()));
        out.put("lessonInfo", info).put("studentList", students).put("typeCountInfo",
                obj("CQ", n[1], "KK", n[2], "QQ", n[3], "TK", n[4], "CD", n[5], "ZT", n[6]));
    }

    /** One student's state (studentId), or the same state for each of studentIds. */
    public void httpAttenceEdit(Req r, Reply out) {
        JsonObject l = db.get("lessons", r.s("lessonId"));
        int type = r.i("attenceType", -1);
        if (l == null || type < 1 || type > 6) {
            out.fail(l == null ? "课次不存在" : "考勤状态不正确");
            return;
        }
        List<String> students = r.s("studentIds").isEmpty() ? ids(r.s("studentId")) : ids(r.s("studentIds"));
        if (students.isEmpty()) {
            out.fail("请选择学生");
            return;
        }
        for (String id : students) {
            l.getAsJsonObject("attendance").addProperty(id, type);
        }
        out.msg("点名成功");
    }

    private JsonObject evaluation(String lessonId, String studentId) {
        for (JsonObject e : db.where("evaluations", "lessonId", lessonId)) {
            if (s(e, "studentId").equals(studentId)) {
                return e;
            }
        }
        return null;
    }

    /** The lesson's students, evaluated ("1") or not ("0"), with the class and lesson as info. */
    public void httpEvaluatStudent(Req r, Reply out) {
        JsonObject l = db.get("lessons", r.s("lessonId"));
        if (l == null) {
            out.fail("课次不存在");
            return;
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject st : studentsOf(s(l, "classId"))) {
            JsonObject v = student(st);
            v.addProperty("evaluateType", evaluation(s(l, "objectId"), s(st, "objectId")) == null ? "0" : "1");
            list.add(v);
        }
        JsonObject info = classView(db.get(s(l, "classId")), s(l, "teacherId"));
        info.addProperty("lessonNum", s(l, "lessonNum"));
        info.addProperty("startTime", s(l, "startTime"));
        info.addProperty("endTime", s(l, "endTime"));
        out.list(list).info(info);
    }

    /** The student's evaluation for the lesson; zero scores when there is none. */
    public void httpEvaluatInfo(Req r, Reply out) {
        JsonObject e = evaluation(r.s("lessonId"), r.s("studentId"));
        out.info(e != null ? e : obj("studentId", r.s("studentId"), "lessonId", r.s("lessonId"), "disciplineScore", 0,
                "initiativeScore", 0, "activityScore", 0, "content", ""));
    }

    /** Stores the evaluation sent as JSON (a new one or over the earlier one) and returns it. */
    public void httpEvaluatEdit(Req r, Reply out) {
        JsonObject in = JsonParser.parseString(r.s("evaluate")).getAsJsonObject();
        JsonObject l = db.get("lessons", s(in, "lessonId"));
        if (l == null) {
            out.fail("课次不存在");
            return;
        }
        JsonObject e = evaluation(s(in, "lessonId"), s(in, "studentId"));
        if (e == null) {
            e = db.add("evaluations", obj("lessonId", s(in, "lessonId"), "studentId", s(in, "studentId")));
        }
        String teacher = s(in, "teacherId").isEmpty() ? s(l, "teacherId") : s(in, "teacherId");
        e.addProperty("teacherId", teacher);
        e.addProperty("addUserId", s(in, "addUserId").isEmpty() ? teacher : s(in, "addUserId"));
        e.addProperty("classId", s(l, "classId"));
        for (String k : new String[]{"disciplineScore", "initiativeScore", "activityScore"}) {
            e.addProperty(k, in.has(k) ? in.get(k).getAsFloat() : 0f);
        }
        e.addProperty("content", s(in, "content"));
        out.msg("评价成功").info(e);
    }

    /** The student's evaluation of the teacher for the lesson; zero scores when there is none. */
    public void httpEvaluatTeacherInfo(Req r, Reply out) {
        for (JsonObject o : db.where("opinions", "lessonId", r.s("lessonId"))) {
            if (s(o, "studentId").equals(r.s("studentId")) && s(o, "teacherId").equals(r.s("userId"))) {
                out.info(o);
                return;
            }
        }
        out.info(obj("studentId", r.s("studentId"), "lessonId", r.s("lessonId"), "teacherId", r.s("userId"),
                "mannernScore", 0, "standardScore", 0, "targetedScore", 0, "atmosphereScore", 0, "content", ""));
    }

    public void httpOpinion(Req r, Reply out) {
        if (r.s("content").trim().isEmpty()) {
            out.fail("请输入反馈内容");
            return;
        }
        db.add("feedback", obj("userId", r.s("userId"), "content", r.s("content"), "addTime", Store.now()));
        out.msg("感谢您的反馈");
    }

    /* ============================== sites ============================== */

    public void httpSiteList(Req r, Reply out) {
        List<JsonObject> sites = db.where("sites", "classId", r.s("classId"));
        Store.sortByLong(sites, "addTime", true);
        out.page(sites, r.i("page", 1), r.i("pageSize", 15));
    }

    public void httpAddFavorate(Req r, Reply out) {
        out.msg("收藏成功").info(db.add("sites", obj("classId", r.s("classId"), "userId", r.s("userId"), "httpUrl", r.s("url"),
                "httpUrlName", r.s("name"), "addTime", Store.now())));
    }

    public void httpSiteEdit(Req r, Reply out) {
        JsonObject s = db.get("sites", r.s("id"));
        if (s == null) {
            out.fail("网址不存在");
            return;
        }
        s.addProperty("httpUrl", r.s("url"));
        s.addProperty("httpUrlName", r.s("title"));
        out.info(s);
    }

    public void httpSiteDelete(Req r, Reply out) {
        JsonObject s = db.get("sites", r.s("id"));
        if (s == null) {
            out.fail("网址不存在");
            return;
        }
        db.remove("sites", s);
    }

    /* ============================== materials ============================== */

    private JsonObject dataView(JsonObject m) {
        JsonObject v = copy(m, "ownerId", "parentId", "remark", "branchId", "gradeId", "sourceType", "byOrgId");
        v.addProperty("subCount", db.where("materials", "parentId", s(m, "objectId")).size());
        v.addProperty("addUserName", "");
        v.addProperty("receiveUserName", "");
        return v;
    }

    /**
     * The materials of a kind (type.remark: 1 mine, 2 shared by me, 3 shared to me, 4 the
     * organisation's, 5 third parties', -2 my folders to move type.materialId into) under
     * type.parentId, matching type.search and the filters, sorted by orderType, 30 a page.
     */
    public void httpMyData(Req r, Reply out) {
        JsonObject type = r.s("type").isEmpty() ? new JsonObject() : JsonParser.parseString(r.s("type")).getAsJsonObject();
        String userId = r.s("userId");
        int remark = (int) l(type, "remark");
        String parent = s(type, "parentId").isEmpty() ? "0" : s(type, "parentId");
        List<JsonObject> rows = new ArrayList<>();
        if ((remark == 2 || remark == 3) && parent.equals("0")) {
            for (JsonObject sh : db.where("shares", remark == 2 ? "fromUserId" : "toUserId", userId)) {
                JsonObject m = db.get("materials", s(sh, "dataId"));
                if (m != null) {
                    JsonObject v = dataView(m);
                    v.addProperty("shareId", s(sh, "objectId"));
                    v.addProperty("shareAddTime", l(sh, "addTime"));
                    v.addProperty(remark == 2 ? "receiveUserName" : "addUserName",
                            realName(s(sh, remark == 2 ? "toUserId" : "fromUserId")));
                    rows.add(v);
                }
            }
        } else {
            for (JsonObject m : db.where("materials", "parentId", parent)) {
                boolean mine = s(m, "ownerId").equals(userId) && l(m, "remark") == 1;
                boolean ok;
                if (remark == 1) {
                    ok = mine || !parent.equals("0");
                } else if (remark == -2) {
                    ok = mine && l(m, "type") == 0 && !s(m, "objectId").equals(s(type, "materialId"));
                } else if (remark == 4 || remark == 5) {
                    ok = l(m, "remark") == remark && filter(m, "branchId", s(type, "branch_id"))
                            && filter(m, "gradeId", s(type, "gradeId")) && filter(m, "sourceType", s(type, "source_type"))
                            && filter(m, "byOrgId", s(type, "byOrgId"));
                } else {
                    ok = !parent.equals("0");
                }
                if (ok) {
                    rows.add(dataView(m));
                }
            }
        }
        String search = s(type, "search").trim().toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : rows) {
            if (search.isEmpty() || s(v, "name").toLowerCase().contains(search)) {
                found.add(v);
            }
        }
        sortData(found, r.s("orderType"));
        out.page(found, r.i("page", 1), r.i("pageSize", 30));
    }

    private static boolean filter(JsonObject m, String key, String wanted) {
        return wanted.isEmpty() || s(m, key).equals(wanted);
    }

    private static void sortData(List<JsonObject> rows, final String order) {
        final Collator names = Collator.getInstance(Locale.CHINA);
        rows.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = 0;
                if ("file_type".equals(order)) {
                    c = Long.compare(l(a, "type"), l(b, "type"));
                    if (c == 0) {
                        c = Long.compare(l(a, "fileType"), l(b, "fileType"));
                    }
                } else if ("add_time".equals(order)) {
                    c = Long.compare(l(b, "addTime"), l(a, "addTime"));
                }
                return c != 0 ? c : names.compare(s(a, "name"), s(b, "name"));
            }
        });
    }

    public void UpdateName(Req r, Reply out) {
        JsonObject m = db.get("materials", r.s("dataId"));
        if (m == null || r.s("name").trim().isEmpty()) {
            out.fail(m == null ? "资料不存在" : "名称不能为空");
            return;
        }
        m.addProperty("name", r.s("name").trim());
        out.info(dataView(m));
    }

    /** Deletes the item with everything inside it and their shares. */
    public void httpDeleteData(Req r, Reply out) {
        JsonObject m = db.get("materials", r.s("dataId"));
        if (m == null) {
            out.fail("资料不存在");
            return;
        }
        deleteData(m);
    }

    private void deleteData(JsonObject m) {
        for (JsonObject child : db.where("materials", "parentId", s(m, "objectId"))) {
            deleteData(child);
        }
        for (JsonObject sh : db.where("shares", "dataId", s(m, "objectId"))) {
            db.remove("shares", sh);
        }
        db.remove("materials", m);
    }

    public void httpCancelShare(Req r, Reply out) {
        JsonObject sh = db.get("shares", r.s("shareId"));
        if (sh == null) {
            out.fail("分享不存在");
            return;
        }
        db.remove("shares", sh);
    }

    /** Drops what was shared to the user of that item. */
    public void httpCancelShareMe(Req r, Reply out) {
        int n = 0;
        for (JsonObject sh : db.where("shares", "dataId", r.s("dataId"))) {
            if (s(sh, "toUserId").equals(r.s("userId"))) {
                db.remove("shares", sh);
                n++;
            }
        }
        if (n == 0) {
            out.fail("分享不存在");
        }
    }

    public void httpMoveData(Req r, Reply out) {
        JsonObject m = db.get("materials", r.s("materialId"));
        String target = r.s("parentId").isEmpty() ? "0" : r.s("parentId");
        if (m == null) {
            out.fail("资料不存在");
            return;
        }
        for (JsonObject f = db.get("materials", target); f != null; f = db.get("materials", s(f, "parentId"))) {
            if (f == m) {
                out.fail("不能移动到自身或其子文件夹");
                return;
            }
        }
        m.addProperty("parentId", target);
        out.msg("移动成功");
    }

    /** The filter options: subjects (branchList), types (sourceList), sources (thirdlist), grades. */
    public void httpDataSearch(Req r, Reply out) {
        JsonObject o = db.seed.getAsJsonObject("dataSearch");
        for (String k : o.keySet()) {
            if (!(k.equals("thirdlist") && r.s("remark").equals("4"))) {
                out.put(k, o.get(k));
            }
        }
    }

    /** The teacher's groups whose name holds key. */
    public void httpTeGroup(Req r, Reply out) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : db.t("groups")) {
            if (has(g.getAsJsonArray("memberIds"), r.s("userId")) && s(g, "name").contains(r.s("key").trim())) {
                list.add(copy(g, "memberIds"));
            }
        }
        out.list(list);
    }

    /** The group's other members whose name holds search. */
    public void httpTeGroupUser(Req r, Reply out) {
        JsonObject g = db.get("groups", r.s("groupId"));
        List<JsonObject> list = new ArrayList<>();
        if (g != null) {
            for (JsonElement id : g.getAsJsonArray("memberIds")) {
                JsonObject u = db.get("users", id.getAsString());
                if (u != null && !id.getAsString().equals(r.s("userId")) && s(u, "realName").contains(r.s("search").trim())) {
                    list.add(copy(u, "password", "access"));
                }
            }
        }
        out.list(list);
    }

    /** Shares the item (from its owner) to each of userIds. */
    public void httpDataShare(Req r, Reply out) {
        JsonObject m = db.get("materials", r.s("dataId"));
        if (m == null || ids(r.s("userIds")).isEmpty()) {
            out.fail(m == null ? "资料不存在" : "请选择分享的用户");
            return;
        }
        for (String to : ids(r.s("userIds"))) {
            boolean exists = false;
            for (JsonObject sh : db.where("shares", "dataId", s(m, "objectId"))) {
                exists |= s(sh, "toUserId").equals(to);
            }
            if (!exists) {
                db.add("shares", obj("dataId", s(m, "objectId"), "fromUserId", s(m, "ownerId"), "toUserId", to, "addTime", Store.now()));
            }
        }
        out.msg("分享成功");
    }

    /* ============================== notices ============================== */

    public void httpNoticeClass(Req r, Reply out) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : classesOf(r.s("userId"))) {
            list.add(obj("objectId", s(c, "objectId"), "className", s(c, "className")));
        }
        out.list(list);
    }

    public void httpAddNotice(Req r, Reply out) {
        if (r.s("title").trim().isEmpty() || r.s("content").trim().isEmpty() || ids(r.s("classId")).isEmpty()) {
            out.fail("请填写标题、内容并选择班级");
            return;
        }
        JsonObject n = obj("userId", r.s("userId"), "userName", realName(r.s("userId")), "type", 3, "classIds", ids(r.s("classId")),
                "title", r.s("title"), "content", r.s("content"), "addTime", Store.now(), "attachIds", ids(r.s("imageId")),
                "readIds", new JsonArray());
        out.msg("发布成功").info(noticeView(db.add("notices", n)));
    }

    private JsonObject noticeView(JsonObject n) {
        JsonObject v = copy(n, "classIds", "attachIds", "readIds", "userId");
        List<String> names = new ArrayList<>();
        for (JsonElement c : n.getAsJsonArray("classIds")) {
            names.add(s(db.get(c.getAsString()), "className"));
        }
        v.addProperty("classNames", String.join("、", names));
        List<JsonObject> photos = new ArrayList<>();
        for (JsonObject f : filesOf(n, "attachIds")) {
            photos.add(obj("objectId", s(f, "objectId"), "photoUrl", s(f, "fileUrl"), "thumbUrl", s(f, "fileUrl"),
                    "name", s(f, "fileName"), "addTime", s(n, "addTime")));
        }
        v.add("photoList", arr(photos));
        return v;
    }

    /** The teacher's own class notices and the school's and system's, newest first; with classId only that class's. */
    public void httpNoticeList(Req r, Reply out) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : db.t("notices")) {
            if (r.s("classId").isEmpty() ? l(n, "type") != 3 || s(n, "userId").equals(r.s("userId"))
                    : has(n.getAsJsonArray("classIds"), r.s("classId"))) {
                mine.add(n);
            }
        }
        Store.sortByLong(mine, "addTime", true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : mine) {
            list.add(noticeView(n));
        }
        out.page(list, r.i("page", 1), 15);
    }

    /**
     * The notice as info with its read counts and its attachments (photoList), and the students
     * who have read it (readList) or not (unReadList). Opening it marks the reader's to-dos that point at it done.
     */
    public void httpNoticeDetails(Req r, Reply out) {
        JsonObject n = db.get("notices", r.s("noticeId"));
        if (n == null) {
            out.fail("通知不存在");
            return;
        }
        List<JsonObject> read = new ArrayList<>();
        List<JsonObject> unread = new ArrayList<>();
        for (JsonElement c : n.getAsJsonArray("classIds")) {
            for (JsonObject st : studentsOf(c.getAsString())) {
                JsonObject v = student(st);
                boolean isRead = has(n.getAsJsonArray("readIds"), s(st, "objectId"));
                v.addProperty("isRead", isRead ? 1 : 0);
                (isRead ? read : unread).add(v);
            }
        }
        JsonObject info = noticeView(n);
        info.addProperty("allCount", read.size() + unread.size());
        info.addProperty("isReadCount", read.size());
        info.addProperty("isRead", "1");
        info.addProperty("commentCount", 0);
        info.add("list", new JsonArray());
        for (JsonObject t : db.where("todos", "foreignId", s(n, "objectId"))) {
            if (s(t, "userId").equals(r.s("userId"))) {
                t.addProperty("done", true);
            }
        }
        out.info(info).put("readList", read).put("unReadList", unread);
    }

    /* ============================== audits ============================== */

    private JsonObject auditView(JsonObject a) {
        JsonObject v = copy(a, "parents");
        v.addProperty("className", s(db.get(s(a, "classId")), "className"));
        v.addProperty("userId", s(a, "objectId"));
        v.add("list", a.get("parents").deepCopy());
        return v;
    }

    /** The pending applications, grouped by the teacher's classes. */
    public void httpAuditList(Req r, Reply out) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : classesOf(r.s("userId"))) {
            List<JsonObject> pending = new ArrayList<>();
            for (JsonObject a : db.where("audits", "classId", s(c, "objectId"))) {
                if (l(a, "status") == 0) {
                    pending.add(auditView(a));
                }
            }
            if (!pending.isEmpty()) {
                list.add(obj("objectId", s(c, "objectId"), "className", s(c, "className"),
                        "isMyClass", s(c, "headTeacherId").equals(r.s("userId")) ? "1" : "0", "list", pending));
            }
        }
        out.list(list);
    }

    /** The application as info, its parents in list. */
    public void httpAuditDetails(Req r, Reply out) {
        JsonObject a = db.get("audits", r.s("studentId"));
        if (a == null) {
            out.fail("申请不存在");
            return;
        }
        out.info(auditView(a)).put("list", a.get("parents").deepCopy());
    }

    /** type 1 agrees (the student joins the class), 2 refuses. */
    public void httpAudit(Req r, Reply out) {
        JsonObject a = db.get("audits", r.s("studentId"));
        int type = r.i("type", 0);
        if (a == null || l(a, "status") != 0 || (type != 1 && type != 2)) {
            out.fail(a == null ? "申请不存在" : "申请已处理");
            return;
        }
        a.addProperty("status", type);
        if (type == 1) {
            db.add("students", obj("classIds", ids(s(a, "classId")), "realName", s(a, "realName"), "sex", s(a, "sex"),
                    "age", s(a, "age"), "avator", s(a, "avator"), "phone", s(a, "phone"), "parents", a.get("parents").deepCopy()));
        }
        out.msg(type == 1 ? "已同意" : "已拒绝");
    }

    /* ============================== papers ============================== */

    private List<JsonObject> submissions(JsonObject paper) {
        return db.where("submissions", "paperId", s(paper, "objectId"));
    }

    private JsonObject submission(JsonObject paper, String studentId) {
        for (JsonObject sub : submissions(paper)) {
            if (s(sub, "studentId").equals(studentId)) {
                return sub;
            }
        }
        return null;
    }

    /** A paper with its counts from the submissions. */
    private JsonObject paperTitle(JsonObject p, String userId) {
        JsonObject v = copy(p, "questions", "kind", "classId", "lessonId");
        int finished = 0;
        int correct = 0;
        for (JsonObject sub : submissions(p)) {
            finished += !s(sub, "paperStatus").equals("0") ? 1 : 0;
            correct += s(sub, "paperStatus").equals("1") ? 1 : 0;
        }
        JsonObject c = db.get(s(p, "classId"));
        v.addProperty("paperId", s(p, "objectId"));
        v.addProperty("finishedNum", finished);
        v.addProperty("actualNum", studentsOf(s(c, "objectId")).size());
        v.addProperty("questionNum", p.getAsJsonArray("questions").size());
        v.addProperty("correctNum", correct);
        v.addProperty("paperStatus", correct > 0 ? "1" : finished > 0 ? "2" : "0");
        v.addProperty("className", s(c, "className"));
        v.addProperty("isMyClass", s(c, "headTeacherId").equals(userId) ? "1" : "0");
        return v;
    }

    /** The teacher's classes, their lessons and the papers of a kind on them. */
    private List<JsonObject> papersByLesson(String userId, String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : classesOf(userId)) {
            List<JsonObject> lessons = new ArrayList<>();
            for (JsonObject l : lessonsOf(s(c, "objectId"))) {
                List<JsonObject> papers = new ArrayList<>();
                for (JsonObject p : db.where("papers", "lessonId", s(l, "objectId"))) {
                    if (s(p, "kind").equals(kind)) {
                        papers.add(paperTitle(p, userId));
                    }
                }
                if (!papers.isEmpty()) {
                    JsonObject v = lessonView(l);
                    v.add("paperList", arr(papers));
                    lessons.add(v);
                }
            }
            if (!lessons.isEmpty()) {
                JsonObject v = classView(c, userId);
                v.add("lessonList", arr(lessons));
                out.add(v);
            }
        }
        return out;
    }

    public void httpPaper(Req r, Reply out) {
        out.list(papersByLesson(r.s("userId"), "job"));
    }

    public void httpInputPaper(Req r, Reply out) {
        out.list(papersByLesson(r.s("userId"), "input"));
    }

    /** The tests of each of the teacher's classes. */
    public void httpTest(Req r, Reply out) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : classesOf(r.s("userId"))) {
            List<JsonObject> papers = new ArrayList<>();
            for (JsonObject p : db.where("papers", "classId", s(c, "objectId"))) {
                if (s(p, "kind").equals("cp")) {
                    papers.add(paperTitle(p, r.s("userId")));
                }
            }
            if (!papers.isEmpty()) {
                list.add(obj("objectId", s(c, "objectId"), "className", s(c, "className"),
                        "isMyClass", s(c, "headTeacherId").equals(r.s("userId")) ? "1" : "0", "paperList", papers));
            }
        }
        out.list(list);
    }

    /** The paper's name, showAnswer and counts. */
    public void httppaperStatus(Req r, Reply out) {
        JsonObject p = paperOf(r.s("paperId"));
        if (p == null) {
            out.fail("试卷不存在");
            return;
        }
        out.info(paperTitle(p, r.s("userId")));
    }

    /** Each student of the class with the state of the submission: to grade (1), graded (2), none (0). */
    public void httpPaperDetail(Req r, Reply out) {
        JsonObject p = paperOf(r.s("paperId"));
        if (p == null) {
            out.fail("试卷不存在");
            return;
        }
        List<JsonObject> rows = new ArrayList<>();
        int[] n = new int[3];
        for (JsonObject st : studentsOf(s(p, "classId"))) {
            JsonObject sub = submission(p, s(st, "objectId"));
            String status = sub == null ? "0" : s(sub, "paperStatus");
            n[Integer.parseInt(status)]++;
            rows.add(obj("objectId", s(st, "objectId"), "myTestId", sub == null ? "" : s(sub, "objectId"), "paperStatus", status,
                    "annState", status.equals("2") ? "1" : "0", "submitTime", sub == null ? 0 : l(sub, "submitTime"),
                    "avator", s(st, "avator"), "realName", s(st, "realName"), "nickName", s(st, "realName"),
                    "userName", s(st, "realName"), "sex", s(st, "sex")));
        }
        final String order = "120";
        rows.sort(new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return order.indexOf(s(a, "paperStatus")) - order.indexOf(s(b, "paperStatus"));
            }
        });
        out.info(obj("objectId", s(p, "objectId"), "studentCount", rows.size(), "annCount", n[2], "notAnnCount", n[1],
                "unSubmitCount", n[0], "list", rows));
    }

    private JsonObject question(JsonObject paper, String questionId) {
        for (JsonElement q : paper.getAsJsonArray("questions")) {
            if (s(q.getAsJsonObject(), "objectId").equals(questionId)) {
                return q.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** The answer to grade (image 1, text 2, audio 3) with its total score, state, notes and voice comment. */
    public void httpPgInfo(Req r, Reply out) {
        JsonObject a = db.get("answers", r.s("detailId"));
        if (a == null) {
            out.fail("答题不存在");
            return;
        }
        out.info(pgView(a));
    }

    JsonObject pgView(JsonObject a) {
        JsonObject sub = db.get(s(a, "submissionId"));
        JsonObject q = question(db.get(s(sub, "paperId")), s(a, "questionId"));
        return obj("objectId", s(a, "objectId"), "detailId", s(a, "objectId"), "questionId", s(a, "questionId"),
                "answerType", s(a, "answerType"), "annState", s(a, "annState"), "totalScore", s(q, "totalScore"),
                "score", s(a, "score"), "pictureWidth", s(a, "pictureWidth"), "pictureHeight", s(a, "pictureHeight"),
                "answer", s(a, "answer"), "audioUrl", s(a, "audioUrl"), "list", a.has("notes") ? a.get("notes").deepCopy() : new JsonArray());
    }

    /** Stores a grading (commitPg JSON): score, notes, voice comment; the submission is graded once every answer is. */
    public void commitPg(Req r, Reply out) {
        JsonObject in = JsonParser.parseString(r.s("commitPg")).getAsJsonObject();
        JsonObject a = db.get("answers", s(in, "myTestDetailId"));
        if (a == null) {
            out.fail("答题不存在");
            return;
        }
        JsonArray notes = new JsonArray();
        if (in.has("myNoteList") && in.get("myNoteList").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("myNoteList")) {
                JsonObject n = e.getAsJsonObject();
                notes.add(obj("objectId", s(n, "objectId").isEmpty() ? db.newId() : s(n, "objectId"), "content", s(n, "content"),
                        "noteX", s(n, "noteX"), "noteY", s(n, "noteY")));
            }
        }
        a.addProperty("score", s(in, "score"));
        a.add("notes", notes);
        if (!s(in, "audioUrl").isEmpty()) {
            a.addProperty("audioUrl", s(in, "audioUrl"));
        }
        a.addProperty("annState", "1");
        JsonObject sub = db.get(s(a, "submissionId"));
        boolean all = true;
        for (JsonObject other : db.where("answers", "submissionId", s(sub, "objectId"))) {
            all &= s(other, "annState").equals("1");
        }
        if (all) {
            sub.addProperty("paperStatus", "2");
        }
        out.msg("批改成功").info(pgView(a));
    }

    /** The questions of an offline paper with the student's stored scores. */
    public void httpDlPaper(Req r, Reply out) {
        JsonObject p = db.get("papers", r.s("paperId"));
        if (p == null) {
            out.fail("试卷不存在");
            return;
        }
        JsonObject sub = submission(p, r.s("studentId"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            list.add(obj("objectId", s(q, "objectId"), "qid", s(q, "objectId"), "name", s(q, "title"),
                    "maxScore", l(q, "totalScore"), "minScore", l(q, "minScore"),
                    "myScore", sub == null ? "" : s(sub.getAsJsonObject("scores"), s(q, "objectId"))));
        }
        out.list(list);
    }

    /** Stores "qid,score:qid,score" as the student's scores of the paper. */
    public void httpDlPaperSave(Req r, Reply out) {
        JsonObject p = db.get("papers", r.s("paperId"));
        if (p == null || db.get("students", r.s("studentId")) == null) {
            out.fail(p == null ? "试卷不存在" : "学生不存在");
            return;
        }
        JsonObject scores = new JsonObject();
        for (String pair : r.s("scores").split(":")) {
            String[] qs = pair.split(",");
            JsonObject q = question(p, qs[0].trim());
            float score;
            try {
                score = qs.length == 2 ? Float.parseFloat(qs[1].trim()) : -1;
            } catch (NumberFormatException e) {
                score = -1;
            }
            if (!q.has("objectId") || score < l(q, "minScore") || score > l(q, "totalScore")) {
                out.fail("分数不正确：" + pair);
                return;
            }
            scores.addProperty(qs[0].trim(), qs[1].trim());
        }
        JsonObject sub = submission(p, r.s("studentId"));
        if (sub == null) {
            sub = db.add("submissions", obj("paperId", s(p, "objectId"), "studentId", r.s("studentId")));
        }
        sub.addProperty("paperStatus", "2");
        sub.addProperty("submitTime", Store.now());
        sub.add("scores", scores);
        out.msg("录入成功");
    }

    /* ============================== research ============================== */

    private JsonObject withUser(JsonObject v, String userId) {
        JsonObject u = db.get("users", userId);
        v.addProperty("avator", s(u, "avator"));
        v.addProperty("realName", s(u, "realName"));
        v.addProperty("nickName", s(u, "nickName"));
        return v;
    }

    private JsonObject teachingView(JsonObject t) {
        return withUser(copy(t, "memberIds", "attachIds"), s(t, "addUserId"));
    }

    private List<JsonObject> teachingsOf(String userId) {
        List<JsonObject> list = db.holding("teachings", "memberIds", userId);
        Store.sortByLong(list, "addTime", true);
        return list;
    }

    public void httpTeachingList(Req r, Reply out) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : teachingsOf(r.s("userId"))) {
            list.add(teachingView(t));
        }
        out.page(list, r.i("page", 1), r.i("pageSize", 15));
    }

    private JsonObject commentView(JsonObject c) {
        JsonObject v = withUser(copy(c, "attachIds", "teachingId"), s(c, "userId"));
        v.addProperty("userName", realName(s(c, "userId")));
        v.addProperty("replyUserName", realName(s(c, "replyUserId")));
        v.add("attachList", arr(filesOf(c, "attachIds")));
        v.addProperty("attachIds", String.join(",", idsOf(c.getAsJsonArray("attachIds"))));
        if (s(c, "parentId").isEmpty()) {
            List<JsonObject> replies = new ArrayList<>();
            for (JsonObject reply : db.where("comments", "parentId", s(c, "objectId"))) {
                replies.add(commentView(reply));
            }
            v.add("list", arr(replies));
        }
        return v;
    }

    private static List<String> idsOf(JsonArray a) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsString());
        }
        return out;
    }

    /** The item with its attachments, comments and replies, conclusion, and the ids before and after it. */
    public void httpTeachingDetails(Req r, Reply out) {
        JsonObject t = db.get("teachings", r.s("teachingId"));
        if (t == null) {
            out.fail("教研活动不存在");
            return;
        }
        JsonObject v = teachingView(t);
        v.addProperty("isOver", l(t, "endTime") < System.currentTimeMillis() ? "1" : "0");
        v.addProperty("isWrite", s(t, "addUserId").equals(r.s("userId")) ? 1 : 0);
        v.add("attachList", arr(filesOf(t, "attachIds")));
        List<JsonObject> comments = new ArrayList<>();
        int count = 0;
        for (JsonObject c : db.where("comments", "teachingId", s(t, "objectId"))) {
            count++;
            if (s(c, "parentId").isEmpty()) {
                comments.add(commentView(c));
            }
        }
        v.add("list", arr(comments));
        v.addProperty("CommentCount", count);
        List<JsonObject> notes = db.where("notes", "teachingId", s(t, "objectId"));
        if (!notes.isEmpty()) {
            JsonObject n = withUser(copy(notes.get(0), "attachIds", "teachingId"), s(notes.get(0), "addUserId"));
            n.add("attachList", arr(filesOf(notes.get(0), "attachIds")));
            v.add("teachingNote", n);
        }
        List<JsonObject> all = teachingsOf(r.s("userId"));
        int i = all.indexOf(t);
        v.addProperty("prevIds", i > 0 ? s(all.get(i - 1), "objectId") : "");
        v.addProperty("nextIds", i >= 0 && i < all.size() - 1 ? s(all.get(i + 1), "objectId") : "");
        out.info(v);
    }

    /** Stores a comment, or a reply (parentId, to replyUserId), with the uploaded files; returns it. */
    public void httpTeComment(Req r, Reply out) {
        JsonObject t = db.get("teachings", r.s("teachingId"));
        if (t == null || r.s("content").trim().isEmpty()) {
            out.fail(t == null ? "教研活动不存在" : "请输入评论内容");
            return;
        }
        JsonObject c = obj("teachingId", s(t, "objectId"), "userId", r.s("userId"), "parentId", r.s("parentId"),
                "replyUserId", r.s("replyUserId"), "content", r.s("content"), "addTime", Store.now(), "attachIds", ids(r.s("fileIds")));
        out.msg("评论成功").info(commentView(db.add("comments", c)));
    }

    /** Stores the conclusion (replacing an earlier one). */
    public void httpTeachingNote(Req r, Reply out) {
        JsonObject t = db.get("teachings", r.s("teachingId"));
        if (t == null) {
            out.fail("教研活动不存在");
            return;
        }
        for (JsonObject old : db.where("notes", "teachingId", s(t, "objectId"))) {
            db.remove("notes", old);
        }
        db.add("notes", obj("teachingId", s(t, "objectId"), "addUserId", r.s("userId"), "content", r.s("content"),
                "addTime", Store.now(), "attachIds", ids(r.s("fileIds"))));
        out.msg("保存成功");
    }

    /* ============================== reports ============================== */

    /** The teacher's reports of a kind (lesson, homework, test), 15 a page, with their page addresses. */
    public void httpReportDate(Req r, Reply out) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject rep : db.where("reports", "userId", r.s("userId"))) {
            if (s(rep, "kind").equals(r.s("type"))) {
                JsonObject v = copy(rep, "content", "userId", "kind", "classId");
                v.addProperty("score", rep.get("score").getAsFloat());
                v.addProperty("webViewUrl", "@base/page/report?id=" + s(rep, "objectId"));
                list.add(v);
            }
        }
        out.page(list, r.i("page", 1), 15);
    }

    /* ============================== uploads ============================== */

    /** Keeps each uploaded file (field "file") and returns them as BeTeFile (objectId, fileName, fileUrl). */
    public void upload(Req r, Reply out) {
        if (r.fileNames.isEmpty()) {
            out.fail("没有上传的文件");
            return;
        }
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < r.fileNames.size(); i++) {
            String name = r.fileNames.get(i);
            String id = db.newId();
            int dot = name.lastIndexOf('.');
            String stored = id + (dot >= 0 ? name.substring(dot).toLowerCase() : "");
            db.blobs.put(stored, r.fileData.get(i));
            list.add(db.add("files", obj("objectId", id, "fileName", name, "fileUrl", "@base/files/" + stored,
                    "fileSize", r.fileData.get(i).length)).deepCopy());
        }
        out.msg("上传成功").list(list);
    }
}
