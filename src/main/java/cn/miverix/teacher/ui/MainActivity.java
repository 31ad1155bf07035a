/*
 * Hosts the two main tabs and the to-do label. onCreate builds both fragments and adds them to
 * main_content in one transaction, and the radio group's listener swaps their visibility through
 * switchContent, which tracks the visible tab in currentFragment. To-do counts come from the
 * BadgeController singleton: each onResume asks it to reload, and its onBadge callback refreshes
 * the function tab's adapter and the count label. The listener is cleared in onDestroy, so the
 * shared controller stops calling into this activity. Tapping the label opens a dialog of to-do
 * types that leads to TypeCommissionActivity.
 */
package cn.miverix.teacher.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.BadgeController;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.function.FrFunction;
import cn.miverix.teacher.ui.index.FrIndex;
import cn.miverix.teacher.ui.index.TypeCommissionActivity;
import cn.miverix.teacher.ui.index.bean.BeMessageType;

import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;

import java.util.List;

/**
 * 主界面: 首页和功能两个标签, 以及待办入口
 */
public class MainActivity extends FxActivity {
    /** 首页, FrFunction reads it when it is shown */
    public FrIndex frIndex;
    private FrFunction frFunction;
    private FxFragment currentFragment;
    /**
     * Shows the summed to-do count; a tap opens the per-type list.
     */
    private TextView tvCommission;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        tvCommission = (TextView) getView(R.id.tv_commission);
        tvCommission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommission();
            }
        });
        RadioGroup group = (RadioGroup) getView(R.id.radiogroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id is ignored.
                switch (checkedId) {
                    case R.id.rb_index:
                        switchContent(frIndex);
                        break;
                    case R.id.rb_function:
                        switchContent(frFunction);
                        break;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.app_name);
        // Both tabs are added at once and then only hidden or shown, so each keeps its state.
        frIndex = new FrIndex();
        frFunction = new FrFunction();
        // Starts as frIndex to match the hide of frFunction below; switchContent relies on this
        // field naming the visible tab.
        currentFragment = frIndex;
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, frIndex)
                .add(R.id.main_content, frFunction)
                .hide(frFunction)
                .commit();

        // Registered on the shared controller and set back to null in onDestroy.
        BadgeController.getInstance().setOnBadgeListener(new BadgeController.OnBadgeListener() {
            @Override
            public void onBadge() {
                // Every badge update refreshes both the function tab's badges and the total on the
                // label.
                frFunction.notifyAdapter();
                showCommissionNum();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, e.g. on return from TypeCommissionActivity, so counts are
        // reloaded; new values arrive through onBadge.
        BadgeController.getInstance().httpCommission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BadgeController.getInstance().setOnBadgeListener(null);
    }

    /**
     * Hides the current tab and shows the other; the shown fragment gets onHiddenChanged(false).
     */
    private void switchContent(FxFragment to) {
        // Reselecting the visible tab does nothing, so no empty transaction is committed.
        if (currentFragment != to) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(currentFragment).show(to).commit();
            currentFragment = to;
        }
    }

    /**
     * 待办总数
     */
    private void showCommissionNum() {
        // Total is the sum of every type's badge, e.g. types with 2, 0 and 5 to-dos show 7.
        int count = 0;
        for (BeMessageType type : BadgeController.getInstance().getTypeList()) {
            count += BadgeController.getInstance().getTypeBadge(type.getCode());
        }
        tvCommission.setText(getString(R.string.main_commission_num, count));
    }

    /**
     * One row per type of to-do (its desc and count); a row opens that type's to-dos.
     */
    private void showCommission() {
        final List<BeMessageType> types = BadgeController.getInstance().getTypeList();
        // With no types a toast is shown and no dialog opens.
        if (types.size() == 0) {
            ToastUtil.showToast(context, R.string.main_commission_null);
            return;
        }
        // names[i] is built from types.get(i), so the clicked row index maps straight back to its
        // type.
        String[] names = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            names[i] = getString(R.string.main_commission_type, types.get(i).getDesc(),
                    BadgeController.getInstance().getTypeBadge(types.get(i).getCode()));
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.main_commission)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, TypeCommissionActivity.class);
                        // types is final so the click listener indexes the same list the rows were
                        // built from; the type's to-do list goes under bundle_obj and its desc
                        // under bundle_type.
                        intent.putExtra(Constant.bundle_obj, BadgeController.getInstance().getCommissionList(types.get(which).getCode()));
                        intent.putExtra(Constant.bundle_type, types.get(which).getDesc());
                        startActivity(intent);
                    }
                })
                .show();
    }
}
