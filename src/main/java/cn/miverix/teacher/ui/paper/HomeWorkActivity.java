/*
 * Builds a teacher's list of papers as nested views: a class title holds its lessons, and each
 * lesson holds its paper cards. The list is rebuilt from a server response fetched on create, on
 * restart, and when the empty-state text is tapped. Each paper card stores its class, lesson and
 * paper positions as view tags, so a click can find that paper again in classPaper. A click then
 * asks the server for the paper's status and, on success, opens the detail screen with the answer
 * flag. The empty-state text is shown or hidden in dismissfxDialog, depending on whether
 * classPaper holds anything.
 */
package cn.miverix.teacher.ui.paper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.paper.bean.BePaperClass;
import cn.miverix.teacher.ui.paper.bean.BePaperLesson;
import cn.miverix.teacher.ui.paper.bean.BePaperTitle;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.badge.BadgeTextView;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承公用自学测查资料
 */
public class HomeWorkActivity extends FxActivity {

    /**
     * Holds the classes last received; the click handler finds papers in it by tag positions, so
     * it must match the views currently in listPaper.
     */
    protected List<BePaperClass> classPaper = new ArrayList<BePaperClass>(); //通过tag 对Item进行识别
    protected LinearLayout listPaper;//课次列表
    protected MaterialRefreshLayout refresh;
    /**
     * Badge views of every paper card, in the order the cards were created.
     */
    protected List<BadgeTextView> badegListView = new ArrayList<BadgeTextView>();
    /**
     * Advanced once for each card in addPaper and never reset, so it stays equal to
     * badegListView's size and add(index, tv) always appends.
     */
    protected int index;

    protected TextView tvNull;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_homework);
        refresh = (MaterialRefreshLayout) getView(R.id.refresh);
        listPaper = (LinearLayout) getView(R.id.list_paper);
        listPaper.setOrientation(LinearLayout.VERTICAL);
        tvNull = (TextView) getView(R.id.tv_null);
        initRefresh(refresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.title_paper);
        onBackText();
        // The dialog is opened before the request; both callback branches close it again.
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        // The reply is handled by callbac below; the current user's id is sent with the request.
        RequestUtill.getInstance().httpPaper(context, callbac, UserController.getInstance().getUserId());
    }

    protected ResultCallback callbac = new ResultCallback() {

        @Override
        public void onError(Request request, Exception e) {
            dismissfxDialog();
            // On failure the previously built views stay; only the dialog and the refresh
            // indicator are closed.
            finishRefreshAndLoadMoer(refresh, 1);
        }

        @Override
        public void onResponse(String response) {
            HeadJson json = new HeadJson(response);
            // A flag of 1 means success; any other value shows the server's message instead.
            if (json.getFlag() == 1) {
                List<BePaperClass> paperClass = json.parsingListArray(new GsonType<List<BePaperClass>>() {
                });
                // A null or empty list leaves both classPaper and the old views untouched, so a
                // reload that returns nothing keeps showing the earlier data.
                if (paperClass != null && paperClass.size() > 0) {
                    // Both the data and the views are cleared before refilling, so the tag
                    // positions on the new cards line up with classPaper.
                    classPaper.clear();
                    listPaper.removeAllViews();
                    classPaper.addAll(paperClass);
                    for (int i = 0; i < classPaper.size(); i++) {
                        // The class position i becomes the classIndex tag on its cards and lets
                        // addClass recognise the last class.
                        listPaper.addView(addClass(classPaper.get(i), i));
                    }
                }
            } else {
                ToastUtil.showToast(context, json.getMsg());
            }
            dismissfxDialog();
            finishRefreshAndLoadMoer(refresh, 1);
        }
    };

    /**
     * 生成班级TITLE
     *
     * @param paperClass
     * @param i
     * @return
     */
    public View addClass(BePaperClass paperClass, int i) {
        // Inflated without a parent, so the layout params from the XML root are dropped and
        // children are added by hand below.
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.paper_item_class, null);
        TextView title = (TextView) view.findViewById(R.id.tvTitle);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_Class_ico);
        title.setText(paperClass.getClassName());
        int isMyClass = paperClass.getIsMyClass();
        // A value of 1 picks the "my class" icon; any other value picks the other icon.
        if (1 == isMyClass) {
            imageView.setImageResource(R.drawable.ico_class_my);
        } else {
            imageView.setImageResource(R.drawable.ico_class_child);
        }

        // Each lesson gets the class position and its own position s, which are passed down to tag
        // its paper cards.
        for (int s = 0; s < paperClass.getLessonList().size(); s++) {
            BePaperLesson lesson = paperClass.getLessonList().get(s);
            view.addView(addLesson(lesson, i, s));
        }
        // A 10 px divider follows every class except the last; with 3 classes, only i = 0 and i =
        // 1 get one. This check reads classPaper.size(), which works because classPaper is filled
        // before the build loop.
        if (i != classPaper.size() - 1) {
            View line = new View(context);
            LinearLayout.LayoutParams mparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
            line.setBackgroundResource(R.drawable.ico_line_bg);
            line.setLayoutParams(mparams);
            view.addView(line);
        }
        return view;
    }

    /**
     * 生成课次TITLE
     *
     * @param lesson
     * @param classIndex
     * @param lessonIndex
     * @return
     */
    public View addLesson(BePaperLesson lesson, int classIndex, int lessonIndex) {
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.paper_item_lesson, null);
        TextView title = (TextView) view.findViewById(R.id.tvTitle); //课次
        // The lesson number fills the first argument of tvCallroll, and the second argument is an
        // empty string.
        title.setText(getString(R.string.tvCallroll, lesson.getLessonNum(), ""));
        TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg); //开课时间
        // The start is shown with date and minutes and the end with hours and minutes only, joined
        // by "~".
        tvMsg.setText(TimeUtil.timeFormat(lesson.getStartTime(), TimeUtil.YYYYMMDDHHMM) + "~" + TimeUtil.timeFormat(lesson.getEndTime(), TimeUtil.HHmm));

        for (int s = 0; s < lesson.getPaperList().size(); s++) {//试卷列表
            view.addView(addPaper(lesson.getPaperList().get(s), classIndex, lessonIndex, s));
        }
        return view;
    }

    /**
     * 测试卷
     *
     * @param paper
     * @param classIndex
     * @param lessonIndex
     * @param paperIndex
     * @return
     */
    public View addPaper(BePaperTitle paper, int classIndex, int lessonIndex, int paperIndex) {
        View view = getLayoutInflater().inflate(R.layout.paper_item_paper, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The parent LinearLayout uses these params with 30 px on every side; they have to be set
        // here because the view was inflated without a parent.
        layoutParams.setMargins(30, 30, 30, 30);
        view.setLayoutParams(layoutParams);
        TextView title = (TextView) view.findViewById(R.id.tvTitle); //测试卷标题
        TextView msg = (TextView) view.findViewById(R.id.tvMsg); //未完成数目
        BadgeTextView tv = (BadgeTextView) view.findViewById(R.id.tvLessonNum);
        // The badge is shown only for a positive correctNum; with 0 the badge is left as inflated.
        if (paper.getCorrectNum() > 0) {
            tv.showTextBadge(paper.getCorrectNum() + "");
        }
        title.setText(paper.getName());

        // Unfinished = actual minus finished, clamped at 0; with actual 30 and finished 32, the
        // result is -2, which becomes 0.
        int unNum = paper.getActualNum() - paper.getFinishedNum();
        if (unNum < 0) unNum = 0;
        msg.setText(getString(R.string.tv_paper, unNum));
        // The plain tag holds the paper itself, while the click handler reads only the three keyed
        // position tags set below.
        view.setTag(paper);
        view.setOnClickListener(onClick);
        //把参数放到Tag
        view.setTag(R.id.paper_classIndex, classIndex);
        view.setTag(R.id.paper_lessonIndex, lessonIndex);
        view.setTag(R.id.paper_index, paperIndex);
        badegListView.add(index, tv);
        index++;
        return view;
    }

    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        if (classPaper != null && classPaper.size() > 0) {
            tvNull.setVisibility(View.GONE);
        } else {
            tvNull.setVisibility(View.VISIBLE);
            tvNull.setText(R.string.e_homework_null);
            // The listener is set again on every empty result and replaces the previous one.
            tvNull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showfxDialog();
                    httpData();
                }
            });
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // These Integer tags are unboxed, and addPaper sets all three on each view that uses
            // this listener.
            int classIndex = (Integer) v.getTag(R.id.paper_classIndex);
            int lessonIndex = (Integer) v.getTag(R.id.paper_lessonIndex);
            int paperIndex = (Integer) v.getTag(R.id.paper_index);
            //要查看试卷信息
            String paperId = classPaper.get(classIndex).getLessonList().get(lessonIndex).getPaperList().get(paperIndex).getObjectId();
            // Surrounding whitespace is removed from the id before it is sent.
            paperId = paperId.trim();
            // The class's isMyClass value is carried through to the detail screen.
            httpPaperStatus(paperId,classPaper.get(classIndex).getIsMyClass());

        }
    };

    //staratDetail
    protected void httpPaperStatus(final String paperId, final int isMyClass) {
        showfxDialog();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    BePaperTitle paperTitle = json.parsingObject(BePaperTitle.class);
                    if (paperTitle != null) {
                        String showAnswer = paperTitle.getShowAnswer();
                        String paperName = paperTitle.getName();
                        Boolean isAnwser;
                        // Only the string "0" turns answers off; any other value, including null,
                        // gives true.
                        if ("0".equals(showAnswer)) {
                            isAnwser = false;
                        } else {
                            isAnwser = true;
                        }
                        // The id comes from the tapped card and the name from the response.
                        statrtDetailActivity(paperId, paperName, isAnwser,isMyClass);
                    }
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        };
        RequestUtill.getInstance().httppaperStatus(context, callback, paperId, UserController.getInstance().getUserId());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads whenever the screen comes back into view, for example after returning from the
        // detail screen, so the counts are current.
        showfxDialog();
        httpData();
    }

    /**
     * 进入试卷明细
     */
    public void statrtDetailActivity(String tid, String title, boolean isAnwser,int isMyClass) {
        // Only tid, title, isAnwser and isMyClass vary per paper; the other arguments are fixed at
        // false, 0 and "job".
        DjhJumpUtil.getInstance().startHomeDetailActivity(context,tid,title,isAnwser,false,0,"job",isMyClass);
    }

}
