/*
 * Loads one notice by the id in the bundle_id extra and fills in its title, date, content, photo
 * grid, and two grids of students who have and have not read it. httpData is the only loader. On a
 * flag of 1 it refreshes each list in place and notifies its adapter; on any other flag or a
 * failed request it only shows a toast. Tapping either count opens the full student list for that
 * side through DjhJumpUtil, using the same lists the grids show.
 */
package cn.miverix.teacher.ui.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.album.bean.BePhoto;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;
import cn.miverix.teacher.ui.notice.adapter.ApNoticePhoto;
import cn.miverix.teacher.ui.notice.adapter.ApNoticeStudent;
import cn.miverix.teacher.ui.notice.bean.BeNoticeDetails;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.ui.FxActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知详情: 标题、内容、图片、已读和未读回执
 */
public class NoticeDetailsActivity extends FxActivity {
    private TextView tvTitle, tvTime, tvContent, tvRead, tvUnRead;
    private GridView gridPhoto, gridRead, gridUnRead;
    private ApNoticePhoto photoAdapter;
    private ApNoticeStudent readAdapter, unReadAdapter;
    private List<BePhoto> photos = new ArrayList<>();
    /**
     * ArrayList rather than List because startNoticeStudent takes an ArrayList. The list is shared
     * with its adapter, so replies clear and refill it instead of reassigning it.
     */
    private ArrayList<BeStudent> readList = new ArrayList<>();
    private ArrayList<BeStudent> unReadList = new ArrayList<>();
    /**
     * Null if the extra is missing, and sent to the server as it is.
     */
    private String noticeId;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Other ids are ignored. Each case passes the list as it is at tap time, which stays
            // empty until a reply has filled it.
            switch (v.getId()) {
                case R.id.tv_read:// 已读回执
                    DjhJumpUtil.getInstance().startNoticeStudent(context, readList, getString(R.string.notice_de_read_title));
                    break;
                case R.id.tv_unread:// 未读回执
                    DjhJumpUtil.getInstance().startNoticeStudent(context, unReadList, getString(R.string.notice_de_unread_title));
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notice_details);
        noticeId = getIntent().getStringExtra(Constant.bundle_id);
        tvTitle = (TextView) getView(R.id.tv_title);
        tvTime = (TextView) getView(R.id.tv_time);
        tvContent = (TextView) getView(R.id.tv_content);
        tvRead = (TextView) getView(R.id.tv_read);
        tvUnRead = (TextView) getView(R.id.tv_unread);
        gridPhoto = (GridView) getView(R.id.grid_photo);
        gridRead = (GridView) getView(R.id.grid_read);
        gridUnRead = (GridView) getView(R.id.grid_unread);

        photoAdapter = new ApNoticePhoto(context, photos);
        gridPhoto.setAdapter(photoAdapter);
        // Without names, each grid shows the first five students; the full list opens on a tap.
        readAdapter = new ApNoticeStudent(context, readList, false, 0);
        gridRead.setAdapter(readAdapter);
        unReadAdapter = new ApNoticeStudent(context, unReadList, false, 0);
        gridUnRead.setAdapter(unReadAdapter);

        tvRead.setOnClickListener(onClick);
        tvUnRead.setOnClickListener(onClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.notice_de_title);
        onBackText();
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        super.httpData();
        RequestUtill.getInstance().httpNoticeDetails(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the views keep whatever an earlier reply set.
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    BeNoticeDetails details = json.parsingObject(BeNoticeDetails.class);
                    if (details != null) {
                        tvTitle.setText(details.getTitle());
                        tvTime.setText(TimeUtil.timeFormat(details.getAddTime(), TimeUtil.yyMD));
                        tvContent.setText(details.getContent());
                        tvRead.setText(getString(R.string.notice_de_read, details.getIsReadCount()));
                        // The unread count is derived, not read from the reply: with allCount 30
                        // and isReadCount 12 the label gets 18.
                        tvUnRead.setText(getString(R.string.notice_de_unread,
                                details.getAllCount() - details.getIsReadCount()));
                        // Cleared before the refill so a second load does not duplicate photos; a
                        // null photo list leaves the grid empty.
                        photos.clear();
                        if (details.getPhotoList() != null) {
                            photos.addAll(details.getPhotoList());
                        }
                        photoAdapter.notifyDataSetChanged();
                    }

                    // The student lists are parsed from their own keys even when the details
                    // object fails to parse, so the grids can update without the header.
                    List<BeStudent> readTemp = json.parsingListArray("readList", new GsonType<List<BeStudent>>() {
                    });
                    readList.clear();
                    if (readTemp != null) {
                        readList.addAll(readTemp);
                    }
                    readAdapter.notifyDataSetChanged();

                    List<BeStudent> unReadTemp = json.parsingListArray("unReadList", new GsonType<List<BeStudent>>() {
                    });
                    unReadList.clear();
                    if (unReadTemp != null) {
                        unReadList.addAll(unReadTemp);
                    }
                    unReadAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        }, UserController.getInstance().getUserId(), noticeId);
    }
}
