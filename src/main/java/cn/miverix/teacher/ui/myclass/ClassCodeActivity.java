/*
 * Shows a class's name and number, both taken from the intent under bundle_title and bundle_id;
 * nothing is fetched from the server.
 */
package cn.miverix.teacher.ui.myclass;

import android.os.Bundle;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;

import com.valbevik.framework.ui.FxActivity;

/**
 * 班级编号: 班级名称和班级号
 */
public class ClassCodeActivity extends FxActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_class_code);
        TextView tvName = (TextView) getView(R.id.tv_class_name);
        TextView tvCode = (TextView) getView(R.id.tv_class_code);
        tvName.setText(getIntent().getStringExtra(Constant.bundle_title));
        // The number is whatever text arrives under bundle_id; a missing extra leaves the view
        // empty.
        tvCode.setText(getIntent().getStringExtra(Constant.bundle_id));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.class_code_title);
        onBackText();
    }
}
