/*
 * Shows one teaching-research case with its comment thread. The case id comes from the launching
 * intent and feeds one details request; the answer fills a header view on top of an
 * ExpandableListView whose groups are top-level comments and whose children are their replies.
 * Sending a comment first uploads the picked attachment files, joins their ids, then posts the
 * text. The reply target comes from group, parentId and replyUserId, which sendData sets before
 * each send. The posted entry is then added to the local list without a reload. Result 6001
 * reloads the whole screen; result 6002 replaces the picked files.
 */
package cn.miverix.teacher.ui.teaching;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.http.file.AttachmentFileUpdate;
import cn.miverix.teacher.http.file.OnAttachmentUpdate;
import cn.miverix.teacher.ui.teaching.adapter.ApTeEval;
import cn.miverix.teacher.ui.teaching.adapter.ApTeNote;
import cn.miverix.teacher.ui.teaching.bean.BeTeEval;
import cn.miverix.teacher.ui.teaching.bean.BeTeFile;
import cn.miverix.teacher.ui.teaching.bean.BeTeNote;
import cn.miverix.teacher.ui.teaching.bean.BeTeachingInfo;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.image.util.GlideUtil;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.BasicListView;
import com.valbevik.framework.widgets.badge.BadgeImageView;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;

/**
 * File:TeDetailsActivity<br/>
 * Description: 教研详情<br/>
 */
public class TeDetailsActivity extends FxActivity {

    /**
     * Index into evals of the comment being replied to; -1 means the next send makes a new
     * top-level comment. It is public, so it can be set from outside this class. It goes back to
     * -1 when sendData is called without a nickname and after each successful send.
     */
    public int group = -1;// 编辑的回复

    // view
    private ExpandableListView listView;
    /**
     * Hidden when the case is over or when no details came back, so no comment can be typed then.
     */
    public View evalView;// 评论输入框的父布局
    /**
     * Bound to the same R.id.edEval widget as edEval below, so both fields refer to one EditText.
     */
    public EditText editText;
    private EditText edEval;

    private BadgeImageView imFile;

    private ImageView imUser;
    private TextView tvContent;
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView tvAddTime;
    private TextView tvNull;

    // 评论相关
    private ApTeEval adapter;
    /**
     * Group data for the adapter. It is always changed in place (clear, addAll, add) so the
     * adapter, which keeps this same list, sees each change after notifyDataSetChanged.
     */
    private ArrayList<BeTeEval> evals = new ArrayList<BeTeEval>();
    // 评论相关

    // 总结相关

    private BasicListView fileList;

    private RelativeLayout viewConclusion;
    private TextView tvCTitle;
    private TextView tvCTime;
    private ImageView imCUser;
    private BasicListView cListview;

    // 总结相关 end

    private BeTeachingInfo teachingInfo;// 教学案例信息



    private String teachingId;// 教学案例ID
    /**
     * Sent with every comment; empty strings, set by sendData("", "", null), mark a top-level
     * comment.
     */
    private String parentId;// 回复的相关 parentID
    private String replyUserId;// 回复的相关 replyUserId

    /**
     * Attachments picked for the next comment; replaced by the picker result and set to null after
     * a successful send.
     */
    private ArrayList<File> files = new ArrayList<File>();

    /**
     * Public hook that only shows the empty-thread text; it never hides it again.
     */
    public void setVG() {
        tvNull.setVisibility(View.VISIBLE);
    }

    /**
     * Shared by the send button, the attachment icon and the list header.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_send:
                    httpSend(edEval.getText().toString());
                    break;
                case R.id.teaching_heade:
                    // Clears the reply target, so the next send posts a top-level comment instead
                    // of a reply.
                    sendData("", "", null);
                    break;
                case R.id.imFile:
                    // Passes the current picks to the picker; the chosen list comes back through
                    // onActivityResult with code 6002.
                    DjhJumpUtil.getInstance().startTeachingFileSelect(context, files);
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_te_details);
        listView = (ExpandableListView) getView(R.id.listview);
        evalView = getView(R.id.eval_input);
        editText = (EditText) getView(R.id.edEval);
        edEval = (EditText) getView(R.id.edEval);
        imFile = (BadgeImageView) getView(R.id.imFile);
        getView(R.id.btn_send).setOnClickListener(onClick);
        imFile.setOnClickListener(onClick);

        // The header is inflated without a parent and added to the list, so the case details
        // scroll together with the comments. addHeaderView is called before setAdapter, which
        // older Android versions require.
        View view = getLayoutInflater().inflate(R.layout.teaching_head, null);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        tvContent = (TextView) view.findViewById(R.id.tvContent);
        tvAddTime = (TextView) view.findViewById(R.id.tvAddTime);
        imUser = (ImageView) view.findViewById(R.id.im_te_user);
        tvNull = (TextView) view.findViewById(R.id.list_NoJyTv);
        fileList = (BasicListView) view.findViewById(R.id.basiclistview);

        // 总结
        viewConclusion = (RelativeLayout) view.findViewById(R.id.viewConclusion);

        imCUser = (ImageView) view.findViewById(R.id.im_user);
        tvCTitle = (TextView) view.findViewById(R.id.tv_c_title);
        tvCTime = (TextView) view.findViewById(R.id.tv_c_time);
        cListview = (BasicListView) view.findViewById(R.id.list_c);
        cListview.setHaveScrollbar(false);

        view.setOnClickListener(onClick);
        listView.addHeaderView(view);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Returning true consumes child taps, so tapping a reply does nothing here.
                return true;
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group taps stops the user from collapsing a comment; expandGroup keeps
                // all groups open instead.
                return true;
            }
        });

        adapter = new ApTeEval(evals, context);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle("教研详情");
        // The case id used by every request on this screen; the loading dialog opened next is
        // closed in both httpData callbacks.
        teachingId = getIntent().getStringExtra(Constant.bundle_id);
        onBackText();
        showfxDialog();
        httpData();
    }

    /**
     * A null nickName means top-level mode: group is reset and the default hint comes back. Any
     * other value switches to reply mode, with a "回复" + nickname hint and the keyboard shown, but
     * leaves group unchanged.
     */
    public void sendData(String parentId, String replyUserId, String nickName) {
        this.parentId = parentId;
        this.replyUserId = replyUserId;
        if (nickName == null) {
            group = -1;
            edEval.setHint(R.string.hint_teaqching);
        } else {
            BaseUtil.showSoftInput(editText);
            edEval.setHint("回复" + nickName);
        }
    }

    /**
     * 回复内容
     */
    private void httpSend(final String content) {
        // Attachments alone are not enough; an empty text only shows a toast and sends nothing.
        if (StringUtil.isEmpty(content)) {
            ToastUtil.showToast(context, getString(R.string.hint_comments_text));
        } else {
            showfxDialog();
            // The files are uploaded first. The comment request is only made inside saveFile, once
            // the upload hands back the stored file beans.
            AttachmentFileUpdate fileUpdate = new AttachmentFileUpdate(files, context,
                    new OnAttachmentUpdate() {
                        @Override
                        public void saveFile(ArrayList<BeTeFile> file) {
                            // Joins the uploaded ids with commas, e.g. ids a and b give "a,b"; a
                            // null or empty list gives "".
                            StringBuffer sb = new StringBuffer();
                            if (file != null) {
                                for (BeTeFile f : file) {
                                    if (sb.length() > 0) {
                                        sb.append(",");
                                    }
                                    sb.append(f.getObjectId());
                                }
                            }
                            RequestUtill.getInstance().httpTeComment(context, new ResultCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    ToastUtil.showToast(context, ErrorCode.error(e));
                                    dismissfxDialog();
                                }

                                @Override
                                public void onResponse(String response) {
                                    // The input is cleared as soon as any answer arrives, even
                                    // when the flag reports a failure.
                                    edEval.setText("");
                                    dismissfxDialog();
                                    HeadJson json = new HeadJson(response);
                                    if (json.getFlag() == 1) {
                                        BeTeEval bean = json.parsingObject(BeTeEval.class);
                                        tvNull.setVisibility(View.GONE);
                                        if (bean != null) {
                                            // The new entry takes the current user's avatar, so it
                                            // shows the sender's picture without a reload.
                                            bean.setAvator(UserController.getInstance().getUser().getAvator());
                                            // With group = 2 the reply is added to the children of
                                            // evals.get(2); with -1 it becomes a new group at the
                                            // end of the list.
                                            if (group > -1) {
                                                BeTeEval eval = evals.get(group);
                                                eval.getList().add(bean);
                                            } else {
                                                evals.add(bean);
                                            }
                                            group = -1;
                                            sendData("", "", null);
                                        }
                                        files = null;
                                        adapter.notifyDataSetChanged();
                                        // Expands the last group, which after a top-level send is
                                        // the new comment.
                                        listView.expandGroup(adapter.getGroupCount() - 1);
                                        imFile.hiddenBadge();

                                    } else {
                                        ToastUtil.showToast(context, json.getMsg());
                                    }
                                }
                            }, replyUserId, UserController.getInstance().getUserId(), teachingId, content,
                                    parentId, sb.toString());

                        }

                        @Override
                        public void successful() {
                        }
                    });
            fileUpdate.startUpdate();
        }

    }

    /**
     * 请求数据
     */

    @Override
    public void httpData() {
        super.httpData();
        RequestUtill.getInstance().httpTeachingDetails(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed load only closes the dialog, with no toast, so the header keeps
                // whatever it showed before.
                dismissfxDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    BeTeachingInfo info = json.parsingObject(BeTeachingInfo.class);
                    initViewData(info);
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        }, UserController.getInstance().getUserId(), teachingId);
    }

    /**
     * Opens every group, since group taps are consumed and the user cannot expand them by hand.
     */
    private void expandGroup() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * 刷新界面
     */
    private void initViewData(BeTeachingInfo teachingInfo) {
        // With no case data the conclusion and input areas are hidden and the header fields are
        // left as they were.
        if (teachingInfo == null) {
            viewConclusion.setVisibility(View.GONE);
            evalView.setVisibility(View.GONE);
            return;
        }
        if (teachingInfo.getList() == null) {
            tvNull.setVisibility(View.VISIBLE);
        }

        // 教学案例内容
        this.teachingInfo = teachingInfo;
        tvTitle.setText(this.teachingInfo.getTitle());
        // Combines the formatted end time in the endtime string with the author's nickname,
        // separated by a space.
        tvMsg.setText(
                getString(R.string.endtime, TimeUtil.timeFormat(this.teachingInfo.getEndTime(), TimeUtil.yyMD)) + " "
                        + this.teachingInfo.getNickName());
        tvContent.setText(this.teachingInfo.getContent());
        tvAddTime.setText(TimeUtil.timeFormat(this.teachingInfo.getAddTime(), TimeUtil.yyMD));
        GlideUtil.showRoundImage(context, this.teachingInfo.getAvator(), imUser,
                R.drawable.ico_default_user, true);
        // 附件列表
        if (this.teachingInfo.getAttachList() != null && this.teachingInfo.getAttachList().size() > 0) {
            fileList.setHaveScrollbar(false);
            fileList.setVisibility(View.VISIBLE);
            ApTeNote apFile = new ApTeNote(context, this.teachingInfo.getAttachList());
            fileList.setAdapter(apFile);
        }

        // 教学总结
        if (this.teachingInfo.getTeachingNote() == null)
            viewConclusion.setVisibility(View.GONE);
        else
            viewConclusion.setVisibility(View.VISIBLE);


        // 是否结束
        if ("1".equals(this.teachingInfo.getIsOver())) {
            evalView.setVisibility(View.GONE);
            rightBtHine();
        } else {
            evalView.setVisibility(View.VISIBLE);
            if (this.teachingInfo.getIsWrite() == 0) {
                rightBtHine();
            } else {
                onRightBtn(R.drawable.ico_teaching, R.string.editnote);
            }
        }
        // 教学总结
        if (this.teachingInfo.getTeachingNote() != null) {// 是否有教学总结内容
            BeTeNote note = this.teachingInfo.getTeachingNote();
            GlideUtil.showRoundImage(context, note.getAvator(), imCUser, R.drawable.ico_default_user,
                    true);
            tvCTime.setText(TimeUtil.timeFormat(note.getAddTime(), TimeUtil.yyMD));
            // The summary shows as "nickname:content", with the summary's own attachments in
            // cListview.
            tvCTitle.setText(note.getNickName() + ":" + note.getContent());
            ApTeNote apTeNote = new ApTeNote(context, note.getAttachList());
            cListview.setAdapter(apTeNote);
        }
        // 评论
        evals.clear();
        if (this.teachingInfo.getList() != null) {
            evals.addAll(this.teachingInfo.getList());
        }
        // Decides the empty-text visibility from the final list, which replaces the earlier null
        // check on getList.
        if (evals.size() == 0) {
            tvNull.setVisibility(View.VISIBLE);
        } else {
            tvNull.setVisibility(View.GONE);
        }
        // Notify before expanding, so the adapter reports the new group count to expandGroup.
        adapter.notifyDataSetChanged();
        expandGroup();

    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        // Opens the summary editor for this case; its success comes back through onActivityResult.
        DjhJumpUtil.getInstance().startTeachingFile(context, teachingId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A saved summary or comment edit triggers a full reload with the dialog shown.
            if (requestCode == 6001) {// 编辑评论/总结
                showfxDialog();
                httpData();
            } else if (requestCode == 6002) {
                // Replaces the picked files; e.g. three files show the badge "3", and none hides
                // it.
                files = (ArrayList<File>) data.getSerializableExtra(Constant.bundle_obj);
                if (files != null && files.size() > 0) {
                    imFile.showTextBadge(files.size() + "");
                } else {
                    imFile.hiddenBadge();
                }
            }
        }
    }
}
