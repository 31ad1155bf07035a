/*
 * Drives the teacher home screen: a profile card with class, student and courseware counts, an
 * optional organisation header, and a lesson calendar that switches between a month pager and a
 * week pager. Month pages are turned into an offset from the adapter's INDEX page and stored in
 * monthNum, which httpMonth sends to the server. The lessons it returns fill lessonMonth, which
 * the cell renderer reads to draw up to nine markers per day. Tapping a day hides the month pager,
 * shows the week pager on its centre page and loads that week through httpWeek with weekNum as the
 * offset. The curriculum label switches back to month view, and the counts are fetched again on
 * resume and whenever the fragment is shown again.
 */
package cn.miverix.teacher.ui.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.index.view.Pwlesson;
import cn.miverix.teacher.ui.index.view.ScroollBottom;
import cn.miverix.teacher.ui.login.bean.BeNum;
import cn.miverix.teacher.ui.login.bean.BeUser;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;
import cn.miverix.teacher.util.DjhJumpUtil;
import cn.miverix.teacher.util.TeacherUtil;

import com.valbevik.framework.calendar.CalendarCardPager;
import com.valbevik.framework.calendar.CardGridItem;
import com.valbevik.framework.calendar.CheckableLayout;
import com.valbevik.framework.calendar.OnCellItemClick;
import com.valbevik.framework.calendar.OnItemRender;
import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.image.util.GlideUtil;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.ui.base.CaptureActivity;
import com.valbevik.framework.util.ImageSpanUtil;
import com.valbevik.framework.weekCalender.BeWeekReck;
import com.valbevik.framework.weekCalender.OnWeekItemClick;
import com.valbevik.framework.weekCalender.WeekCalenderPager;
import com.valbevik.framework.weekCalender.WeekPagerAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * 说明:首页
 */
public class FrIndex extends FxFragment {
    /**
     * 成员
     */
    private CalendarCardPager calendar;
    /**
     * Shown only after a day cell is tapped; whether it is GONE decides which pager the previous
     * and next buttons move.
     */
    private WeekCalenderPager weekView;
    private TextView tvLable, tvName, tvClassNum, tvStduentNum, tvCoursNum, tvCurriculum;
    public ImageView imUer;
    private ScroollBottom scroollBottom;
    /**
     * 头部
     */
    private ImageView imgGroupIcon;
    private TextView tvGroupName;
    private View viewGroup;

    /**
     * 变量
     */
    private int monthNum = 0, weekNum = 0;
    /**
     * Lessons of the month on screen; each successful httpMonth response replaces the whole list,
     * and every cell render reads it.
     */
    private ArrayList<BeLesson> lessonMonth = new ArrayList<>();
    /**
     * Null until the first day tap creates it. The curriculum click handler uses it without a null
     * check, but that branch needs the month pager to be GONE, which only the day tap that creates
     * the adapter brings about.
     */
    private WeekPagerAdapter weekAdapter;

    /**
     * Marker backgrounds; one of the four is chosen at random for each lesson marker.
     */
    private int[] imageSpan = {R.drawable.sp_card_1, R.drawable.sp_card_2, R.drawable.sp_card_3, R.drawable.sp_card_4};

    @Override
    protected View initLayout(LayoutInflater mInflater) {
        return mInflater.inflate(R.layout.fr_index, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewGroup = getView(R.id.re_group);
        imgGroupIcon = (ImageView) getView(R.id.img_group_icon);
        tvGroupName = (TextView) getView(R.id.tv_group_name);

        imUer = (ImageView) getView(R.id.im_user);
        imUer.setOnClickListener(onClick);
        getView(R.id.view_zxing).setOnClickListener(onClick);

        weekView = (WeekCalenderPager) getView(R.id.weekView);
        // The support ViewPager raises values below 1 to its default of 1, so neighbouring week
        // pages still stay in memory.
        weekView.setOffscreenPageLimit(0);
        tvLable = (TextView) getView(R.id.tv_lable);
        tvName = (TextView) getView(R.id.tv_name);
        tvClassNum = (TextView) getView(R.id.class_num);
        tvStduentNum = (TextView) getView(R.id.student_num);
        tvCoursNum = (TextView) getView(R.id.cours_num);
        scroollBottom = (ScroollBottom) getView(R.id.scoll);
        scroollBottom.setLocation(getActivity().getWindowManager().getDefaultDisplay().getHeight());

        BeUser user = UserController.getInstance().getUser();
        BeNum num = UserController.getInstance().getNum();
        // Fills the card from the cached user and counts first; httpTeacherNumber overwrites the
        // three counts later.
        setUser(user.getAvator(), user.getRealName(), "教师", StringUtil.isMale(user.getSex()), num.class_num, num.student_num, num.ware_num);

        calendar = (CalendarCardPager) getView(R.id.calendarCard1);
        tvCurriculum = (TextView) getView(R.id.tvCurriculum);
        tvCurriculum.setOnClickListener(onClick);
        tvCurriculum.setText(getString(R.string.curriculum, "月"));
        getView(R.id.to).setOnClickListener(onClick);
        getView(R.id.go).setOnClickListener(onClick);

        calendar.setOnCellItemClick(new OnCellItemClick() {
            @Override
            public void onCellClick(View v, CardGridItem item) {
                weekView.setVisibility(View.VISIBLE);
                calendar.setVisibility(View.GONE);
                tvCurriculum.setText(getString(R.string.curriculum, "周"));

                Calendar calendarCard = item.getDate();
                // The adapter is built once, around the first tapped date; later taps only move it
                // to the new date.
                if (weekAdapter == null) {
                    weekAdapter = new WeekPagerAdapter(calendarCard, getContext());
                    weekAdapter.setMyItemClick(new OnWeekItemClick() {
                        @Override
                        public void onMyItemClick(View view, BeWeekReck reck) {

                            Pwlesson pw = new Pwlesson(getContext(), (BeLesson) reck.getData(), reck.getStartTime(), reck.getEndTime());
                            pw.showAsDropDown(view);
                        }
                    });
                    weekView.setAdapter(weekAdapter);
                } else {
                    weekAdapter.setCalendar(calendarCard);
                }
                // Paired with cleanView(true) when returning to month view; the week pager
                // listener skips fetching while isClean() is true.
                weekAdapter.cleanView(false);
                // Returns the pager to its centre page so that the page offset matches weekNum,
                // which is 0 here after either a fresh start or a return to month view.
                weekView.setCurrentItem(WeekCalenderPager.oneIndex);
                httpWeek(weekAdapter.getTime());
            }
        });

        calendar.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Offset of the settled page from the adapter's INDEX page; for example, page
                // INDEX-1 gives -1, the previous month, and INDEX gives 0.
                int mon = calendar.getCurrentItem() - calendar.getCardPagerAdapter().INDEX;
                // The fetch runs once a swipe has settled, and only if the page really changed.
                if (state == ViewPager.SCROLL_STATE_IDLE && monthNum != mon) {
                    monthNum = mon;
                    httpMonth();
                }
            }
        });

        calendar.setOnItemReander(new OnItemRender() {
            @Override
            public void onRender(CheckableLayout v, CardGridItem item) {

                // Child 1 of the cell holds the markers. It is emptied first so that repeated
                // renders do not pile up spans.
                TextView tc = (TextView) v.getChildAt(1);
                tc.setText("");
                tc.setLineSpacing(8, 0.5f);
                // Counts the markers drawn in this cell; the i < 9 test below caps a day at nine,
                // however many lessons match.
                int i = 0;
                for (BeLesson lesson : lessonMonth) {
                    // Every lesson in the month list is checked against this cell's date at day
                    // precision (YYYYMD), so each render scans the whole list.
                    if (TimeUtil.sameTime(lesson.getStartTime(), item.getDate().getTimeInMillis(), TimeUtil.YYYYMD) && i < 9) {
                        // A new random pick on every render, so a marker's colour can change each
                        // time the calendar refreshes.
                        int card = new Random().nextInt(4);

                        // Only the third and sixth markers (i == 2 and i == 5) pass a true flag to
                        // setImageSpan; all the others pass false, false.
                        if (i == 2) {
                            ImageSpanUtil.setImageSpan(tc, imageSpan[card], "a", true, false);
                        } else if (i == 5) {
                            ImageSpanUtil.setImageSpan(tc, imageSpan[card], "a", true, true);
                        } else {
                            ImageSpanUtil.setImageSpan(tc, imageSpan[card], "a", false, false);
                        }
                        i++;
                    }
                }
            }
        });

        // The inherited isCreateView flag limits this fetch to the first view creation; after
        // that, onHiddenChanged triggers month reloads.
        if (!isCreateView) {
            isCreateView = true;
            httpMonth();
        }

        weekView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Same offset scheme as the month pager, measured from WeekCalenderPager.oneIndex.
                int curPosition = weekView.getCurrentItem() - WeekCalenderPager.oneIndex;
                if (state == ViewPager.SCROLL_STATE_IDLE && curPosition != weekNum) {
                    weekNum = curPosition;
                    // No week fetch happens before the adapter exists or while it is marked clean
                    // after a return to month view.
                    if (weekAdapter != null && !weekAdapter.isClean()) {
                        httpWeek(weekAdapter.getTime());
                    }
                }
            }
        });
    }

    /**
     * 数据抽取
     *
     * @param name
     * @param isMale
     * @param lable
     */
    private void setUser(String img, String name, String lable, boolean isMale, int class_num, int student_num, int ware_num) {
        // Loads the avatar as a round image, with a default icon as the placeholder.
        GlideUtil.showRoundImage(getContext(), img, imUer, R.drawable.ico_default_user, true);
        tvLable.setText(getString(R.string.text_lable, lable));
        sexName(name, isMale);
        tvClassNum.setText(String.valueOf(class_num));
        tvStduentNum.setText(String.valueOf(student_num));
        tvCoursNum.setText(String.valueOf(ware_num));

        // The lesson courseware label is only made visible here and is never hidden again in this
        // class.
        if (UserController.getInstance().getAccess().isMyFile)
            getView(R.id.lesson_cours_tv).setVisibility(View.VISIBLE);

        BeUser user = UserController.getInstance().getUser();
        // An empty logo URL or "-1" counts as no organisation, and the header is hidden.
        if (!StringUtil.isEmpty(user.getLogoUrl()) && !StringUtil.sameStr("-1", user.getLogoUrl())) {
            viewGroup.setVisibility(View.VISIBLE);
            GlideUtil.showNoneImage(getContext(), user.getLogoUrl(), imgGroupIcon, R.drawable.ico_default, false);
            // "-1" as the organisation name shows an empty title rather than the literal text.
            if (!StringUtil.sameStr("-1", user.getOrglName()))
                tvGroupName.setText(user.getOrglName());
            else
                tvGroupName.setText("");
        } else {
            viewGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 姓名右边填充,性别
     */
    private void sexName(String name, boolean isMale) {
        tvName.setText(name);
        if (isMale) {
            // The gender icon is drawn to the right of the name; any value that is not male gets
            // the girl icon.
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_boy, 0);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_girl, 0);
        }
    }

    /**
     * Sends monthNum as it stands at call time, so it must already be updated before this is
     * called.
     */
    private void httpMonth() {
        RequestUtill.getInstance().httpLessonsMonth(getContext(), new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(getContext(), ErrorCode.error(e));
            }

            @Override
            public void onResponse(String msg) {
                dismissfxDialog();
                HeadJson json = new HeadJson(msg);
                if (json.getFlag() == 1) {
                    ArrayList<BeLesson> temp = (ArrayList<BeLesson>) json.parsingListArray(new GsonType<List<BeLesson>>() {
                    });

                    // The list is cleared even when parsing gives null, so a null parse leaves the
                    // month without markers; refreshItem then re-runs the renderer on every cell.
                    lessonMonth.clear();
                    if (temp != null) {
                        lessonMonth.addAll(temp);
                    }
                    calendar.refreshItem();
                } else {
                    ToastUtil.showToast(getContext(), json.getMsg());
                }
            }
        }, UserController.getInstance().getUserId(), "" + monthNum);
    }

    /**
     * strTime comes from the week adapter and is sent together with the current weekNum offset.
     */
    private void httpWeek(String strTime) {
        RequestUtill.getInstance().httpLessonWeek(getContext(), new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(getContext(), ErrorCode.error(e));
            }

            @Override
            public void onResponse(String msg) {
                dismissfxDialog();
                HeadJson json = new HeadJson(msg);
                if (json.getFlag() == 1) {
                    ArrayList<BeLesson> temp = (ArrayList<BeLesson>) json.parsingListArray(new GsonType<List<BeLesson>>() {
                    });
                    // Rebuilds the week pages from the lessons after TeacherUtil converts them
                    // into week-cell records.
                    if (weekView != null) {
                        weekView.refreshItem(TeacherUtil.beLessonTObeWeek(temp));
                    }
                } else {
                    ToastUtil.showToast(getContext(), json.getMsg());
                }
            }
        }, UserController.getInstance().getUserId(), strTime, "" + weekNum);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The calendar is null if the fragment is shown before its view exists; the counts request
        // does not touch the calendar.
        if (!hidden) {
            if (calendar != null) {
                httpMonth();
            }
            httpTeacherNumber();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the cached user again on each resume, so a changed name or gender appears without
        // reloading the whole card.
        BeUser user = UserController.getInstance().getUser();
        sexName(user.getRealName(), StringUtil.isMale(user.getSex()));
        httpTeacherNumber();
    }

    /**
     * 控件监听
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.im_user:
                    // Opens the user page with request code 9.
                    DjhJumpUtil.getInstance().startBaseActivityForResult(getActivity(), UserIndexActivity.class, null, 9);
                    break;
                case R.id.to:
                    // The previous and next buttons move whichever pager is showing, using false
                    // for backward and true for forward.
                    if (weekView.getVisibility() == View.GONE) {
                        calendar.currentItem(false);
                    } else {
                        weekView.currentItem(false);
                    }
                    break;
                case R.id.go:
                    if (weekView.getVisibility() == View.GONE) {
                        calendar.currentItem(true);
                    } else {
                        weekView.currentItem(true);
                    }
                    break;

                case R.id.tvCurriculum:
                    // Only acts in week view. It resets weekNum, marks the adapter clean and
                    // recentres the week pager before showing the month pager again.
                    if (calendar.getVisibility() == View.GONE) {
                        weekNum = 0;
                        weekAdapter.cleanView(true);
                        weekView.setCurrentItem(WeekCalenderPager.oneIndex);
                        weekView.setVisibility(View.GONE);
                        calendar.setVisibility(View.VISIBLE);
                        tvCurriculum.setText(getString(R.string.curriculum, "月"));
                    }
                    break;
                case R.id.view_zxing:
                    // Opens the QR scanner with request code 0.
                    Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(openCameraIntent, 0);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The scanner's text arrives in the "result" extra and is passed to startScanActivity.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            DjhJumpUtil.getInstance().startScanActivity(getContext(), scanResult);
        }
    }


    /**
     * 获得教师课程数量以及学生数量
     */
    public void httpTeacherNumber() {

        // Errors are ignored without a toast. On success the three counts are written as the raw
        // strings from the JSON fields.
        RequestUtill.getInstance().httpTeacherSum(getContext(), new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String msg) {
                HeadJson json = new HeadJson(msg);
                if (json.getFlag() == 1) {
                    tvCoursNum.setText(json.parsingString("ware_num"));
                    tvClassNum.setText(json.parsingString("class_num"));
                    tvStduentNum.setText(json.parsingString("student_num"));
                }
            }
        }, UserController.getInstance().getUserId());
    }
}
