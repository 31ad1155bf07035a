/*
 * Lets the teacher give one student three scores and an optional comment for one lesson, then
 * shows a second record of four scores and a comment in a lower section. onCreate reads the
 * student id, lesson id and name from the intent, seeds evaluate, shows a progress dialog and
 * calls httpData to load any stored rating. A stored rating, meaning a non-zero discipline score,
 * locks the form through setReadOnly and chains into httpTeaData to fill the lower section.
 * Without one, the submit button appears. onRightBtnClick checks the three scores and confirms
 * through a reusable FxDialog, which runs httpEditData. On success that locks the form and also
 * calls httpTeaData.
 */
package cn.miverix.teacher.ui.opinion;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.opinion.bean.BeStuEvaluate;
import cn.miverix.teacher.ui.opinion.bean.BeTeacherOpinion;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.squareup.okhttp.Request;

/**
 * 学生评价界面
 */
public class OpStuActivity extends  FxActivity {

    /*****************************************************************
     * 
     * 学生评价对象
     * 
     * 定义评价内容实体
     * 
     *****************************************************************/
    private BeStuEvaluate evaluate = new BeStuEvaluate();

    // 老师反馈评价实体
    private BeTeacherOpinion beTeacherOpinion = new BeTeacherOpinion();

    // 学生ID,课程ID,学生姓名
    private String studentId, lessonId, stuName;

    // 标记是否评价
    private boolean isOpinion, isOpinionTea;

    /**
     * Confirmation dialog, built on the first valid submit and reused; its confirm button calls
     * httpEditData.
     */
    private FxDialog dialog;

    /**
     * The three editable scores. They share onRatingChange, which updates the matching label, and
     * onRightBtnClick requires each to be non-zero.
     */
    private RatingBar rbDiscipline, rbTakeInit, rbActive;

    // 老师评价
    private RatingBar rbAttitute, rbLever, rbAtomsfer, rbPertinence;

    /**
     * Comment input, capped by an InputFilter at maxLenght characters. setReadOnly hides it, and
     * tv_op_ms then shows its text.
     */
    private EditText text;

    /**
     * Title and body that take the input's place once the rating is read-only.
     */
    private TextView tv_op, tv_op_ms;

    /**
     * tvNum shows the remaining characters. The other three show the word for each score from
     * getEvalString.
     */
    private TextView tvNum, tvDiscipline, tvTakeInit, tvActive;

    // 老师
    private TextView text_tea, tvAttitute, tvLever, tvAtomsfer, tvPertinence;

    /**
     * Container of the lower section. hideViewTea toggles only this view, so the children keep
     * their own visibility.
     */
    private RelativeLayout rela_myop_bystu;

    /**
     * Placeholder in the lower section. httpData shows it, and httpTeaData hides it once it finds
     * a non-zero manner score.
     */
    private TextView tvNUll;

    private TextView text_my_opinion_bystu_title;

    private TextView text_opinion_content;

    // 教学预度的布局ID(tv_ID)
    private RelativeLayout rela_att, rela_atm, rela_lev, rela_per;

    /**
     * Used by the LengthFilter, the counter label and the at-limit toast.
     */
    private int maxLenght = 200;// 最大输入数量

    @Override
    protected void initView() {
        setContentView(R.layout.activity_stu_details);

        // 学生评价
        rbDiscipline = (RatingBar) getView(R.id.rb_discipline);
        rbTakeInit = (RatingBar) getView(R.id.rb_takeinit);
        rbActive = (RatingBar) getView(R.id.rb_active);

        text = (EditText) getView(R.id.et_opinion);

        // 我的评价内容标题
        tv_op = (TextView) getView(R.id.tv_op);

        // 我的评价内容
        tv_op_ms = (TextView) getView(R.id.tv_op_ms);

        // The listener is a field initialised when the activity object is built, so it already
        // exists when these calls run.
        rbDiscipline.setOnRatingBarChangeListener(onRatingChange);
        rbTakeInit.setOnRatingBarChangeListener(onRatingChange);
        rbActive.setOnRatingBarChangeListener(onRatingChange);

        tvNum = (TextView) getView(R.id.tv_opinion_num);

        // 动态打分
        tvDiscipline = (TextView) getView(R.id.tv_decpline_right);
        tvTakeInit = (TextView) getView(R.id.tv_takeinit_right);
        tvActive = (TextView) getView(R.id.tv_active_right);

        // The LengthFilter stops input beyond maxLenght, so the watcher below only updates the
        // counter and never has to trim.
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLenght)};
        text.setFilters(filters);

        tvNum.setText(getString(R.string.text_max, maxLenght));
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s != null) {
                    /*
                     * 输入达到最大长度时提示
                     */
                    if (text.getSelectionEnd() == maxLenght) {
                        ToastUtil.showToast(context, R.string.tv_max_lenght);
                    }

                    tvNum.setText(getString(R.string.text_max, maxLenght - s.length()));
                    // Puts the cursor back at the end after every change, including edits made in
                    // the middle of the text.
                    text.setSelection(s.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /******************************************************************
         * 
         * 老师教学内容评价
         * 
         ******************************************************************/

        rela_myop_bystu = (RelativeLayout) getView(R.id.rela_myop_bystu);

        rela_att = (RelativeLayout) getView(R.id.rela_att);
        rela_atm = (RelativeLayout) getView(R.id.rela_atm);
        rela_lev = (RelativeLayout) getView(R.id.rela_lev);
        rela_per = (RelativeLayout) getView(R.id.rela_per);

        // 隐藏老师评价内容的布局
        hideViewTea();
        // 标记的是老师评价的状态值
        tvNUll = (TextView) getView(R.id.tv_null);
        // 我对该课程老师的评价标题
        text_my_opinion_bystu_title = (TextView) getView(R.id.tv_my_opinion_bystu);
        // 我对本次课程的评价内容
        text_opinion_content = (TextView) getView(R.id.tv_opinion_text);

        // 评价预度
        rbAttitute = (RatingBar) getView(R.id.rb_teaching_attitute);
        rbLever = (RatingBar) getView(R.id.rb_teaching_lever);
        rbAtomsfer = (RatingBar) getView(R.id.rb_class_atmosphere);
        rbPertinence = (RatingBar) getView(R.id.rb_teaching_pertinence);

        // 老师评价的意见内容
        text_tea = (TextView) getView(R.id.et_opinion_by_stu);

        // 打分的控件ID(tv_scoreID)
        tvAttitute = (TextView) getView(R.id.tv_teaching_attitute_right);
        tvLever = (TextView) getView(R.id.tv_teaching_lever_right);
        tvAtomsfer = (TextView) getView(R.id.tv_class_atmosphere_right);
        tvPertinence = (TextView) getView(R.id.tv_teaching_pertinence_right);

    }

    /*****************************************************************
     * 
     * 获取传递过来的参数
     * 
     *****************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 学生id,
        studentId = getIntent().getStringExtra(Constant.bundle_id);
        // 课程id
        lessonId = getIntent().getStringExtra(Constant.bundle_obj);
        // 学生姓名
        stuName = getIntent().getStringExtra(Constant.bundle_title);
        // 定义评价实体的id
        evaluate.setAddUserId("");
        // These seed values can be replaced wholesale when httpData swaps evaluate for the server
        // copy.
        evaluate.setStudentId(studentId);
        evaluate.setLessonId(lessonId);
        evaluate.setTeacherId(UserController.getInstance().getUserId());

        setfxTtitle("评价" + stuName);

        onBackText();

        // Dismissed in httpData's callback, or in httpTeaData's when httpData chains into it for a
        // stored rating.
        showfxDialog();
        httpData();
    }

    @Override
    public void onRightBtnClick(View view) {
        // Checked in this order, stopping at the first zero rating, so each tap reports only one
        // missing score. A rating of 0 means unset, the same test httpData uses on the discipline
        // score.
        if (rbDiscipline.getRating() == 0) {
            ToastUtil.showToast(context, "还没给\"纪律性\"打分");
            return;
        }

        if (rbTakeInit.getRating() == 0) {
            ToastUtil.showToast(context, "还没给\"主动性\"打分");
            return;
        }

        if (rbActive.getRating() == 0) {
            ToastUtil.showToast(context, "还没给\"活跃性\"打分");
            return;
        }

        // Created on first use so later taps reuse the same dialog and handler.
        if (dialog == null) {
            dialog = new FxDialog(context) {
                @Override
                public void onRightBtn(int floag) {
                    // 执行如何操作目前评价操作
                    httpEditData();
                }

                @Override
                public void onLeftBtn(int floag) {
                }
            };
        }
        dialog.setTitle(R.string.msg_oppoin);
        // Guarded so repeated taps do not show the dialog twice.
        if (!dialog.isShowing()) dialog.show();

    }

    /********************************************************
     * 执行编辑评价操作(将评价的内容发送请求给服务器)
     ********************************************************/
    public void httpEditData() {
        // Copies the current comment and the three bar ratings into evaluate just before sending.
        evaluate.setContent(text.getText().toString().trim());
        evaluate.setActivityScore(rbActive.getRating());
        evaluate.setDisciplineScore(rbDiscipline.getRating());
        evaluate.setInitiativsScore(rbTakeInit.getRating());

        // evaluate may be the server copy loaded by httpData, so the lesson and teacher ids are
        // refilled only when that copy lacks them. The student id is always reset from the intent.
        if (StringUtil.isEmpty(evaluate.getLessonId()))
            evaluate.setLessonId(lessonId);
        if (StringUtil.isEmpty(evaluate.getTeacherId()))
            evaluate.setTeacherId(UserController.getInstance().getUserId());
        evaluate.setStudentId(studentId);
        RequestUtill.getInstance().httpEvaluatEdit(context, new ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
            }


            @Override
            public void onResponse(String response) {
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    // The server copy replaces evaluate and its scores are written back to the
                    // bars, so the screen shows what was stored.
                    BeStuEvaluate temp = json.parsingObject(BeStuEvaluate.class);
                    if (temp != null) {
                        evaluate = temp;
                        rbDiscipline.setRating(evaluate.getDisciplineScore());
                        rbActive.setRating(evaluate.getActivityScore());
                        rbTakeInit.setRating(evaluate.getInitiativsScore());
                    }
                    ToastUtil.showToast(context, R.string.tv_opinion_ok);
                    isOpinion = true;
                    // isOpinion is set and the right button reset so no second submit is offered;
                    // setReadOnly below makes the form read-only.
                    onRightBtn(R.color.app_bg, R.string.no_textid);

                    // 获取老师对学生的评价
                    httpTeaData();

                    // The input is hidden by setReadOnly but still holds the comment, which is
                    // then copied into tv_op_ms.
                    setReadOnly();
                    tv_op_ms.setText(text.getText().toString().trim());
                } else {
                    // Any flag other than 1 leaves the form editable, so the user can submit
                    // again.
                    dismissfxDialog();
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        }, evaluate);
    }

    /*******************************************************************************
     * 初始化(获取学生评价详情)
     ****************************************************************************/
    @Override
    public void httpData() {
        // Loads the stored rating for studentId and lessonId. The outcome decides whether the form
        // stays editable or is locked.
        RequestUtill.getInstance().httpEvaluatInfo(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
            }


            @Override
            public void onResponse(String response) {
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    BeStuEvaluate temp = json.parsingObject(BeStuEvaluate.class);
                    if (temp != null) {
                        evaluate = temp;

                        // 通过获取回来的评论状态判断是否对学生进行了评论
                        isOpinion = evaluate.getDisciplineScore() != 0;
                        // 判断评论的状态值,确定是否显示对学生评价的按钮
                        if (!isOpinion) {
                            // Not yet rated: the submit button is offered and the lower section
                            // stays hidden.
                            onRightBtn(R.drawable.ico_updata, R.string.tv_submit);
                            /***********************************************************
                             * 
                             * 如果没对该学生进行了评价,隐藏掉老师对学生评价的内容
                             * 
                             * 并添加对该学生的评论
                             * 
                             ***********************************************************/
                            hideViewTea();
                        }

                        // Applied in both cases. onRatingChange also runs for these calls, so the
                        // score labels fill in from the stored values.
                        rbDiscipline.setRating(evaluate.getDisciplineScore());
                        rbActive.setRating(evaluate.getActivityScore());
                        rbTakeInit.setRating(evaluate.getInitiativsScore());

                        // 对学生评价后获取老师对该次课程的评论
                        if (isOpinion) {
                            // Rated: httpTeaData's callback closes the progress dialog, so it is
                            // not dismissed here. Until that fetch returns, the section shows the
                            // placeholder text.
                            httpTeaData();
                            rela_myop_bystu.setVisibility(View.VISIBLE);
                            text_my_opinion_bystu_title.setVisibility(View.VISIBLE);
                            tvNUll.setVisibility(View.VISIBLE);
                            tvNUll.setText(R.string.no_my_opinion);
                            setReadOnly();

                            // An empty stored comment leaves tv_op_ms unchanged.
                            if (!StringUtil.isEmpty(evaluate.getContent()))
                                tv_op_ms.setText(evaluate.getContent());

                        } else {
                            dismissfxDialog();
                        }
                    } else {
                        // A success flag with no parsable body just closes the progress dialog and
                        // leaves the form in its starting state.
                        dismissfxDialog();
                    }
                } else {
                    dismissfxDialog();
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        }, studentId, lessonId);
    }

    /********************************************************************
     * 根据分数返回评价文字
     * 
     ********************************************************************/

    private String getEvalString(int score) {
        // Maps whole scores to labels: each of 1 to 5 gives one of five labels, while anything
        // below 1 or from 6 up gives an empty string. Callers cast float ratings with (int), which
        // truncates, so 3.5 stars gets the label for 3.
        String str = "";
        if (score < 1) {
            str = "";
        } else if (score < 2) {
            str = "不太好";
        } else if (score < 3) {
            str = "一般";
        } else if (score < 4) {
            str = "不错";
        } else if (score < 5) {
            str = "很好";
        } else if (score < 6) {
            str = "非常好";
        }
        return str;
    }


    /**
     * One listener for the three editable bars. It finds the bar by equals, reads the rating from
     * that bar and ignores fromUser, so programmatic setRating calls update the labels as well.
     */
    private RatingBar.OnRatingBarChangeListener onRatingChange = new RatingBar.OnRatingBarChangeListener() {


        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (ratingBar.equals(rbDiscipline))
                tvDiscipline.setText(getEvalString((int) rbDiscipline.getRating()));
            if (ratingBar.equals(rbTakeInit))
                tvTakeInit.setText(getEvalString((int) rbTakeInit.getRating()));
            if (ratingBar.equals(rbActive))
                tvActive.setText(getEvalString((int) rbActive.getRating()));
        }
    };

    /****************************************************************************
     * 
     * 对学生评价后获取老师对该次课程的评价内容
     * 
     * 通过获取老师评价的状态判断评价的内容是否显示对系生评价的布局
     * 
     ***************************************************************************/
    public void httpTeaData() {
        // Each path through this callback closes the progress dialog, which ends any dialog
        // httpData left showing.
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(OpStuActivity.this, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson headJson = new HeadJson(response);
                if (headJson.getFlag() == 1) {
                    beTeacherOpinion = headJson
                            .parsingObject(BeTeacherOpinion.class);

                    if (beTeacherOpinion != null) {

                        // 通过老师评价的打分标准判断老师是否对学生进行了评论
                        // 0则无评价
                        isOpinionTea = beTeacherOpinion.getMannernScore() != 0;

                        // 如果老师对学生评价
                        if (isOpinionTea) {
                            // Only the manner score decides this: when it is non-zero, all four
                            // bars and labels are shown even if the other three scores are 0.
                            rela_myop_bystu.setVisibility(View.VISIBLE);
                            // 隐藏对学生未评价的文字
                            tvNUll.setVisibility(View.GONE);
                            // 显示对学生进行了评价,并显示评价的状态
                            rbAttitute.setRating(beTeacherOpinion.getMannernScore());
                            rbLever.setRating(beTeacherOpinion.getStandardScore());
                            rbAtomsfer.setRating(beTeacherOpinion.getAtmosphereScore());
                            rbPertinence.setRating(beTeacherOpinion.getTargetedScore());

                            // The comment text shows only when it is non-empty; the score labels
                            // and the read-only lock apply either way.
                            if (!StringUtil.isEmpty(beTeacherOpinion.getContent())) {
                                text_tea.setVisibility(View.VISIBLE);
                                text_tea.setText(beTeacherOpinion.getContent());
                            } else
                                text_tea.setVisibility(View.GONE);

                            // 打分状态
                            tvAttitute.setText(getEvalString((int) rbAttitute.getRating()));
                            tvLever.setText(getEvalString((int) rbLever.getRating()));
                            tvAtomsfer.setText(getEvalString((int) rbAtomsfer.getRating()));
                            tvPertinence.setText(getEvalString((int) rbPertinence.getRating()));

                            // Indicator mode makes the four bars display-only.
                            rbAttitute.setIsIndicator(true);
                            rbLever.setIsIndicator(true);
                            rbAtomsfer.setIsIndicator(true);
                            rbPertinence.setIsIndicator(true);
                        } else {
                            // 未评价老师的内容隐藏
                            hideViewTea();
                            // 显示对该学生未评论
                            tvNUll.setVisibility(View.VISIBLE);
                            // hideViewTea just hid the container and this line shows it again. The
                            // result is a visible section with the four score rows hidden, leaving
                            // the title and placeholder.
                            rela_myop_bystu.setVisibility(View.VISIBLE);
                            rela_att.setVisibility(View.GONE);
                            rela_atm.setVisibility(View.GONE);
                            rela_lev.setVisibility(View.GONE);
                            rela_per.setVisibility(View.GONE);
                            text_my_opinion_bystu_title.setVisibility(View.VISIBLE);

                        }
                    }
                } else {
                    // Any flag other than 1 leaves the lower section as httpData or httpEditData
                    // set it.
                    ToastUtil.showToast(OpStuActivity.this, headJson.getMsg());
                }
            }
        };
        // Uses this activity as the context and sends the current user id as a third key along
        // with the student and lesson ids.
        RequestUtill.getInstance().httpEvaluatTeacherInfo(this, callback,
                studentId, lessonId, UserController.getInstance().getUserId());
    }

    /*******************************************************
     * 
     * 
     * 隐藏老师评论的内容
     * 
     *******************************************************/
    private void hideViewTea() {
        // Hides only the container, so showing it again brings back the children as they were.
        rela_myop_bystu.setVisibility(View.GONE);
    }

    /***************************************************************
     * 
     * 不可编辑,不显示编辑内容隐藏控件
     * 
     **************************************************************/
    private void setReadOnly() {
        // Used once a rating exists: shows the submitted comment as text, turns the three bars
        // into indicators and hides the input and counter. The input is made visible nowhere else
        // in this class.
        tv_op.setVisibility(View.VISIBLE);
        tv_op_ms.setVisibility(View.VISIBLE);
        rbDiscipline.setIsIndicator(true);
        rbActive.setIsIndicator(true);
        rbTakeInit.setIsIndicator(true);
        text.setVisibility(View.GONE);
        tvNum.setVisibility(View.GONE);
    }
}
