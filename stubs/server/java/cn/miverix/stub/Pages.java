package cn.miverix.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import cn.miverix.stub.StubServer.Req;

import static cn.miverix.stub.Store.s;

/**
 * The small web pages the app opens: a paper with the students' answers (page/homework?tid=
 * paper or submission id), a practice (workAta/single?cid=) and a report (page/report?id=).
 * They use the page bridge: app.loadStart(), app.loadFinish(), app.correctQuestion(detailId),
 * and define changeScoreOver(detailId, score), which the app calls after a grading.
 */
class Pages {

    private static final String SCRIPT = "<script>\n"
            + "function changeScoreOver(id, score) {\n"
            + "  var e = document.getElementById('s' + id);\n"
            + "  if (e) { e.innerHTML = score + '分'; }\n"
            + "  var b = document.getElementById('b' + id);\n"
            + "  if (b) { b.innerHTML = '查看批改'; }\n"
            + "}\n"
            + "function correct(id) { if (window.app) { app.correctQuestion('' + id); } }\n"
            + "if (window.app) { app.loadStart(); }\n"
            + "window.onload = function () { if (window.app) { app.loadFinish(); } };\n"
            + "</script>\n";

    private final Store db;

    Pages(Store db) {
        this.db = db;
    }

    /** The page's HTML, or null when its object does not exist. */
    String page(String path, Req r) {
        if (path.equals("page/homework")) {
            return homework(r.s("tid"));
        }
        if (path.equals("workAta/single")) {
            return practice(r.s("cid"));
        }
        if (path.equals("page/report")) {
            return report(r.s("id"));
        }
        return null;
    }

    private String homework(String tid) {
        JsonObject sub = db.get("submissions", tid);
        JsonObject paper = db.get("papers", sub != null ? s(sub, "paperId") : tid);
        if (paper == null) {
            return null;
        }
        List<JsonObject> subs = new ArrayList<>();
        if (sub != null) {
            subs.add(sub);
        } else {
            for (JsonObject other : db.where("submissions", "paperId", s(paper, "objectId"))) {
                if (!s(other, "paperStatus").equals("0")) {
                    subs.add(other);
                }
            }
        }
        StringBuilder b = head(s(paper, "name"));
        if (subs.isEmpty()) {
            b.append("<p>还没有学生提交</p>");
        }
        for (JsonObject one : subs) {
            b.append("<h3>").append(esc(s(db.get(s(one, "studentId")), "realName"))).append("</h3>\n");
            for (JsonObject a : db.where("answers", "submissionId", s(one, "objectId"))) {
                JsonObject q = question(paper, s(a, "questionId"));
                String id = s(a, "objectId");
                boolean graded = s(a, "annState").equals("1");
                b.append("<div class=\"q\"><p>").append(esc(s(q, "title"))).append("（满分").append(s(q, "totalScore")).append("分）</p>\n");
                if (s(a, "answerType").equals("1")) {
                    b.append("<img src=\"").append(esc(s(a, "answer"))).append("\" width=\"200\">\n");
                } else if (s(a, "answerType").equals("3")) {
                    b.append("<audio controls src=\"").append(esc(s(a, "answer"))).append("\"></audio>\n");
                } else {
                    b.append("<p class=\"a\">").append(esc(s(a, "answer"))).append("</p>\n");
                }
                if (a.has("notes")) {
                    for (JsonElement n : a.getAsJsonArray("notes")) {
                        b.append("<p class=\"n\">批注：").append(esc(s(n.getAsJsonObject(), "content"))).append("</p>\n");
                    }
                }
                b.append("<p>得分：<span id=\"s").append(id).append("\">").append(graded ? s(a, "score") + "分" : "未批改")
                        .append("</span> <button id=\"b").append(id).append("\" onclick=\"correct(").append(id).append(")\">")
                        .append(graded ? "查看批改" : "批改").append("</button></p></div>\n");
            }
        }
        return b.append("</body></html>").toString();
    }

    private String practice(String cid) {
        JsonObject paper = db.get("papers", cid);
        if (paper == null) {
            return null;
        }
        StringBuilder b = head(s(paper, "name"));
        for (JsonElement e : paper.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            b.append("<div class=\"q\"><p>").append(esc(s(q, "title"))).append("（").append(s(q, "totalScore")).append("分）</p></div>\n");
        }
        return b.append("</body></html>").toString();
    }

    private String report(String id) {
        JsonObject rep = db.get("reports", id);
        if (rep == null) {
            return null;
        }
        StringBuilder b = head(s(rep, "name"));
        b.append("<p>").append(esc(s(rep, "key_name"))).append(" ").append(esc(s(rep, "lesson_num"))).append("</p>\n");
        b.append("<p>").append(esc(s(rep, "show_time"))).append("</p>\n");
        if (s(rep, "kind").equals("test")) {
            b.append("<p>成绩：").append(rep.get("score").getAsFloat() < 0 ? "未提交" : s(rep, "score") + "分").append("</p>\n");
        }
        b.append("<p>").append(esc(s(rep, "content"))).append("</p>\n");
        return b.append("</body></html>").toString();
    }

    private static JsonObject question(JsonObject paper, String id) {
        for (JsonElement q : paper.getAsJsonArray("questions")) {
            if (s(q.getAsJsonObject(), "objectId").equals(id)) {
                return q.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static StringBuilder head(String title) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>");
        b.append(esc(title)).append("</title>\n").append(SCRIPT)
                .append("<style>body{font-family:sans-serif;margin:12px}.q{border-bottom:1px solid #ddd;padding:6px 0}"
                        + ".n{color:#E32425}.a{background:#f5f5f5;padding:6px}</style></head><body>\n<h2>")
                .append(esc(title)).append("</h2>\n");
        return b;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
