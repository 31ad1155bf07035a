/*
 * Shows the signed-in teacher's avatar and real name, read from UserController when the view is
 * built. It also shows four entries, and each one opens another screen through DjhJumpUtil. A
 * single click listener tells the entries apart by view id.
 */
package cn.miverix.teacher.ui.index;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.ui.login.bean.BeUser;
import cn.miverix.teacher.ui.notice.NoticeActivity;
import cn.miverix.teacher.ui.opinion.OpAppActivity;
import cn.miverix.teacher.ui.teaching.ResearchActivity;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.image.util.GlideUtil;
import com.valbevik.framework.ui.FxActivity;

/**
 * 我的主页: 当前登录的教师, 以及教研活动、通知、网址收藏、意见反馈入口
 */
public class UserIndexActivity extends FxActivity {

    /**
     * Shared by the four entry views, and a view id not listed does nothing. The site collection
     * entry opens the class group screen with 2 instead of naming an activity class.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_research:// 教研活动
                    DjhJumpUtil.getInstance().startBaseActivity(UserIndexActivity.this, ResearchActivity.class);
                    break;
                case R.id.tv_notice:// 通知
                    DjhJumpUtil.getInstance().startBaseActivity(UserIndexActivity.this, NoticeActivity.class);
                    break;
                case R.id.tv_site:// 网址收藏
                    DjhJumpUtil.getInstance().startClassGroup(UserIndexActivity.this, 2);
                    break;
                case R.id.tv_opinion:// 意见反馈
                    DjhJumpUtil.getInstance().startBaseActivity(UserIndexActivity.this, OpAppActivity.class);
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_user_index);
        ImageView imUser = (ImageView) getView(R.id.im_user);
        TextView tvName = (TextView) getView(R.id.tv_name);

        // The user is read once here, so a change made later shows only when the screen is built
        // again. The user is used at once without a null check, so it must already be set, as
        // LoginActivity does on a successful reply.
        BeUser user = UserController.getInstance().getUser();
        GlideUtil.showRoundImage(context, user.getAvator(), imUser, R.drawable.ico_default_user, true);
        tvName.setText(user.getRealName());

        getView(R.id.tv_research).setOnClickListener(onClick);
        getView(R.id.tv_notice).setOnClickListener(onClick);
        getView(R.id.tv_site).setOnClickListener(onClick);
        getView(R.id.tv_opinion).setOnClickListener(onClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.user_index_title);
        onBackText();
    }
}
