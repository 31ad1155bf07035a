/*
 * Hosts a stack of FrData fragments for browsing one data category, under a shared header with
 * search text, sort order and list/grid layout. onCreate reads the BeDataType from the intent and
 * pushes a root fragment tagged "m". Each later push appends its tag to tags, and the back-stack
 * listener makes the last tag current, reapplying layout, sort and that fragment's saved search
 * text. Search text and filter choices are kept per tag in editMsg and screens and dropped when
 * their fragment is popped, and header controls act on the fragment found by the current tag.
 */
package cn.miverix.teacher.ui.data;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.data.bean.BeDataType;
import cn.miverix.teacher.ui.data.bean.BeScreens;
import cn.miverix.teacher.ui.data.view.DaraPopupWindow;

import com.valbevik.framework.anim.AnimUtil;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.InPutWatcher;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.util.BaseUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DataFrActivity extends FxActivity {

    private FragmentManager manager;
    /**
     * Tags of pushed fragments in push order; the last entry is the visible fragment, and its size
     * decides in onBackPressed whether to pop or finish.
     */
    public ArrayList<String> tags = new ArrayList<>();
    public HashMap<String, String> editMsg = new HashMap<>();//保存搜索信息
    public HashMap<String, BeScreens> screens = new HashMap<>();//保存筛选信息
    /**
     * Set only by the back-stack listener, so it stays null until the first fragment transaction
     * has committed.
     */
    private String tag;
    private String orderType = "add_time";
    /**
     * Layout mode handed to FrData.setGridNumColumns: 0 shows the list icon and 1 the grid icon;
     * it starts at 1.
     */
    private int itemType = 1;

    private View vDelete;
    private EditText edSearch;
    private RadioButton rbType;
    private BeDataType dataType;
    private View heandView;
    private DaraPopupWindow popupWindow;
    private View vItemType;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_data_fr);

        RadioGroup group = (RadioGroup) getView(R.id.radiogroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id other than the three sort buttons leaves orderType unchanged, but
                // the current fragment is still told to reapply it.
                switch (checkedId) {
                    case R.id.rbType:
                        orderType = "file_type";
                        break;
                    case R.id.rbData:
                        orderType = "add_time";
                        break;
                    case R.id.rbName:
                        orderType = "name";
                        break;
                }
                ((FrData) manager.findFragmentByTag(tag)).setGridNumColumns(itemType, orderType);
            }
        });

        rbType = (RadioButton) getView(R.id.rbType);
        vItemType = getView(R.id.tvItemType);
        vItemType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between the two modes: from 1, abs(0) gives 0; from 0, abs(-1) gives 1.
                itemType = Math.abs(itemType - 1);
                if (itemType == 0) {
                    vItemType.setBackgroundResource(R.drawable.ico_type_list);
                } else {
                    vItemType.setBackgroundResource(R.drawable.ico_type_grid);
                }
                ((FrData) manager.findFragmentByTag(tag)).setGridNumColumns(itemType, orderType);
            }
        });
        if (itemType == 0) {
            vItemType.setBackgroundResource(R.drawable.ico_type_list);
        } else {
            vItemType.setBackgroundResource(R.drawable.ico_type_grid);
        }
        heandView = getView(R.id.headView);
        edSearch = (EditText) getView(R.id.edSearch);
        vDelete = getView(R.id.vDelete);
        edSearch.addTextChangedListener(new InPutWatcher(vDelete, edSearch) {
            @Override
            public void removeEditText() {
                super.removeEditText();
                // Clearing the box drops the saved text for the current fragment and reloads that
                // fragment with an empty search.
                editMsg.remove(tag);
                ((FrData) manager.findFragmentByTag(tag)).setSearch("", true);
            }
        });
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    BaseUtil.hideSoftInput(DataFrActivity.this);
                    String msg = edSearch.getText().toString().trim();
                    // A blank or whitespace-only query behaves like clearing: the saved entry is
                    // removed and an empty string is searched.
                    if (StringUtil.isEmpty(msg)) {
                        editMsg.remove(tag);
                        msg = "";
                    } else {
                        editMsg.put(tag, msg);
                    }
                    ((FrData) manager.findFragmentByTag(tag)).setSearch(msg, true);
                    return true;
                }
                return false;
            }
        });


    }

    private void addFragment(FrData fragment, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.base_slide_right_in, R.anim.base_slide_left_out, R.anim.base_slide_remain, R.anim.base_slide_right_out);
        transaction.add(R.id.tab_fragment, fragment, tag);
        // popBackStack in onBackPressed undoes exactly this add; tags grows at once while the
        // commit runs later, so tag is updated by the listener rather than here.
        transaction.addToBackStack(tag);
        transaction.commit();
        tags.add(tag);

    }

    public void createFragment(BeDataType type, int id) {
        FrData fragment = new FrData();
        Bundle b = new Bundle();
        // The fragment reads its type and id from these argument keys; the root fragment is
        // created with id -1.
        b.putSerializable(Constant.bundle_obj, type);
        b.putInt(Constant.bundle_id, id);
        fragment.setArguments(b);
        addFragment(fragment, type.getTag());
    }

    public void heandAnim(boolean isShow) {
        if (isShow && heandView.getVisibility() == View.VISIBLE) {
            AnimUtil.expandAnimation(heandView);
        } else if (!isShow && heandView.getVisibility() == View.GONE) {
            AnimUtil.expandAnimation(heandView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra shows a toast and finishes without creating manager, which is why
        // onDestroy checks manager for null.
        dataType = (BeDataType) getIntent().getSerializableExtra(Constant.bundle_obj);
        if (dataType == null) {
            ToastUtil.showToast(context, "参数非法");
            finishActivity();
        } else {
            setfxTtitle(dataType.getName());
            // Remarks above 3 get a filter button and lose the file-type sort option, remark -2
            // gets a confirm button, and any other remark gets no right button. rbType must
            // already be assigned by initView at this point.
            if (dataType.getRemark() > 3) {
                onRightBtn(R.drawable.ico_screening, R.string.screening);
                rbType.setVisibility(View.GONE);
            } else if (dataType.getRemark() == -2) {
                onRightBtn(R.drawable.ico_select, R.string.sure);
            }
            manager = getSupportFragmentManager();
            // The listener is registered before the root fragment is added, so committing that
            // first transaction is what sets tag to "m".
            manager.addOnBackStackChangedListener(onBackStackChangedListener);
            onBackText();

            // The root fragment gets a fresh type tagged "m" that copies remark, material id and
            // parent id from the intent's type, plus the current layout and sort settings.
            BeDataType type = new BeDataType();
            type.setTag("m");
            type.itemType = itemType;
            type.orderType = orderType;
            type.setRemark(dataType.getRemark());
            type.materialId = dataType.materialId;
            type.setParentId(dataType.getParentId());
            createFragment(type, -1);
        }

    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        if (dataType.getRemark() > 3) {
            // The popup is built once and reused; each show reloads it with the filters saved for
            // the current tag, so each fragment keeps its own choices.
            if (popupWindow == null) {
                popupWindow = new DaraPopupWindow(this, dataType.getRemark()) {
                    @Override
                    public void sucrSearch(BeScreens bean) {
                        screens.put(tag, bean);
                        ((FrData) manager.findFragmentByTag(tag)).setScreening(bean);
                    }
                };
            }
            popupWindow.showAtLocation(getContentView(), Gravity.RIGHT, 0, 0);
            popupWindow.httpData(screens.get(tag));
        } else if (dataType.getRemark() == -2) {
            ((FrData) manager.findFragmentByTag(tag)).httpMove();
        }
    }

    private FragmentManager.OnBackStackChangedListener onBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            // Fires after both pushes and pops. The fragment under the last remaining tag gets the
            // shared layout and sort, plus its own saved text, or an empty box when none was
            // saved.
            if (tags.size() >= 1) {
                tag = tags.get(tags.size() - 1);
                Fragment fragment = manager.findFragmentByTag(tag);
                if (fragment != null) {
                    ((FrData) fragment).setGridNumColumns(itemType, orderType);
                    edSearch.setText(editMsg.get(tag));
                    edSearch.setSelection(edSearch.length());
                }
            }
        }
    };


    @Override
    public void onBackPressed() {
        // With one tag left, back finishes the activity, so the root fragment is never popped.
        // Saved state is removed under the current tag before the pop, while it still names the
        // top fragment.
        if (tags.size() > 1) {
            tags.remove(tags.size() - 1);
            editMsg.remove(tag);
            screens.remove(tag);
            manager.popBackStack();
        } else {
            finishActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // manager is only set when a valid data type was passed in
        if (manager != null) {
            manager.removeOnBackStackChangedListener(onBackStackChangedListener);
        }
        tags.clear();
        editMsg.clear();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 4001: request code used by DjhJumpUtil for refreshing the data list
            if (requestCode == 4001) {
                FrData frData = (FrData) manager.findFragmentByTag(tag);
                if (frData != null) {
                    frData.refreshHttp();
                }
            }
        }
    }
}
