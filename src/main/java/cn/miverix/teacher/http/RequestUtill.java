/*
 * Sends the app's requests through one shared OkHttp client and returns the results on the main
 * thread. Each endpoint method lists its form fields as name/value pairs for post. post first
 * refreshes the base address from the settings, then encodes each value with toValue and enqueues
 * the call. enqueue and sendError pass the reply or the failure to the callback through a
 * main-looper Handler, and httpUpload takes the same route with a multipart body. The singleton
 * keeps the base address, homeworkUrl and the last application context between calls; all three
 * are refreshed at the start of each request.
 */
package cn.miverix.teacher.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valbevik.framework.http.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.data.bean.BeDataType;
import cn.miverix.teacher.ui.opinion.bean.BeStuEvaluate;
import cn.miverix.teacher.ui.paper.bean.BeCommitPg;

/**
 * 网络请求
 * <p>
 * Every call is a form POST to base + the method's own name, sent with enqueue; the reply body
 * or the failure reaches the ResultCallback on the main thread. The form fields are named after
 * the method's parameters. A null value is left out of the form, an int or boolean is sent as its
 * text, a bean is sent as its Gson JSON and a list of ids is joined with commas.
 * The base address is the "server_url" setting (default R.string.server_url).
 */
public class RequestUtill {

    /**
     * Settings key read by setUrl; when the setting is absent, R.string.server_url is used
     * instead.
     */
    private static final String KEY_SERVER_URL = "server_url";
    /**
     * Prefix that getReportCode strips from a report icon's resource name.
     */
    private static final String REPORT_ICON_PREFIX = "ico_re_";

    private static RequestUtill instance;

    /**
     * Built once in the private constructor, so every request shares the same timeouts and
     * connection pool.
     */
    private OkHttpClient client;
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever OkHttp thread
     * delivered the result.
     */
    private Handler handler;
    /**
     * Set only by setUrl, so it stays null until the first request or upload has been made.
     */
    private Context appContext;
    /**
     * Method names and "page/homework?" are appended to it directly, so the configured address has
     * to end with its own separator for the paths to join.
     */
    private String url;
    /**
     * 作业页面，调用方在后面拼 "tid=" + id
     */
    public String homeworkUrl;

    /**
     * Timeouts are 15 s to connect, 30 s to read a reply and 60 s to write, the longest window,
     * which also covers multipart file uploads.
     */
    private RequestUtill() {
        client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        client.setWriteTimeout(60, TimeUnit.SECONDS);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Created on first use; synchronized so two threads calling at the same moment cannot build
     * two clients.
     */
    public static synchronized RequestUtill getInstance() {
        if (instance == null) {
            instance = new RequestUtill();
        }
        return instance;
    }

    /**
     * 服务器地址
     */
    public String getUrl() {
        // Before any request, appContext is null and the cached url, null at start, is returned as
        // is; after that the setting is read again on every call.
        if (appContext != null) {
            setUrl(appContext);
        }
        return url;
    }

    /**
     * Reads the server setting again, so a changed address is used from the next call on.
     */
    private void setUrl(Context context) {
        appContext = context.getApplicationContext();
        // Reads the default preferences through the passed context; its application context,
        // stored above, reaches the same preferences.
        url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(KEY_SERVER_URL, context.getString(R.string.server_url));
        // Rebuilt together with url, so the homework page follows a changed server address.
        homeworkUrl = url + "page/homework?";
    }

    /**
     * The application context of the last call, for callers that hold none.
     */
    public Context getContext() {
        return appContext;
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * 发送表单, params holds name and value in turns
     */
    private void post(Context context, String method, final ResultCallback callback, Object... params) {
        // Refreshing first lets a server change in the settings take effect on this very request,
        // and it records the context for getContext.
        setUrl(context);
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Walks params two at a time, and the i + 1 check drops a trailing name that has no value.
        // Example: ("userId", "7", "page", 2) adds userId=7 and page=2.
        for (int i = 0; i + 1 < params.length; i += 2) {
            String value = toValue(params[i + 1]);
            // A null value is skipped rather than sent empty, so the server sees that field as
            // missing.
            if (value != null) {
                // Every even slot is cast to String, so each name must be a String or the call
                // throws ClassCastException.
                builder.add((String) params[i], value);
            }
        }
        // The method name is appended straight to the base, e.g. base + "httpLogin".
        Request request = new Request.Builder().url(url + method).post(builder.build()).build();
        enqueue(request, callback);
    }

    private String toValue(Object value) {
        if (value == null) {
            return null;
        }
        // Strings, numbers and booleans become their text, e.g. 2 gives "2" and true gives "true".
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        // Joins each element's toString with commas, e.g. [a, b, c] gives "a,b,c". An empty list
        // gives "", which is sent, unlike null.
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder();
            for (Object o : (List<?>) value) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(o);
            }
            return sb.toString();
        }
        // Any other object, such as BeDataType, BeStuEvaluate or BeCommitPg, is sent as its Gson
        // JSON; a new Gson is built on each call.
        return new Gson().toJson(value);
    }

    private void enqueue(final Request request, final ResultCallback callback) {
        // Asynchronous: the call returns at once and OkHttp runs these callbacks on a worker
        // thread, which is why every outcome is re-posted through handler.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendError(req, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                // A status outside 2xx becomes an IOException carrying the code, e.g. "HTTP 500",
                // and reaches onError the same way a network failure does.
                if (!response.isSuccessful()) {
                    sendError(response.request(), new IOException("HTTP " + response.code()), callback);
                    return;
                }
                try {
                    // string() does blocking I/O and can fail, so the body is read here on the
                    // worker thread, and only the finished text is handed to the main thread.
                    final String body = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(body);
                        }
                    });
                } catch (IOException e) {
                    // A failure while reading the body is reported as an error as well, so the
                    // callback still hears about the request.
                    sendError(response.request(), e, callback);
                }
            }
        });
    }

    /**
     * Posts onError to the main thread; used for network failures, non-2xx statuses and body read
     * errors alike.
     */
    private void sendError(final Request request, final Exception e, final ResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    /**
     * 上传文件, multipart field "file" once per file; the reply list holds the stored BeTeFile.
     */
    public void httpUpload(Context context, ResultCallback callback, List<File> files) {
        // Refreshes the base address and context the same way post does, because uploads do not
        // pass through post.
        setUrl(context);
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        MediaType stream = MediaType.parse("application/octet-stream");
        for (File file : files) {
            // Each file becomes its own part under the same field name "file" and keeps its file
            // name; the content is read from disk as application/octet-stream when the body is
            // written.
            builder.addFormDataPart("file", file.getName(), RequestBody.create(stream, file));
        }
        // Posted to base + "upload" and answered through enqueue like any other call.
        Request request = new Request.Builder().url(url + "upload").post(builder.build()).build();
        enqueue(request, callback);
    }

    /**
     * The report kind's code for its icon: the icon's resource name after "ico_re_"
     * (ico_re_test gives "test"), which stays the same from build to build.
     */
    public String getReportCode(Context context, int icon) {
        // getResourceEntryName throws Resources.NotFoundException for an id that is not a
        // resource.
        String name = context.getResources().getResourceEntryName(icon);
        if (name.startsWith(REPORT_ICON_PREFIX)) {
            return name.substring(REPORT_ICON_PREFIX.length());
        }
        // A name without the prefix is returned whole, e.g. "ic_report" stays "ic_report".
        return name;
    }

    /* ------------------------------ 登录 ------------------------------ */

    public void httpLogin(Context context, ResultCallback callback, String userName, String password) {
        post(context, "httpLogin", callback, "userName", userName, "password", password);
    }

    /* ------------------------------ 首页 ------------------------------ */

    public void httpTeacherSum(Context context, ResultCallback callback, String userId) {
        post(context, "httpTeacherSum", callback, "userId", userId);
    }

    /**
     * @param monthNum month offset from the current month
     */
    public void httpLessonsMonth(Context context, ResultCallback callback, String userId, String monthNum) {
        post(context, "httpLessonsMonth", callback, "userId", userId, "monthNum", monthNum);
    }

    /**
     * @param time    the day tapped
     * @param weekNum week offset from that day's week
     */
    public void httpLessonWeek(Context context, ResultCallback callback, String userId, String time, String weekNum) {
        post(context, "httpLessonWeek", callback, "userId", userId, "time", time, "weekNum", weekNum);
    }

    /**
     * 试卷名称
     */
    public void getTitle(Context context, ResultCallback callback, String paperId) {
        post(context, "getTitle", callback, "paperId", paperId);
    }

    /**
     * 待办事项
     */
    public void httpCommission(Context context, ResultCallback callback, String userId) {
        // BadgeController.httpCommission calls this with the logged-in teacher's id.
        post(context, "httpCommission", callback, "userId", userId);
    }

    /* ------------------------------ 班级 ------------------------------ */

    public void httpLessonClass(Context context, ResultCallback callback, String userId, int pageSize, String page) {
        // Here pageSize is an int and page a String, the reverse of the next methods; toValue
        // sends both as text, so the form looks the same either way.
        post(context, "httpLessonClass", callback, "userId", userId, "pageSize", pageSize, "page", page);
    }

    public void httpMyClassSityList(Context context, ResultCallback callback, String userId, int page, String pageSize) {
        post(context, "httpMyClassSityList", callback, "userId", userId, "page", page, "pageSize", pageSize);
    }

    public void httpMicroKwngList(Context context, ResultCallback callback, String userId, int page, String pageSize) {
        post(context, "httpMicroKwngList", callback, "userId", userId, "page", page, "pageSize", pageSize);
    }

    public void httpCourse(Context context, ResultCallback callback, String classId, String userId) {
        post(context, "httpCourse", callback, "classId", classId, "userId", userId);
    }

    public void httpStudent(Context context, ResultCallback callback, String classId) {
        post(context, "httpStudent", callback, "classId", classId);
    }

    /**
     * @param id the material whose readers are listed
     */
    public void httpLookinfo(Context context, ResultCallback callback, String id) {
        post(context, "httpLookinfo", callback, "id", id);
    }

    public void httpCourseList(Context context, ResultCallback callback, String classId) {
        post(context, "httpCourseList", callback, "classId", classId);
    }

    /* ------------------------------ 相册 ------------------------------ */

    public void httpAlbum(Context context, ResultCallback callback, String classId, String userId) {
        post(context, "httpAlbum", callback, "classId", classId, "userId", userId);
    }

    public void httpAddAlbum(Context context, ResultCallback callback, String classId, String name) {
        post(context, "httpAddAlbum", callback, "classId", classId, "name", name);
    }

    public void httpEditAlbum(Context context, ResultCallback callback, String albumId, String name) {
        post(context, "httpEditAlbum", callback, "albumId", albumId, "name", name);
    }

    public void httpPhoto(Context context, ResultCallback callback, String albumId, int page) {
        post(context, "httpPhoto", callback, "albumId", albumId, "page", page);
    }

    /* ------------------------------ 课时 ------------------------------ */

    public void httpAttenceClass(Context context, ResultCallback callback, String userId, int page, String pageSize) {
        post(context, "httpAttenceClass", callback, "userId", userId, "page", page, "pageSize", pageSize);
    }

    public void httpEvaluatClass(Context context, ResultCallback callback, String userId, int page, String pageSize) {
        post(context, "httpEvaluatClass", callback, "userId", userId, "page", page, "pageSize", pageSize);
    }

    public void httpLessonDetail(Context context, ResultCallback callback, String userId, String lessonId) {
        post(context, "httpLessonDetail", callback, "userId", userId, "lessonId", lessonId);
    }

    public void httpAttenceDetails(Context context, ResultCallback callback, String lessonId) {
        post(context, "httpAttenceDetails", callback, "lessonId", lessonId);
    }

    /**
     * 点名修改: one student (studentId, isBatch 0) or the students of studentIds (batch).
     */
    public void httpAttenceEdit(Context context, ResultCallback callback, String lessonId, String studentId,
                                int attenceType, String userId, int isBatch, List<String> studentIds) {
        // Whichever of studentId and studentIds is null is left out of the form; the list is
        // joined with commas, e.g. [s1, s2] gives "s1,s2".
        post(context, "httpAttenceEdit", callback, "lessonId", lessonId, "studentId", studentId,
                "attenceType", attenceType, "userId", userId, "isBatch", isBatch, "studentIds", studentIds);
    }

    /* ------------------------------ 网址收藏 ------------------------------ */

    public void httpSiteList(Context context, ResultCallback callback, String userId, String classId,
                             String pageSize, int page) {
        post(context, "httpSiteList", callback, "userId", userId, "classId", classId, "pageSize", pageSize,
                "page", page);
    }

    public void httpAddFavorate(Context context, ResultCallback callback, String userId, String classId,
                                String url, String name) {
        // The parameter url hides the field only inside this method; post builds the request
        // address from the field, so the saved address goes only into the form.
        post(context, "httpAddFavorate", callback, "userId", userId, "classId", classId, "url", url,
                "name", name);
    }

    public void httpSiteEdit(Context context, ResultCallback callback, String id, String url, String title) {
        post(context, "httpSiteEdit", callback, "id", id, "url", url, "title", title);
    }

    public void httpSiteDelete(Context context, ResultCallback callback, String id) {
        post(context, "httpSiteDelete", callback, "id", id);
    }

    /* ------------------------------ 资料 ------------------------------ */

    /**
     * @param type the listing (remark, parentId, materialId, search, filters), sent as JSON
     */
    public void httpMyData(Context context, ResultCallback callback, String userId, BeDataType type,
                           String orderType, String pageSize, int page) {
        // type becomes one JSON text field through toValue, not separate form fields.
        post(context, "httpMyData", callback, "userId", userId, "type", type, "orderType", orderType,
                "pageSize", pageSize, "page", page);
    }

    /**
     * 重命名
     */
    public void UpdateName(Context context, String dataId, String name, ResultCallback callback) {
        // The callback comes last in this signature, unlike the other endpoints, but the form is
        // built the same way.
        post(context, "UpdateName", callback, "dataId", dataId, "name", name);
    }

    public void httpDeleteData(Context context, ResultCallback callback, String dataId) {
        post(context, "httpDeleteData", callback, "dataId", dataId);
    }

    public void httpCancelShare(Context context, ResultCallback callback, String shareId) {
        post(context, "httpCancelShare", callback, "shareId", shareId);
    }

    public void httpCancelShareMe(Context context, ResultCallback callback, String dataId, String userId) {
        post(context, "httpCancelShareMe", callback, "dataId", dataId, "userId", userId);
    }

    /**
     * @param materialId the item moved
     * @param parentId   the folder it goes to
     */
    public void httpMoveData(Context context, ResultCallback callback, String materialId, String parentId) {
        post(context, "httpMoveData", callback, "materialId", materialId, "parentId", parentId);
    }

    /**
     * @param remark the data kind
     */
    public void httpDataSearch(Context context, ResultCallback callback, String userId, String remark) {
        post(context, "httpDataSearch", callback, "userId", userId, "remark", remark);
    }

    public void httpTeGroup(Context context, ResultCallback callback, String userId, String key) {
        post(context, "httpTeGroup", callback, "userId", userId, "key", key);
    }

    public void httpTeGroupUser(Context context, ResultCallback callback, String userId, String groupId,
                                String search) {
        post(context, "httpTeGroupUser", callback, "userId", userId, "groupId", groupId, "search", search);
    }

    /**
     * @param userIds the chosen users' ids joined with commas
     */
    public void httpDataShare(Context context, ResultCallback callback, String userIds, String dataId) {
        // userIds is already one joined String, so it is sent as is, not through the list rule.
        post(context, "httpDataShare", callback, "userIds", userIds, "dataId", dataId);
    }

    /* ------------------------------ 通知 ------------------------------ */

    public void httpNoticeClass(Context context, ResultCallback callback, String userId) {
        post(context, "httpNoticeClass", callback, "userId", userId);
    }

    /**
     * @param classId the chosen classes' ids joined with commas
     * @param imageId the uploaded attachments' ids joined with commas
     */
    public void httpAddNotice(Context context, ResultCallback callback, String userId, String classId,
                              String title, String content, String imageId) {
        post(context, "httpAddNotice", callback, "userId", userId, "classId", classId, "title", title,
                "content", content, "imageId", imageId);
    }

    /**
     * @param classId the class to list, or "" for all
     */
    public void httpNoticeList(Context context, ResultCallback callback, String userId, String classId, int page) {
        // An empty classId is still a String, so it is sent as an empty field instead of being
        // dropped like null.
        post(context, "httpNoticeList", callback, "userId", userId, "classId", classId, "page", page);
    }

    public void httpNoticeDetails(Context context, ResultCallback callback, String userId, String noticeId) {
        post(context, "httpNoticeDetails", callback, "userId", userId, "noticeId", noticeId);
    }

    /* ------------------------------ 审核与评价 ------------------------------ */

    public void httpAuditList(Context context, ResultCallback callback, String userId) {
        post(context, "httpAuditList", callback, "userId", userId);
    }

    public void httpAuditDetails(Context context, ResultCallback callback, String studentId) {
        post(context, "httpAuditDetails", callback, "studentId", studentId);
    }

    /**
     * @param type agree or refuse
     */
    public void httpAudit(Context context, ResultCallback callback, String studentId, String type, String userId) {
        post(context, "httpAudit", callback, "studentId", studentId, "type", type, "userId", userId);
    }

    public void httpEvaluatStudent(Context context, ResultCallback callback, String lessonId) {
        post(context, "httpEvaluatStudent", callback, "lessonId", lessonId);
    }

    public void httpEvaluatInfo(Context context, ResultCallback callback, String studentId, String lessonId) {
        post(context, "httpEvaluatInfo", callback, "studentId", studentId, "lessonId", lessonId);
    }

    /**
     * @param evaluate sent as JSON
     */
    public void httpEvaluatEdit(Context context, ResultCallback callback, BeStuEvaluate evaluate) {
        // Sent as a single field named evaluate that holds the Gson JSON of the BeStuEvaluate.
        post(context, "httpEvaluatEdit", callback, "evaluate", evaluate);
    }

    public void httpEvaluatTeacherInfo(Context context, ResultCallback callback, String studentId,
                                       String lessonId, String userId) {
        post(context, "httpEvaluatTeacherInfo", callback, "studentId", studentId, "lessonId", lessonId,
                "userId", userId);
    }

    public void httpOpinion(Context context, ResultCallback callback, String userId, String content) {
        post(context, "httpOpinion", callback, "userId", userId, "content", content);
    }

    /* ------------------------------ 作业与测试 ------------------------------ */

    public void httpPaper(Context context, ResultCallback callback, String userId) {
        post(context, "httpPaper", callback, "userId", userId);
    }

    public void httppaperStatus(Context context, ResultCallback callback, String paperId, String userId) {
        post(context, "httppaperStatus", callback, "paperId", paperId, "userId", userId);
    }

    public void httpPaperDetail(Context context, ResultCallback callback, String paperId) {
        post(context, "httpPaperDetail", callback, "paperId", paperId);
    }

    public void httpTest(Context context, ResultCallback callback, String userId) {
        post(context, "httpTest", callback, "userId", userId);
    }

    /**
     * 提交批改
     *
     * @param commitPg sent as JSON
     */
    public void commitPg(Context context, ResultCallback callback, BeCommitPg commitPg) {
        // The whole grading result goes as one JSON field named commitPg.
        post(context, "commitPg", callback, "commitPg", commitPg);
    }

    /**
     * 批改的答题
     */
    public void httpPgInfo(Context context, ResultCallback callback, String detailId) {
        // PgHttp.getPgIngo calls this with the detail id of the answer to grade.
        post(context, "httpPgInfo", callback, "detailId", detailId);
    }

    /* ------------------------------ 成绩录入 ------------------------------ */

    public void httpInputPaper(Context context, ResultCallback callback, String userId) {
        post(context, "httpInputPaper", callback, "userId", userId);
    }

    public void httpDlPaper(Context context, ResultCallback callback, String paperId, String studentId) {
        post(context, "httpDlPaper", callback, "paperId", paperId, "studentId", studentId);
    }

    /**
     * @param scores qid,score pairs joined with ':', e.g. "12,5:13,3.5"
     */
    public void httpDlPaperSave(Context context, ResultCallback callback, String paperId, String studentId,
                                String scores) {
        // scores is sent unchanged; the caller builds the pair string.
        post(context, "httpDlPaperSave", callback, "paperId", paperId, "studentId", studentId, "scores", scores);
    }

    /* ------------------------------ 教研 ------------------------------ */

    public void httpTeachingList(Context context, ResultCallback callback, String userId, String pageSize, int page) {
        post(context, "httpTeachingList", callback, "userId", userId, "pageSize", pageSize, "page", page);
    }

    public void httpTeachingDetails(Context context, ResultCallback callback, String userId, String teachingId) {
        post(context, "httpTeachingDetails", callback, "userId", userId, "teachingId", teachingId);
    }

    /**
     * @param fileIds the uploaded files' ids joined with commas
     */
    public void httpTeComment(Context context, ResultCallback callback, String replyUserId, String userId,
                              String teachingId, String content, String parentId, String fileIds) {
        // Any of these values that is null is left out of the form rather than sent empty.
        post(context, "httpTeComment", callback, "replyUserId", replyUserId, "userId", userId,
                "teachingId", teachingId, "content", content, "parentId", parentId, "fileIds", fileIds);
    }

    public void httpTeachingNote(Context context, ResultCallback callback, String userId, String teachingId,
                                 String content, String fileIds) {
        post(context, "httpTeachingNote", callback, "userId", userId, "teachingId", teachingId,
                "content", content, "fileIds", fileIds);
    }

    /* ------------------------------ 报告 ------------------------------ */

    /**
     * @param type the report kind, passed as its icon; the server gets the kind's code (see getReportCode)
     */
    public void httpReportDate(Context context, ResultCallback callback, String userId, int type, int page) {
        // getReportCode runs before anything is sent, so an icon named ico_re_test goes as type
        // "test"; an int that is not a resource id throws before any request is made.
        post(context, "httpReportDate", callback, "userId", userId, "type", getReportCode(context, type),
                "page", page);
    }
}
