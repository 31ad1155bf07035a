/*
 * Shows a paged grid of data items loaded from the server for the BeDataType passed in the
 * fragment bundle. Tapping a folder item (type 0) asks the hosting DataFrActivity to push a child
 * fragment, and tapping any other item opens it in the file web view. In some modes a long press
 * opens a bottom menu. Its share, move, delete and rename buttons all act on the item stored in
 * itemIndex. The host drives layout, order, search and filters through the public setters, which
 * reload from page 1. onViewCreated must run before those setters, because they use gridView,
 * adapter and type.
 */
package cn.miverix.teacher.ui.data;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.data.adapter.ApDataGrid;
import cn.miverix.teacher.ui.data.bean.BeData;
import cn.miverix.teacher.ui.data.bean.BeDataType;
import cn.miverix.teacher.ui.data.bean.BeScreens;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.click.OnItemClick;
import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.dialog.BottomDialog;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class FrData extends FxFragment
{
    /**
     * Backing list shared with the adapter: httpData clears or appends to it, and a successful
     * delete removes one row from it.
     */
    private List<BeData> list = new ArrayList<>();

    /**
     * Adapter position captured at long-press time; every menu action and the delete callback read
     * it.
     */
    private int itemIndex;//长安时用来记录，点击的下标

    private EditText editText;//重命名
    /**
     * Built only when the list type's remark is below 4; otherwise it stays null and no long-press
     * listener is set, so its buttons are never shown.
     */
    private BottomDialog dialog;//更多菜单

    /**
     * Read from the bundle; a value of -1 together with remark 2 or 3 is what enables long-press
     * in those modes.
     */
    private int position;
    private GridView gridView;
    private TextView tvNull;
    private ApDataGrid adapter;
    private MaterialRefreshLayout refresh;//刷新类
    private BeDataType type;//列表类型
    /**
     * Null until setGridNumColumns copies a value in; any change there triggers a reload.
     */
    private String orderType;//排序类型
    /**
     * Starts at -1 so the first setGridNumColumns call with any other itemType applies the column
     * count.
     */
    private int numColumn = -1;//几行显示


    @Override
    protected View initLayout(LayoutInflater inflater)
    {
        return inflater.inflate(R.layout.fr_data, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The bundle must carry a BeDataType here, since type is used later without a null check.
        type = (BeDataType) bundle.getSerializable(Constant.bundle_obj);
        position = bundle.getInt(Constant.bundle_id);
        gridView = (GridView) getView(R.id.gridview);
        tvNull = (TextView) getView(R.id.tv_null);
        refresh = (MaterialRefreshLayout) getView(R.id.refresh);
        refresh.setOnClickListener(onClick);
        initRefresh(refresh);
        adapter = new ApDataGrid(getContext(), list);
        // The adapter is told the mode only for remarks -2, 3 and 2; other remarks keep the
        // adapter's default.
        if (type.getRemark() == -2)
        {
            adapter.setType(-2);
        } else if (type.getRemark() == 3)
        {
            adapter.setType(3);
        } else if (type.getRemark() == 2)
        {
            adapter.setType(2);
        }
        // tvNull is shown by the GridView whenever the list is empty.
        gridView.setEmptyView(tvNull);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new OnItemClick()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                super.onItemClick(parent, view, position, id);
                BeData data = adapter.getItem(position);
                // Type 0 is handled as a container: the child type inherits remark, column mode,
                // order and materialId, and uses the item's objectId as both tag and parent id.
                if (data.getType() == 0)
                {
                    BeDataType temp = new BeDataType();
                    temp.setTag(data.getObjectId());
                    temp.setRemark(type.getRemark());
                    temp.setName(data.getName());
                    temp.setParentId(data.getObjectId());
                    temp.itemType = numColumn;
                    temp.orderType = orderType;
                    temp.materialId = type.materialId;
                    temp.setCodeId(data.getCodeId());
                    ((DataFrActivity) getActivity()).createFragment(temp, 0);
                } else
                {
                    // Non-container items open with their name, URL and extension.
                    DjhJumpUtil.getInstance().startFileWebActivity(getActivity(),
                            data.getName(), data.getFileUrl(), data.getFileExt());
                }
            }
        });
        // Detects scroll direction per gesture: lastIndex is taken when a touch scroll starts and
        // compared once scrolling goes idle. For example, last visible 10 at touch and 25 at idle
        // calls heandAnim(true); 10 then 5 calls heandAnim(false); equal positions make no call.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            private int lastIndex = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                switch (scrollState)
                {
                    case SCROLL_STATE_IDLE://空闲
                        int scrolled = view.getLastVisiblePosition();
                        if (scrolled > lastIndex)
                        {
                            ((DataFrActivity) getActivity()).heandAnim(true);
                        } else if (scrolled < lastIndex)
                        {
                            ((DataFrActivity) getActivity()).heandAnim(false);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: //触屏幕滑动
                        lastIndex = view.getLastVisiblePosition();
                        break;
                    // A fling ends in SCROLL_STATE_IDLE anyway, so the comparison still covers the
                    // whole gesture.
                    case SCROLL_STATE_FLING://快速滑动后，开始释放，最后停在屏幕的过程
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView v, int first, int visibleCount, int totalCount)
            {
            }
        });
        if (type.getRemark() < 4)
        {
            dialog = new BottomDialog(getActivity(), R.layout.dialog_data)
            {
                @Override
                public void initView()
                {
                    Button btnShart = (Button) rootView.findViewById(R.id.btnShart);
                    Button btnMove = (Button) rootView.findViewById(R.id.btnMove);
                    Button btnDelete = (Button) rootView.findViewById(R.id.btnDelete);
                    Button btnRename = (Button) rootView.findViewById(R.id.btnRename);
                    rootView.findViewById(R.id.btnCancle).setOnClickListener(onClick);
                    btnShart.setOnClickListener(onClick);
                    btnMove.setOnClickListener(onClick);
                    btnDelete.setOnClickListener(onClick);
                    btnRename.setOnClickListener(onClick);
                    // Remarks 2 and 3 reduce the menu to delete and cancel, with delete relabeled
                    // to the cancel-share string.
                    if (type.getRemark() == 2)
                    {
                        btnShart.setVisibility(View.GONE);
                        btnMove.setVisibility(View.GONE);
                        btnRename.setVisibility(View.GONE);
                        btnDelete.setText(R.string.cancel_share);
                    }
                    if (type.getRemark() == 3)
                    {
                        btnShart.setVisibility(View.GONE);
                        btnMove.setVisibility(View.GONE);
                        btnRename.setVisibility(View.GONE);
                        btnDelete.setText(R.string.cancel_share);
                    }
                }
            };
            // Long-press is enabled for remark 1 at any position, but for remarks 2 and 3 only
            // when the bundle position is -1.
            if ((position == -1 && (type.getRemark() == 3
                    || type.getRemark() == 2)) || type.getRemark() == 1)
            {
                gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
                {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        // The position parameter shadows the field of the same name; only the
                        // adapter index is stored.
                        itemIndex = position;
                        dialog.show();
                        return true;
                    }
                });
            }
        }
        // Because numColumn starts at -1 and orderType starts null, this call normally sets the
        // columns and triggers the first load through refreshHttp.
        setGridNumColumns(type.itemType, type.orderType);
    }



    /**
     * One listener serves the bottom-menu buttons and the retry tap on the empty view; each case
     * first dismisses the menu where one is open.
     */
    private View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.btnCancle://取消
                    dialog.dismiss();
                    break;
                // tvNull is given this listener only after dismissfxDialog(int) runs, turning the
                // empty view into a retry button.
                case R.id.tv_null://请求数据
                    refreshHttp();
                    break;
                case R.id.btnShart://长按
                    dialog.dismiss();
                    DjhJumpUtil.getInstance().startTeachingGroup(getActivity(),
                            adapter.getItem(itemIndex).getObjectId());
                    break;
                case R.id.btnMove://长按
                    dialog.dismiss();
                    // Opens another DataFrActivity in remark -2 mode, carrying the chosen item's
                    // objectId as materialId. httpMove sends that same materialId with the current
                    // parentId.
                    BeDataType type = new BeDataType("移动文件", -2, "0");
                    type.materialId = adapter.getItem(itemIndex).getObjectId();
                    DjhJumpUtil.getInstance().startDataFrActivity(getActivity(), type);
                    break;
                case R.id.btnDelete://长按
                    dialog.dismiss();
                    httpDelete();
                    break;
                case R.id.btnRename://长按
                    dialog.dismiss();
                    // Kept final so the rename callback uses the item chosen when the menu was
                    // tapped, not whatever itemIndex holds later.
                    final BeData item = adapter.getItem(itemIndex);
                    FxDialog fxDialog= new FxDialog(getContext())
                    {
                        @Override
                        public void onRightBtn(int flag)
                        {
                            dismiss();
                            httpReName(item);
                        }

                        @Override
                        public void onLeftBtn(int flag)
                        {
                            dismiss();
                        }
                    };
                    editText = new EditText(getContext());
                    editText.setText(item.getName());
                    // Places the cursor at the end of the current name.
                    editText.setSelection(item.getName().length());
                    fxDialog.addView(editText);
                    fxDialog.setTitle("请输入新的名称");
                    fxDialog.setRightBtnText(R.string.dialog_btn_alert);
                    fxDialog.show();
                    break;
            }

        }
    };


    /* 设置排布的行数和列表
    * */
    public void setGridNumColumns(int itemType, String dataType)
    {
        // Columns change only when itemType differs from the last applied value: 0 gives a
        // single-column list, and any other value gives 4 columns. The adapter is told so its item
        // layout matches.
        if (numColumn != itemType)
        {
            numColumn = itemType;
            if (itemType == 0)
            {
                gridView.setNumColumns(1);
            } else
            {
                gridView.setNumColumns(4);
            }
            adapter.setItemSelect(itemType);
        }
        // A different order type reloads from page 1; the same order leaves the current data in
        // place.
        if (!StringUtil.sameStr(orderType, dataType))
        {
            orderType = dataType;
            refreshHttp();
        }
    }


    /* 设置搜索
    * */
    public void setSearch(String search, boolean isHttp)
    {
        // The search text rides along in type, which httpData sends with every request. isHttp
        // false stores it without reloading.
        type.search = search;
        if (isHttp)
        {
            refreshHttp();
        }
    }

    public void setScreening(BeScreens screening)
    {
        // A null screening is replaced by a fresh BeScreens, so all four filter fields take that
        // object's defaults.
        if (screening == null)
        {
            screening = new BeScreens();
        }

        type.setBranch_id(screening.getSubjectId());
        type.setByOrgId(screening.getSourceId());
        type.setSource_type(screening.getTypeId());
        type.setGradeId(screening.getGradeId());
        refreshHttp();
    }


    @Override
    protected void dismissfxDialog(int flg)
    {
        super.dismissfxDialog(flg);
        // Once the loading dialog closes, the empty view shows the no-files text and becomes
        // tap-to-retry.
        tvNull.setText(R.string.file_null);
        tvNull.setOnClickListener(onClick);
    }

    public void refreshHttp()
    {
        // Page 1 makes onResponse clear the list before adding results.
        pagNum = 1;
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData()
    {
        // During load-more the header animation is driven to its false state, the same as a
        // downward scroll.
        if (refresh.isLoadMore())
        {
            ((DataFrActivity) getActivity()).heandAnim(false);
        }
        // Sends the user id, the type (parent, filters, search), the order, a page size of 30 and
        // the current page number.
        RequestUtill.getInstance().httpMyData(getContext(), new ResultCallback()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                dismissfxDialog();
                ToastUtil.showToast(getContext(), ErrorCode.error(e));
                // Errors pass 1 as the last-page flag to end the refresh state.
                finishRefreshAndLoadMoer(refresh, 1);
            }

            @Override
            public void onResponse(String response)
            {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1)
                {
                    List<BeData> temp = json.parsingListArray(
                            new GsonType<List<BeData>>()
                            {

                            });
                    // Page 1 replaces the list and later pages append. pagNum advances only when a
                    // page returned rows, so an empty page is requested again on the next
                    // load-more.
                    if (pagNum == 1)
                    {
                        list.clear();
                    }
                    if (temp != null && temp.size() > 0)
                    {
                        list.addAll(temp);
                        pagNum++;
                    }
                    adapter.notifyDataSetChanged();
                } else
                {
                    ToastUtil.showToast(getContext(), json.getMsg());
                }
                // The server's last-page flag decides whether load-more stays available.
                finishRefreshAndLoadMoer(refresh, json.getIsLastPage());
            }
        }, UserController.getInstance().getUserId(), type, orderType, "30", pagNum);
    }

    /* 重命名
    * */
    private void httpReName(final BeData item)
    {
        // The new name is read from editText at send time, not when the dialog opened.
        RequestUtill.getInstance().UpdateName(getContext(),
                item.getObjectId(), editText.getText().toString(),
                new ResultCallback()
                {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        ToastUtil.showToast(getContext(), ErrorCode.error(e));
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        HeadJson headJson = new HeadJson(response);
                        if (headJson.getFlag() == 1)
                        {
                            ToastUtil.showToast(getContext(), "修改成功");
                            // A successful rename reloads from page 1 without showing the loading
                            // dialog.
                            pagNum = 1;
                            httpData();
                        } else
                        {
                            ToastUtil.showToast(getContext(), headJson.getMsg());
                        }
                    }
                });
    }

    /* 删除
    * */
    private void httpDelete()
    {
        // The request is sent only from the confirm button; the cancel button just closes the
        // dialog.
        FxDialog dialog = new FxDialog(getContext())
        {
            @Override
            public void onRightBtn(int flag)
            {
                showfxDialog();
                ResultCallback call = new ResultCallback()
                {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        ToastUtil.showToast(getContext(), ErrorCode.error(e));
                        dismissfxDialog();
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        dismissfxDialog();
                        HeadJson json = new HeadJson(response);
                        if (json.getFlag() == 1)
                        {
                            // Removes the row locally instead of reloading, so the remaining items
                            // keep their positions.
                            list.remove(itemIndex);
                            adapter.notifyDataSetChanged();
                        } else
                        {
                            ToastUtil.showToast(getContext(), json.getMsg());
                        }
                    }
                };
                // The request matches the mode: remark 2 cancels by shareId, remark 3 by objectId
                // plus the current user id, and all other remarks delete by objectId.
                if (type.getRemark() == 2)
                {
                    RequestUtill.getInstance().httpCancelShare(getContext(),
                            call, adapter.getItem(itemIndex).getShareId());
                } else if (type.getRemark() == 3)
                {
                    RequestUtill.getInstance().httpCancelShareMe(getContext(),
                            call, adapter.getItem(itemIndex).getObjectId(),
                            UserController.getInstance().getUserId());
                } else
                {
                    RequestUtill.getInstance().httpDeleteData(getContext(),
                            call, adapter.getItem(itemIndex).getObjectId());
                }

            }

            @Override
            public void onLeftBtn(int flag)
            {
            }
        };
        dialog.setTitle(R.string.prompt);
        // The prompt is picked with the same remark test as the request in onRightBtn, so the text
        // matches the action.
        if (type.getRemark() == 2)
        {
            dialog.setMessage("是否要取消分享？");
        } else if (type.getRemark() == 3)
        {
            dialog.setMessage("是否忽略该分享？");
        } else
        {
            dialog.setMessage("是否要删除文件？");
        }
        dialog.show();
    }


    /* 移动
    * */
    public void httpMove()
    {
        showfxDialog();
        // Sends materialId as the item to move and the current parentId as the target.
        RequestUtill.getInstance().httpMoveData(getContext(), new ResultCallback()
        {
            @Override
            public void onError(Request request, Exception e)
            {
                dismissfxDialog();
                ToastUtil.showToast(getContext(), ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response)
            {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1)
                {
                    ToastUtil.showToast(getContext(), R.string.move_msg);
                    // RESULT_OK tells the launching activity the move succeeded, and finish closes
                    // the picker.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                } else
                {
                    ToastUtil.showToast(getContext(), json.getMsg());
                }
            }
        }, type.materialId, type.getParentId());
    }
}
