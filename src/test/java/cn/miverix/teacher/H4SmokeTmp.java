package cn.miverix.teacher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.miverix.stub.StubServer;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.login.LoginActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class H4SmokeTmp {
    static void idle(int ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
    }
    static void texts(String tag, Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        System.out.println("== " + tag + ": " + sb + " | toast=" + ShadowToast.getTextOfLatestToast());
    }
    static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView && v.isShown()) { CharSequence t = ((TextView) v).getText(); if (t.length() > 0) sb.append(t).append(" / "); }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
    Activity open(Class<? extends Activity> c, Intent i) throws Exception {
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get(); idle(1500); texts(c.getSimpleName(), a); return a;
        } catch (Throwable t) { System.out.println("== FAIL " + c.getSimpleName()); t.printStackTrace(System.out); return null; }
    }

    @Test
    public void smoke() throws Exception {
        StubServer server = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.url()).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_name)).setText("abc");
        login.findViewById(R.id.btn_login).performClick(); idle(300); texts("short name", login);
        ((EditText) login.findViewById(R.id.ed_name)).setText("teacher01");
        ((EditText) login.findViewById(R.id.ed_password)).setText("bad");
        login.findViewById(R.id.btn_login).performClick(); idle(1500); texts("bad pw", login);
        ((EditText) login.findViewById(R.id.ed_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick(); idle(1500);
        Intent next = shadowOf(login).getNextStartedActivity();
        System.out.println("== next: " + next + " finishing=" + login.isFinishing());
        MainActivity main = (MainActivity) open(MainActivity.class, next);
        main.findViewById(R.id.tv_commission).performClick(); idle(300);
        android.app.AlertDialog dlg = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView lv = dlg.getListView();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) System.out.println("== type row " + lv.getAdapter().getItem(i));
        shadowOf(lv).performItemClick(0); idle(200);
        Intent tc = shadowOf(main).getNextStartedActivity();
        System.out.println("== todo intent " + tc + " " + tc.getStringExtra(Constant.bundle_type));
        open(cn.miverix.teacher.ui.index.TypeCommissionActivity.class, tc);
        Activity nd = open(cn.miverix.teacher.ui.notice.NoticeDetailsActivity.class, new Intent().putExtra(Constant.bundle_id, "904"));
        nd.findViewById(R.id.tv_unread).performClick();
        Intent ns = shadowOf(nd).getNextStartedActivity();
        System.out.println("== ns " + ns + " " + ((java.util.List) ns.getSerializableExtra(Constant.bundle_obj)).size());
        open(cn.miverix.teacher.ui.notice.NoticeStudentActivity.class, ns);
        Activity ph = open(cn.miverix.teacher.ui.album.PhotoActivity.class, new Intent().putExtra(Constant.bundle_id, "1401").putExtra(Constant.bundle_title, "默认相册"));
        System.out.println("== photos " + ((android.widget.GridView) ph.findViewById(R.id.gridView)).getAdapter().getCount());
        Activity cd = open(cn.miverix.teacher.ui.myclass.ClassDetailsActivity.class, new Intent().putExtra(Constant.bundle_id, "201").putExtra(Constant.bundle_obj, 1));
        ((android.widget.RadioButton) cd.findViewById(R.id.rdPhoto)).performClick(); idle(1500); texts("album tab", cd);
        android.widget.ListView albums = (android.widget.ListView) cd.findViewById(R.id.listview);
        System.out.println("== album rows " + albums.getAdapter().getCount());
        Activity co = open(cn.miverix.teacher.ui.myclass.CourseActivity.class, new Intent().putExtra(Constant.bundle_id, "201").putExtra(Constant.bundle_title, "班"));
        android.widget.ExpandableListView el = (android.widget.ExpandableListView) co.findViewById(R.id.listview);
        el.performItemClick(el.getChildAt(1), 1, 1); idle(100);
        System.out.println("== course click " + shadowOf(co).getNextStartedActivity());
        el.getOnItemLongClickListener().onItemLongClick(el, el.getChildAt(1), 1, 1);
        Intent rd = shadowOf(co).getNextStartedActivity();
        System.out.println("== course long " + rd + " " + rd.getStringExtra(Constant.bundle_id));
        open(cn.miverix.teacher.ui.myclass.DataReadDetailsActivity.class, rd);
        Activity na = open(cn.miverix.teacher.ui.notice.NoticeActivity.class, new Intent());
        ((com.valbevik.framework.ui.FxActivity) na).onRightBtnClick(null);
        System.out.println("== create " + shadowOf(na).getNextStartedActivityForResult().intent + " code " + shadowOf(na).getNextStartedActivityForResult());
        server.stop();
    }
}
