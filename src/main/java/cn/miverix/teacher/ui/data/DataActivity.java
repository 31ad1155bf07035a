/*
 * Shows a fixed list of five data categories and, when one is tapped, hands that category's
 * BeDataType to DjhJumpUtil to open its browsing screen. initView fills the list before building
 * the adapter, and onCreate sets the title and back text.
 */
package cn.miverix.teacher.ui.data;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.data.adapter.ApData;
import cn.miverix.teacher.ui.data.bean.BeDataType;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.ui.FxActivity;

import java.util.ArrayList;

/**
 * 我的资料
 */

public class DataActivity extends FxActivity {

    private ListView lv_date;
    private ApData apData;
    private ArrayList<BeDataType> list = new ArrayList<>();

    @Override
    protected void initView() {
        // initData must run before the adapter is created so the adapter receives the filled list;
        // a second call would append duplicate entries because the list is never cleared.
        initData();
        setContentView(R.layout.activity_mine_data);

        lv_date = (ListView) getView(R.id.listview);
        apData = new ApData(context, list);
        lv_date.setAdapter(apData);
        lv_date.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes straight into list, which matches the adapter rows
                // because the adapter was given this same ArrayList.
                DjhJumpUtil.getInstance().startDataFrActivity(context, list.get(position));
            }
        });
    }

    private void initData() {
        list.add(new BeDataType("我的资料", 1, "0"));
        list.add(new BeDataType("我分享的资料", 2, "0"));
        list.add(new BeDataType("分享给我的资料", 3, "0"));
        list.add(new BeDataType("机构资料", 4, "0"));
        list.add(new BeDataType("第三方资料", 5, "0"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.my_data);
        onBackText();

    }
}
