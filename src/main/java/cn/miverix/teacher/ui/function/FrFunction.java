/*
 * Shows the teacher's function screen as a grid of feature tiles and opens the matching screen
 * when a tile is tapped. initData builds the tile list once from the current user's access flags,
 * and the class report and score entry tiles are always added. A tap is routed by the tile's
 * drawable id rather than its position, so tiles can be reordered freely. Each time the fragment
 * becomes visible, through a tab switch or a resume, it requests badge counts again, and
 * notifyAdapter lets other code redraw the grid.
 */
package cn.miverix.teacher.ui.function;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.BadgeController;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.data.DataActivity;
import cn.miverix.teacher.ui.function.adapter.ApAllGridView;
import cn.miverix.teacher.ui.function.bean.BeFunction;
import cn.miverix.teacher.ui.index.FrIndex;
import cn.miverix.teacher.ui.input.InputClassActivity;
import cn.miverix.teacher.ui.mine.bean.BeAccess;
import cn.miverix.teacher.ui.opinion.AuditListActivity;
import cn.miverix.teacher.ui.paper.HomeWorkActivity;
import cn.miverix.teacher.ui.paper.TestActivity;
import cn.miverix.teacher.ui.report.ReportActivity;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.ui.FxFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师发现界面
 */

public class FrFunction extends FxFragment {

    private GridView gridView;
    private ApAllGridView adapter;
    private List<BeFunction> data;
    /**
     * The listener reads the data field at click time, so it sees whatever list initData built.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Dispatch keys on the drawable passed to BeFunction, so two tiles with the same
            // drawable would open the same screen, and a drawable not listed here makes the tap do
            // nothing.
            switch (data.get(position).getImgId()) {
                case R.drawable.all_class://班级
                    // The class tile and the micro-course tile both call startClassGroup and
                    // differ only in the int they pass (0 here, 4 below).
                    DjhJumpUtil.getInstance().startClassGroup(getActivity(), 0);
                    break;
                case R.drawable.all_data://资料
                    DjhJumpUtil.getInstance().startBaseActivity(getActivity(), DataActivity.class);
                    break;
                case R.drawable.all_test://检查测评
                    DjhJumpUtil.getInstance().startBaseActivity(getActivity(), TestActivity.class);
                    break;
                case R.drawable.all_evaluate://评价学生
                    // The evaluate tile and the roll-call tile share startLessonActivity and
                    // differ only in the int passed (3 here, 1 below).
                    DjhJumpUtil.getInstance().startLessonActivity(getActivity(), 3);
                    break;
                case R.drawable.all_report://班级报告
                    DjhJumpUtil.getInstance().startBaseActivity(getActivity(), ReportActivity.class);
                    break;
                case R.drawable.all_homework://检查作业
                    DjhJumpUtil.getInstance().startBaseActivity(getActivity(), HomeWorkActivity.class);
                    break;
                case R.drawable.all_call://上课点名
                    DjhJumpUtil.getInstance().startLessonActivity(getActivity(), 1);
                    break;
                case R.drawable.all_course://微课
                    DjhJumpUtil.getInstance().startClassGroup(getActivity(), 4);
                    break;
                case R.drawable.all_review://审核
                    DjhJumpUtil.getInstance().startBaseActivity(getActivity(), AuditListActivity.class);
                    break;
                case R.drawable.all_input://录入
                    DjhJumpUtil.getInstance().startBaseActivity(getActivity(), InputClassActivity.class);
                    break;
            }
        }
    };

    @Override
    protected View initLayout(LayoutInflater inflater) {
        // With a null root, the layout params declared on fr_function's top element are not
        // applied against any parent.
        return inflater.inflate(R.layout.fr_function, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridView) getView(R.id.all_grid);
        // This must run before the adapter is built, because the adapter receives this same list.
        initData();
        adapter = new ApAllGridView(getContext(), data);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(onItemClickListener);
        ((TextView) getView(R.id.tool_title)).setText(R.string.tab_function);
    }

    private void initData() {
        // Once the list is non-empty it is reused, so access flags that change later do not alter
        // the tiles on a recreated view.
        if (data == null || data.size() <= 0) {
            data = new ArrayList<BeFunction>();
            BeAccess access = UserController.getInstance().getAccess();

            if (access.isClass) {//班级
                data.add(new BeFunction(R.drawable.all_class, R.drawable.all_class,
                        "我的班级", "wdbj"));}
            // The homework tile needs both the job flag and the class flag; a user with only the
            // job flag does not get it.
            if (access.isJob && access.isClass) {//作业
                data.add(new BeFunction(R.drawable.all_homework, R.drawable.all_homework,
                        "检查作业", "zytj"));}
            if (access.isEvaluation) {//测评
                data.add(new BeFunction(R.drawable.all_test, R.drawable.all_test,
                        "检查测评", "cptj"));}
            //资料
            if (access.isMyFile) {
                data.add(new BeFunction(R.drawable.all_data, R.drawable.all_data,
                        "我的资料", ""));}
            if (access.isMicroClass) {//微课
                data.add(new BeFunction(R.drawable.all_course, R.drawable.all_course,
                        "微课", "wk"));}
            //班级报告
            data.add(new BeFunction(R.drawable.all_report, R.drawable.all_report,
                    "班级报告", ""));
            // By this point the class report tile has already been added unconditionally. A user
            // with no flags set sees only that tile and the score entry tile.
            if (access.isStuEval) {//评价
                data.add(new BeFunction(R.drawable.all_evaluate, R.drawable.all_evaluate,
                        "评价学生", "pjxy"));}
            if (access.isAttend) {//点名
                data.add(new BeFunction(R.drawable.all_call, R.drawable.all_call,
                        "上课点名", "dm"));}
            if (access.isStuVerify) {//审核
                data.add(new BeFunction(R.drawable.all_review, R.drawable.all_review,
                        "审核学生", "bjsq"));}
            //录入
                data.add(new BeFunction(R.drawable.all_input, R.drawable.all_input,
                        "成绩代录", ""));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter is null until onViewCreated has run, so this skips work for hide/show events
        // that happen before the view exists.
        if (!hidden && adapter != null) {
            // The cast requires the host activity to be MainActivity; any other host throws
            // ClassCastException.
            FrIndex frIndex = ((MainActivity) getActivity()).frIndex;
            if (frIndex != null) {
                // Passes "now visible" on to the index fragment so it can refresh as well.
                frIndex.onHiddenChanged(false);
            }
            //数量显示
            BadgeController.getInstance().httpCommission();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while this tab is hidden behind another, so the badge request is
        // limited to the visible case. onHiddenChanged covers tab switches.
        if (!isHidden()) {
            BadgeController.getInstance().httpCommission();
        }
    }

    /**
     * Redraws the grid from the existing list. It does nothing if called before the view is
     * created.
     */
    public void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
