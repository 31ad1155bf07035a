/*
 * Builds and starts the Intents for the app's screens, so callers pass plain values and the extra
 * key each value travels under is fixed here. Most keys are Constant.bundle_id, bundle_obj,
 * bundle_title and bundle_type, plus a few string keys. The same key holds different things per
 * screen: bundle_id is a notice id in one method and a job or test marker in another. Screens
 * whose result matters start through start() or startActivityForResult with a fixed request code,
 * which the caller's onActivityResult must match. The class holds no state besides its lazily
 * created single instance.
 */
package cn.miverix.teacher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;

import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.base.WebActivity;

import java.io.File;
import java.util.ArrayList;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.ui.album.PhotoActivity;
import cn.miverix.teacher.ui.data.DataFrActivity;
import cn.miverix.teacher.ui.data.bean.BeDataType;
import cn.miverix.teacher.ui.file.FileFrActivity;
import cn.miverix.teacher.ui.function.SiteCollectionActivity;
import cn.miverix.teacher.ui.input.InputActivity;
import cn.miverix.teacher.ui.input.InputStudentActivity;
import cn.miverix.teacher.ui.mp3.Mp3Activity;
import cn.miverix.teacher.ui.mp3.bean.BeMp3;
import cn.miverix.teacher.ui.myclass.CallRollActivity;
import cn.miverix.teacher.ui.myclass.ClassActivity;
import cn.miverix.teacher.ui.myclass.ClassCodeActivity;
import cn.miverix.teacher.ui.myclass.ClassDetailsActivity;
import cn.miverix.teacher.ui.myclass.CourseActivity;
import cn.miverix.teacher.ui.myclass.DataReadDetailsActivity;
import cn.miverix.teacher.ui.myclass.LessonActivity;
import cn.miverix.teacher.ui.myclass.LessonDetailsActivity;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;
import cn.miverix.teacher.ui.notice.NoticeClassActivity;
import cn.miverix.teacher.ui.notice.NoticeDetailsActivity;
import cn.miverix.teacher.ui.notice.NoticeStudentActivity;
import cn.miverix.teacher.ui.notice.bean.BeNoticeClass;
import cn.miverix.teacher.ui.opinion.AuditDetailsActivity;
import cn.miverix.teacher.ui.opinion.OpStuActivity;
import cn.miverix.teacher.ui.opinion.OpStuListActivity;
import cn.miverix.teacher.ui.paper.HomeWorkDetailsActivity;
import cn.miverix.teacher.ui.report.ReportWebActivity;
import cn.miverix.teacher.ui.report.bean.BeReport;
import cn.miverix.teacher.ui.teaching.TeDetailsActivity;
import cn.miverix.teacher.ui.teaching.TeFileActivity;
import cn.miverix.teacher.ui.teaching.TeGroupActivity;
import cn.miverix.teacher.ui.teaching.TeSelectFileActivity;
import cn.miverix.teacher.ui.teaching.TeUserActivity;

/**
 * 界面跳转: one method for each screen, with the extras and the request code that screen uses
 */
public class DjhJumpUtil {

    private static DjhJumpUtil instance;

    private DjhJumpUtil() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized DjhJumpUtil getInstance() {
        if (instance == null) {
            instance = new DjhJumpUtil();
        }
        return instance;
    }

    /**
     * Starts for a result when requestCode is 0 or more and context is an Activity.
     */
    private void start(Context context, Intent intent, int requestCode) {
        // A negative code, or a context that is not an Activity, falls back to a plain start, and
        // no result comes back. Example: start(ctx, i, 7001) from an Activity waits for a result;
        // the same call with an application context does not.
        if (requestCode >= 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Shared by the web methods: title, url and zoom go under WebActivity's own keys, so cls must
     * read those keys.
     */
    private Intent webIntent(Context context, String title, String url, boolean isZoom, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(WebActivity.TITLE, title);
        intent.putExtra(WebActivity.URL, url);
        intent.putExtra(WebActivity.ZOOM, isZoom);
        return intent;
    }

    public void startBaseActivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public void startBaseActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        // A null bundle sends the Intent with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 班级列表: type 0 我的班级, 2 网址收藏 (classes to pick), 4 微课
     */
    public void startClassGroup(Context context, int type) {
        Intent intent = new Intent(context, ClassActivity.class);
        intent.putExtra(Constant.bundle_type, type);
        // The current user's id is sent as bundle_id whatever the type.
        intent.putExtra(Constant.bundle_id, UserController.getInstance().getUserId());
        // Example: type 4 gives the course title and itemType 1 in bundle_obj, and type 2 keeps
        // itemType 2. Any other type, 0 or not, is treated as my classes with itemType 0.
        int title;
        int itemType;
        if (type == 2) {
            title = R.string.core_class_site;
            itemType = 2;
        } else if (type == 4) {
            title = R.string.core_class_course;
            itemType = 1;
        } else {
            title = R.string.core_class_my;
            itemType = 0;
        }
        intent.putExtra(Constant.bundle_title, context.getString(title));
        intent.putExtra(Constant.bundle_obj, itemType);
        context.startActivity(intent);
    }

    /**
     * type 0 班级详情 (id = class), 1 点名 (id = lesson), 2 网址收藏 (id = class), 3 评价学生 (id = lesson)
     */
    public void startClassSelectActivity(Context context, String id, int isMyClass, int type) {
        Class<?> cls;
        switch (type) {
            case 0:
                cls = ClassDetailsActivity.class;
                break;
            case 1:
                cls = CallRollActivity.class;
                break;
            case 2:
                cls = SiteCollectionActivity.class;
                break;
            case 3:
                cls = OpStuListActivity.class;
                break;
            // Any type outside 0 to 3 returns without starting anything.
            default:
                return;
        }
        Intent intent = new Intent(context, cls);
        intent.putExtra(Constant.bundle_id, id);
        // isMyClass rides in bundle_obj for each of the four target screens.
        intent.putExtra(Constant.bundle_obj, isMyClass);
        context.startActivity(intent);
    }

    /**
     * 课时列表: type 1 点名, 3 评价
     */
    public void startLessonActivity(Context context, int type) {
        Intent intent = new Intent(context, LessonActivity.class);
        intent.putExtra(Constant.bundle_type, type);
        context.startActivity(intent);
    }

    public void startLessonDetailsActivity(Context context, String className, BeLesson lesson) {
        Intent intent = new Intent(context, LessonDetailsActivity.class);
        intent.putExtra(Constant.bundle_title, className);
        // The lesson goes whole in bundle_obj; the class name travels as bundle_title.
        intent.putExtra(Constant.bundle_obj, lesson);
        context.startActivity(intent);
    }

    public void startCourseActivity(Context context, String classId, String className) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra(Constant.bundle_id, classId);
        intent.putExtra(Constant.bundle_title, className);
        context.startActivity(intent);
    }

    /**
     * 资料的查看情况
     */
    public void startDataReadDetails(Context context, String dataId) {
        Intent intent = new Intent(context, DataReadDetailsActivity.class);
        intent.putExtra(Constant.bundle_id, dataId);
        context.startActivity(intent);
    }

    public void startClassCodeActivity(Context context, String classNo, String className) {
        Intent intent = new Intent(context, ClassCodeActivity.class);
        // bundle_id holds the class number here, not a class id.
        intent.putExtra(Constant.bundle_id, classNo);
        intent.putExtra(Constant.bundle_title, className);
        context.startActivity(intent);
    }

    public void startPhotoActivity(Context context, String albumId, String albumName, int isMyClass) {
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra(Constant.bundle_id, albumId);
        intent.putExtra(Constant.bundle_title, albumName);
        intent.putExtra(Constant.bundle_obj, isMyClass);
        context.startActivity(intent);
    }

    /**
     * 作业/测评的提交情况
     *
     * @param isAnswer   passed on as bundle_type
     * @param isTest     true from the test list
     * @param typeCanAsk 0 homework, 1 test
     * @param jobOrCp    "job" or "cp"
     */
    public void startHomeDetailActivity(Context context, String paperId, String name, boolean isAnswer,
                                        boolean isTest, int typeCanAsk, String jobOrCp, int isMyClass) {
        // The keys are not the obvious ones: the paper id goes under bundle_obj, isAnswer under
        // bundle_type, isTest under index and jobOrCp under bundle_id. The reading screen must use
        // the same mapping.
        Intent intent = new Intent(context, HomeWorkDetailsActivity.class);
        intent.putExtra(Constant.bundle_obj, paperId);
        intent.putExtra(Constant.bundle_title, name);
        intent.putExtra(Constant.bundle_type, isAnswer);
        intent.putExtra("index", isTest);
        intent.putExtra("typeCanAsk", typeCanAsk);
        intent.putExtra(Constant.bundle_id, jobOrCp);
        intent.putExtra("ISMYCLASS", isMyClass);
        context.startActivity(intent);
    }

    /**
     * 成绩代录: the students of a paper
     */
    public void startDLDetailActivity(Context context, String paperId, String name) {
        Intent intent = new Intent(context, InputStudentActivity.class);
        // Same key layout as startHomeDetailActivity for the paper id and the name.
        intent.putExtra(Constant.bundle_obj, paperId);
        intent.putExtra(Constant.bundle_title, name);
        context.startActivity(intent);
    }

    /**
     * 成绩代录: one student's scores
     */
    public void startDLEditActivity(Context context, String paperId, String studentId, String name) {
        Intent intent = new Intent(context, InputActivity.class);
        intent.putExtra(Constant.bundle_obj, paperId);
        // bundle_id holds the student here, while the paper stays in bundle_obj.
        intent.putExtra(Constant.bundle_id, studentId);
        intent.putExtra(Constant.bundle_title, name);
        context.startActivity(intent);
    }

    /**
     * @param cls a WebActivity
     */
    public void startBaseWebActivity(Context context, String title, String url, boolean isZoom, Class<?> cls) {
        context.startActivity(webIntent(context, title, url, isZoom, cls));
    }

    public void startWebActivity(Context context, String title, String url, boolean isZoom) {
        context.startActivity(webIntent(context, title, url, isZoom, WebActivity.class));
    }

    /**
     * Shows a file in the web screen; pictures (by ext, a suffix or a file name) can be zoomed.
     */
    public void startFileWebActivity(Context context, String name, String url, String ext) {
        // The extension gets a leading dot before the type check, and only a result of 0 turns
        // zoom on. Example: ext "png" is checked as ".png".
        boolean isImage = TeacherUtil.getFileType("." + ext) == 0;
        context.startActivity(webIntent(context, name, url, isImage, WebActivity.class));
    }

    public void startReportWebActivity(Context context, String title, String url, boolean isZoom, BeReport report) {
        Intent intent = webIntent(context, title, url, isZoom, ReportWebActivity.class);
        intent.putExtra(Constant.bundle_id, report);
        context.startActivity(intent);
    }

    /**
     * 扫一扫的结果: a web address opens in the web screen (http:// before a bare host), other text is
     * shown in a toast.
     */
    public void startScanActivity(Context context, String result) {
        // A null result skips the URL test and goes to the toast branch.
        if (result != null && Patterns.WEB_URL.matcher(result).matches()) {
            if (!result.contains("://")) {
                result = "http://" + result;
            }
            context.startActivity(webIntent(context, context.getString(R.string.core_scan_title), result, false,
                    WebActivity.class));
        } else {
            // The raw result, whether non-URL text or null, is passed into the toast's format
            // string.
            ToastUtil.showToast(context, context.getString(R.string.core_scan_text, result));
        }
    }

    public void startNoticeClass(Context context, BeNoticeClass noticeClass) {
        Intent intent = new Intent(context, NoticeClassActivity.class);
        intent.putExtra(Constant.bundle_obj, noticeClass);
        // 7001 is the code the caller's onActivityResult sees; a non-Activity context gets no
        // result.
        start(context, intent, 7001);
    }

    /**
     * 选择附件: the files already chosen come back with the new choice
     */
    public void startSelectMediaActivity(Activity activity, int maxFiles, long maxFilesSize, ArrayList<File> media,
                                         ArrayList<File> images, ArrayList<File> documents) {
        Intent intent = new Intent(activity, FileFrActivity.class);
        intent.putExtra("maxFiles", maxFiles);
        intent.putExtra("maxFilesSize", maxFilesSize);
        intent.putExtra(Constant.bundle_media, media);
        intent.putExtra(Constant.bundle_img, images);
        intent.putExtra(Constant.bundle_document, documents);
        // Only an Activity can receive the result, hence the Activity parameter. The limits travel
        // under the string keys maxFiles and maxFilesSize, and each list under its own Constant
        // key; 3001 is the code to match.
        activity.startActivityForResult(intent, 3001);
    }

    public void startNoticeDetails(Context context, String noticeId) {
        Intent intent = new Intent(context, NoticeDetailsActivity.class);
        intent.putExtra(Constant.bundle_id, noticeId);
        context.startActivity(intent);
    }

    /**
     * 通知的已读或未读回执
     */
    public void startNoticeStudent(Context context, ArrayList<BeStudent> students, String title) {
        Intent intent = new Intent(context, NoticeStudentActivity.class);
        // The caller's list is put in bundle_obj and the heading in bundle_title.
        intent.putExtra(Constant.bundle_obj, students);
        intent.putExtra(Constant.bundle_title, title);
        context.startActivity(intent);
    }

    public void startAuditDetailsActivity(Activity activity, String studentId) {
        Intent intent = new Intent(activity, AuditDetailsActivity.class);
        intent.putExtra(Constant.bundle_id, studentId);
        // The result comes back with request code 2002.
        activity.startActivityForResult(intent, 2002);
    }

    public void startOpStuActivity(Context context, String studentId, String lessonId, String name) {
        Intent intent = new Intent(context, OpStuActivity.class);
        intent.putExtra(Constant.bundle_id, studentId);
        intent.putExtra(Constant.bundle_obj, lessonId);
        intent.putExtra(Constant.bundle_title, name);
        context.startActivity(intent);
    }

    public void startDataFrActivity(Context context, BeDataType type) {
        Intent intent = new Intent(context, DataFrActivity.class);
        intent.putExtra(Constant.bundle_obj, type);
        // Goes through start(), so the 4001 result only returns when the context is an Activity.
        start(context, intent, 4001);
    }

    /**
     * 分享资料: pick a group first
     */
    public void startTeachingGroup(Context context, String dataId) {
        Intent intent = new Intent(context, TeGroupActivity.class);
        intent.putExtra(Constant.bundle_id, dataId);
        context.startActivity(intent);
    }

    public void startTeachingUser(Context context, String dataId, String groupId, String groupName) {
        Intent intent = new Intent(context, TeUserActivity.class);
        // Group id goes under bundle_id and data id under bundle_obj, whereas startTeachingGroup
        // puts the data id under bundle_id.
        intent.putExtra(Constant.bundle_id, groupId);
        intent.putExtra(Constant.bundle_obj, dataId);
        intent.putExtra(Constant.bundle_title, groupName);
        // Uses request code 6002, the same one startTeachingFileSelect uses.
        start(context, intent, 6002);
    }

    public void startTeachingDetail(Context context, String teachingId) {
        Intent intent = new Intent(context, TeDetailsActivity.class);
        intent.putExtra(Constant.bundle_id, teachingId);
        context.startActivity(intent);
    }

    /**
     * 教研总结
     */
    public void startTeachingFile(Context context, String teachingId) {
        Intent intent = new Intent(context, TeFileActivity.class);
        intent.putExtra(Constant.bundle_id, teachingId);
        // Goes through start() with request code 6001.
        start(context, intent, 6001);
    }

    public void startTeachingFileSelect(Context context, ArrayList<File> files) {
        Intent intent = new Intent(context, TeSelectFileActivity.class);
        intent.putExtra(Constant.bundle_obj, files);
        // Shares request code 6002 with startTeachingUser.
        start(context, intent, 6002);
    }

    /**
     * 语音批注
     *
     * @param isEdit false opens the note read only ("isRead")
     */
    public void startMp3Activity(Activity activity, BeMp3 mp3, boolean isEdit) {
        Intent intent = new Intent(activity, Mp3Activity.class);
        intent.putExtra(Constant.bundle_obj, mp3);
        // The flag is stored inverted: isEdit true sends isRead false, and the result returns with
        // code 8001.
        intent.putExtra("isRead", !isEdit);
        activity.startActivityForResult(intent, 8001);
    }
}
