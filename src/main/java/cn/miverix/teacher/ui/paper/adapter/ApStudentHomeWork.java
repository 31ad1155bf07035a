/*
 * Binds student submission rows, each showing the student's real name with a suffix, the avatar,
 * the submit date and a colored status label. The suffix starts as the homework wording, and
 * setIsTest can switch it to the assessment wording. convert fills a recycled row and hands the
 * label, color and arrow icon to setStatusView, which keys on a paperStatus of "0", "1" or "2".
 */
package cn.miverix.teacher.ui.paper.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.paper.bean.BeStudentHomeWork;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;

import java.util.List;

/**
 * 作业列表
 */
public class ApStudentHomeWork extends CommonAdapter<BeStudentHomeWork> {
   /**
    * statusTexts is indexed by the numeric paperStatus, so its order must stay: 0 not submitted, 1
    * awaiting grading, 2 graded.
    */
   public String realNameMsg = "的作业",statusTexts[] = {"未提交", "待批改", "已批改"};
    public ApStudentHomeWork(Context context, List<BeStudentHomeWork> mDatas) {
        super(context, mDatas, R.layout.item_homework_stu);
    }

    /**
     * Only true changes the suffix; false keeps the current value, so this method cannot switch
     * back to the homework wording.
     */
    public void setIsTest(Boolean isTest) {
        if (isTest) {
            realNameMsg = "的测评";
        }
    }

    @Override
    public void convert(ViewHolder holder, int position, BeStudentHomeWork item) {
        TextView name = holder.getView(R.id.name);
        TextView status = holder.getView(R.id.status);
        ImageView img = holder.getView(R.id.img);
        TextView time = holder.getView(R.id.time);
        name.setText(item.getRealName() + realNameMsg);
        GlideUtil.showRoundImage(mContext, item.getAvator(), img, R.drawable.ico_default_user, true);
        // The date is shown only for status "1" and hidden in every other case, so a reused row
        // never keeps an earlier student's date.
        if ("1".equals(item.getPaperStatus())) {
            // submitTime is a long, joined with "" to make the String that TimeUtil.timeFormat
            // takes.
            time.setText(TimeUtil.timeFormat(item.getSubmitTime() + "", TimeUtil.yyMD));
            time.setVisibility(View.VISIBLE);
        } else {
            time.setVisibility(View.GONE);
        }

        ImageView im = holder.getView(R.id.status_to);
        // 未提交0,待批改 1,已批改2
        setStatusView(item.getPaperStatus(), status,im);
    }

    private void setStatusView(String paperStatus, TextView tvStatus,ImageView imageView) {
        // Null becomes "" because a switch on a null String throws NullPointerException.
        if (StringUtil.isEmpty(paperStatus)) {
            paperStatus = "";
        }
        // For an unknown status the default branch leaves the label empty and the color 0, which
        // as an ARGB int is fully transparent.
        String statusString = "";
        int color = 0;
        switch (paperStatus) {
            case "0":
                statusString = statusTexts[0];
                color = ContextCompat.getColor(mContext, R.color.app_bg_a);
                // Every branch sets the icon's visibility because rows are reused and would
                // otherwise keep the previous state.
                imageView.setVisibility(View.INVISIBLE);
                break;
            case "1":
                statusString = statusTexts[1];
                color = ContextCompat.getColor(mContext, R.color.red);
                imageView.setVisibility(View.VISIBLE);
                break;
            case "2":
                statusString = statusTexts[2];
                color = ContextCompat.getColor(mContext, R.color.color5A);
                imageView.setVisibility(View.VISIBLE);
                break;
            default:
                imageView.setVisibility(View.INVISIBLE);
                break;
        }
        tvStatus.setText(statusString);
        tvStatus.setTextColor(color);
    }
}
