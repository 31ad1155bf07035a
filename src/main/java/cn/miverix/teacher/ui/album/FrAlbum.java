/*
 * Lists a class's albums grouped per class through ApNewClass in mode 1, and creates or renames
 * albums through one shared FxDialog. onViewCreated reads the class id from the fragment's
 * arguments, builds the list and starts httpData, which loads the groups for that class and the
 * current user and puts a blank BeAlbum at index 0 of each group for the "new album" cell. The
 * dialog's obj picks the action: null posts a new album, a BeAlbum renames that album by its
 * objectId. Both requests share albumChanged, which on success reloads everything through httpData
 * instead of editing the list locally.
 */
package cn.miverix.teacher.ui.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.album.bean.BeAlbum;
import cn.miverix.teacher.ui.myclass.adapter.ApNewClass;
import cn.miverix.teacher.ui.myclass.bean.BeNewPhoto;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级详情 相册: 新建(第一格)、长按改名、点开看照片
 */
public class FrAlbum extends FxFragment {

    private MaterialRefreshLayout refresh;
    private ListView listView;
    private TextView tvNull;
    private ApNewClass adapter;
    /**
     * Handed to the adapter at construction; httpData clears and refills this same list, then
     * notifies the adapter.
     */
    private List<BeNewPhoto> datas = new ArrayList<>();
    private String classId;

    /**
     * One dialog serves both create and rename; showNameDialog sets its obj and title before each
     * showing.
     */
    private FxDialog dialog;
    /**
     * The dialog's only input, added to it in initDialog.
     */
    private EditText edName;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_album, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The class id, used for both loading and creating albums.
        classId = bundle.getString(Constant.bundle_id);
        refresh = getView(R.id.refresh);
        listView = getView(R.id.listview);
        tvNull = getView(R.id.tv_null);
        initRefresh(refresh);
        // A fragment instance can get its view created again while the field keeps old entries, so
        // the list is emptied before the new adapter is built.
        datas.clear();
        adapter = new ApNewClass(getContext(), datas);
        // Mode 1 draws each class with its album grid.
        adapter.setItemSelect(1);
        adapter.setOnGridItemClickListener(new ApNewClass.OnGridItemClickListener() {
            @Override
            public void showCreatAlbum(int viewchild, int item) {
                // Long press on an album: rename it.
                showNameDialog(datas.get(viewchild).getList().get(item));
            }

            @Override
            public void onShowDialog(int item) {
                // The first cell: a new album.
                showNameDialog(null);
            }
        });
        listView.setAdapter(adapter);
        listView.setEmptyView(tvNull);
        initDialog();
        // The progress dialog shown here is closed by either of httpData's callbacks.
        showfxDialog();
        httpData();
    }

    private void initDialog() {
        dialog = new FxDialog(getContext()) {
            @Override
            public void onLeftBtn(int flag) {
                dismiss();
            }

            @Override
            public void onRightBtn(int flag) {
                // Trimmed first, so a name of only spaces is rejected like an empty one.
                String name = edName.getText().toString().trim();
                if (StringUtil.isEmpty(name)) {
                    ToastUtil.showToast(getContext(), R.string.album_name_null);
                    return;
                }
                // The dialog closes only once the name is valid, because isOnClickDismiss returns
                // false.
                dismiss();
                // getObj is whatever showNameDialog last set: null for the add cell, the pressed
                // album for a long press.
                if (getObj() == null) {
                    httpAddAlbum(name);
                } else {
                    httpEditAlbum(((BeAlbum) getObj()).getObjectId(), name);
                }
            }

            @Override
            public boolean isOnClickDismiss() {
                // Stays open after the empty-name toast; the buttons close it themselves.
                return false;
            }
        };
        edName = new EditText(getContext());
        edName.setSingleLine(true);
        edName.setHint(R.string.album_name_hint);
        dialog.addView(edName);
    }

    /**
     * album null creates a new one; otherwise the album's name is edited.
     */
    private void showNameDialog(BeAlbum album) {
        // Set on every showing, so a create after a rename does not keep the old album.
        dialog.setObj(album);
        if (album == null) {
            dialog.setTitle(R.string.album_create);
            // Cleared so text from the previous use does not show up for a new album.
            edName.setText("");
        } else {
            dialog.setTitle(R.string.album_edit);
            edName.setText(album.getName());
            // Puts the cursor after the existing name.
            edName.setSelection(edName.getText().length());
        }
        dialog.show();
    }

    @Override
    public void httpData() {
        RequestUtill.getInstance().httpAlbum(getContext(), new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(getContext(), ErrorCode.error(e));
                // The refresh is finished on the error path as well as on success, so the pull
                // indicator does not stay up.
                finishRefreshAndLoadMoer(refresh, 1);
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                // Flag 1 is success; otherwise the server's msg is shown and the current list is
                // left as it is.
                if (json.getFlag() == 1) {
                    List<BeNewPhoto> temp = json.parsingListArray(new GsonType<List<BeNewPhoto>>() {
                    });
                    // Cleared even when temp is null, so a response without a list shows the empty
                    // view.
                    datas.clear();
                    if (temp != null) {
                        for (BeNewPhoto photo : temp) {
                            // Cell 0 of every grid is the "new album" cell, so the albums start at 1.
                            photo.getList().add(0, new BeAlbum());
                        }
                        datas.addAll(temp);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getContext(), json.getMsg());
                }
                finishRefreshAndLoadMoer(refresh, 1);
            }
        }, classId, UserController.getInstance().getUserId());
    }

    /**
     * After a create or a rename: the albums reload, or the server's msg is shown.
     */
    private ResultCallback albumChanged = new ResultCallback() {
        @Override
        public void onError(Request request, Exception e) {
            dismissfxDialog();
            ToastUtil.showToast(getContext(), ErrorCode.error(e));
        }

        @Override
        public void onResponse(String response) {
            HeadJson json = new HeadJson(response);
            if (json.getFlag() == 1) {
                // No dismiss here on success: httpData's callbacks close the progress dialog once
                // the reload ends.
                httpData();
            } else {
                dismissfxDialog();
                ToastUtil.showToast(getContext(), json.getMsg());
            }
        }
    };

    private void httpAddAlbum(String name) {
        // Progress shown until albumChanged fails or the reload it starts finishes.
        showfxDialog();
        RequestUtill.getInstance().httpAddAlbum(getContext(), albumChanged, classId, name);
    }

    private void httpEditAlbum(String albumId, String name) {
        showfxDialog();
        RequestUtill.getInstance().httpEditAlbum(getContext(), albumChanged, albumId, name);
    }

    /**
     * The empty text reloads on a tap.
     */
    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        // The empty view gets its text and its tap-to-reload listener only here, not in
        // onViewCreated.
        tvNull.setText(R.string.album_null);
        tvNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfxDialog();
                httpData();
            }
        });
    }
}
