/*
 * Lists a class's chapters with their files in an expandable list, fetched by the class id from
 * the intent. httpData loads the chapters into the list the adapter was built on, refreshes it and
 * expands every group. A tap on a file opens it in the file viewer, and a long press on a file
 * opens its read details, found by its objectId. When nothing has loaded, tapping the empty view
 * fetches again.
 */
package cn.miverix.teacher.ui.myclass;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.myclass.adapter.ApCourse;
import cn.miverix.teacher.ui.myclass.bean.BeCourse;
import cn.miverix.teacher.ui.myclass.bean.BeCourseFile;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程: 章节及其资料。点资料打开文件, 长按资料查看浏览详情
 */
public class CourseActivity extends FxActivity {
    private ExpandableListView listView;
    private TextView tvNull;
    private ApCourse adapter;
    /**
     * The same list object ApCourse was built on; it is cleared and refilled in place so the
     * adapter keeps seeing it.
     */
    private List<BeCourse> courses = new ArrayList<>();
    private String classId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_course);
        classId = getIntent().getStringExtra(Constant.bundle_id);
        listView = (ExpandableListView) getView(R.id.listview);
        tvNull = (TextView) getView(R.id.tv_null);
        adapter = new ApCourse(courses, context);
        listView.setAdapter(adapter);
        listView.setEmptyView(tvNull);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                BeCourseFile file = adapter.getChild(groupPosition, childPosition);
                DjhJumpUtil.getInstance().startFileWebActivity(context, file.getName(),
                        file.getFileUrl(), file.getFileExt());
                // Returning true marks the tap as handled.
                return true;
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press gives a flat position that counts expanded rows, and this turns it
                // into a packed group and child pair. For example, with chapter 0 expanded and
                // holding two files, flat position 2 is its second file: group 0, child 1.
                long packed = listView.getExpandableListPosition(position);
                // Only a file row has readers; a long press on a chapter row is left alone.
                if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    // Returning false leaves the press unhandled.
                    return false;
                }
                BeCourseFile file = adapter.getChild(ExpandableListView.getPackedPositionGroup(packed),
                        ExpandableListView.getPackedPositionChild(packed));
                DjhJumpUtil.getInstance().startDataReadDetails(context, file.getObjectId());
                return true;
            }
        });
        // The empty view also serves as a retry button.
        tvNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfxDialog();
                httpData();
            }
        });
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
        RequestUtill.getInstance().httpCourseList(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                // On a network error the list keeps what it showed before.
                ToastUtil.showToast(context, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    List<BeCourse> temp = json.parsingListArray(new GsonType<List<BeCourse>>() {
                    });
                    courses.clear();
                    // A null list leaves the screen empty, which brings up tv_null.
                    if (temp != null) {
                        courses.addAll(temp);
                    }
                    // The adapter is told about the new data before the groups are expanded, so
                    // expandGroup sees the new group count.
                    adapter.notifyDataSetChanged();
                    // Every chapter is opened so its files show at once.
                    for (int i = 0; i < courses.size(); i++) {
                        listView.expandGroup(i);
                    }
                } else {
                    // On a failure flag the previous list stays as it was.
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        }, classId);
    }
}
