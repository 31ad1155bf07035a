/*
 * Shows one album's photos in a grid, loaded a page at a time. The album id and title come from
 * the starting intent; onCreate shows the progress dialog and loads the first page. httpData asks
 * for page mPageNum, a counter inherited from FxActivity; a page with photos is added and the
 * counter advances, so the next call fetches the following page. Each response finishes the
 * refresh layout with the server's isLastPage value.
 */
package cn.miverix.teacher.ui.album;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.album.bean.BePhoto;
import cn.miverix.teacher.ui.notice.adapter.ApNoticePhoto;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册照片, 分页
 */
public class PhotoActivity extends FxActivity {
    private MaterialRefreshLayout refresh;
    private GridView gridView;
    private TextView tvNull;
    private ApNoticePhoto adapter;
    private List<BePhoto> photos = new ArrayList<>();
    private String albumId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_photo);
        // The album whose photos are requested on every page.
        albumId = getIntent().getStringExtra(Constant.bundle_id);
        refresh = (MaterialRefreshLayout) getView(R.id.refresh);
        gridView = (GridView) getView(R.id.gridView);
        tvNull = (TextView) getView(R.id.tv_null);
        initRefresh(refresh);
        adapter = new ApNoticePhoto(context, photos);
        gridView.setAdapter(adapter);
        gridView.setEmptyView(tvNull);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(getIntent().getStringExtra(Constant.bundle_title));
        onBackText();
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        super.httpData();
        RequestUtill.getInstance().httpPhoto(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
                finishRefreshAndLoadMoer(refresh, 0);
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    List<BePhoto> temp = json.parsingListArray(new GsonType<List<BePhoto>>() {
                    });
                    // Page one replaces the photos, later pages append.
                    if (mPageNum == 1) photos.clear();
                    // An empty page leaves the counter alone, e.g. an empty page 2 keeps mPageNum
                    // at 2, so the next load asks for page 2 again.
                    if (temp != null && temp.size() > 0) {
                        photos.addAll(temp);
                        // E.g. page 1 returns 20 photos, mPageNum becomes 2 and the next load-more
                        // fetches page 2.
                        mPageNum++;
                    }
                    // Notified even when nothing was added, so a cleared first page with no photos
                    // shows the empty view.
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
                // isLastPage is passed on whether the flag was success or not.
                finishRefreshAndLoadMoer(refresh, json.getIsLastPage());
            }
        }, albumId, mPageNum);
    }

    /**
     * The empty text reloads on a tap.
     */
    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        // Same as in the album list: text and a tap that shows progress and reloads from the
        // current page.
        tvNull.setText(R.string.photo_null);
        tvNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfxDialog();
                httpData();
            }
        });
    }
}
