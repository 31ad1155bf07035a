/*
 * Static helpers for teacher screens: pick a divider background by row position, turn lessons into
 * week-calendar entries, show or hide a count badge, check a username's weighted length, and map
 * file names or type codes to icon resources. getFileIcon maps a name straight to a large icon
 * with its own extension list, while getFileType gives a code for the two code-based icon methods.
 * No state is shared apart from the dividers array.
 */
package cn.miverix.teacher.util;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;

import com.valbevik.framework.text.ParseUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.weekCalender.BeWeekReck;
import com.valbevik.framework.widgets.badge.Badgeable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TeacherUtil {
    //背景
    private static int[] dividers = {R.drawable.all_bg_line1, R.drawable.all_bg_line2};

    /**
     * 按位置获取分隔线背景，每第三项用第一种背景
     *
     * @param i 位置
     * @return 背景资源
     */
    public static int getDividerBg(int i) {
        int index = 0;
        if (i == 0) {
            index = 1;
        }
        // Index 0, the first background, survives only where i+1 is a multiple of 3, at i = 2, 5,
        // 8 and so on; e.g. i=4 gives 5 % 3 = 2, so index 1 and all_bg_line2. At i=0 both checks
        // pick index 1.
        if ((i + 1) % 3 != 0) {
            index = 1;
        }
        return dividers[index];
    }

    public static List<BeWeekReck> beLessonTObeWeek(List<BeLesson> lessonList) {
        // A null list gives null, not an empty list, so callers must check the result.
        if (lessonList == null) {
            return null;
        }
        List<BeWeekReck> weeks = new ArrayList<>();
        for (BeLesson lesson : lessonList) {
            String start = TimeUtil.timeFormat(lesson.getStartTime(), TimeUtil.HHmm);
            String end = TimeUtil.timeFormat(lesson.getEndTime(), TimeUtil.HHmm);
            ParseUtil parseUtil = new ParseUtil();
            // The start value is also parsed as a long and read as epoch milliseconds in the
            // device's default time zone, only to find its weekday.
            long longstart = parseUtil.parseLong(lesson.getStartTime());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(longstart);
            int week = calendar.get(Calendar.DAY_OF_WEEK); // 1-7，1表示星期天；转换成0-6，0表示星期一，6表示星期天
            // E.g. Monday is 2 and becomes 0, Saturday 7 becomes 5, and Sunday 1 goes to the else
            // branch and becomes 6.
            if ((week - 2) >= 0) {
                week = week - 2;
            } else {
                week = 6;
            }
            // One entry per lesson, in input order, each keeping the lesson's objectId and the
            // lesson itself.
            weeks.add(new BeWeekReck(lesson.getObjectId(), start, end, week, lesson));
        }
        return weeks;
    }

    public static void setBadge(Badgeable badge, int count) {
        // Zero hides the badge; any other count, negatives included, is shown as its decimal text.
        if (count == 0) {
            badge.hiddenBadge();
        } else
            badge.showTextBadge(count + "");
    }

    /**
     * 用户长度
     *
     * @param user
     * @return
     */
    public static boolean loginUserLenght(String user) {
        String others = user.replaceAll("[\u4e00-\u9fa5]", "");
        // Those characters weigh 3 each and all others 1; e.g. two such characters plus two
        // letters give 2*3 + 2 = 8, inside the 6 to 16 range.
        int length = (user.length() - others.length()) * 3 + others.length();
        return length >= 6 && length <= 16;
    }

    /**
     * 获取文件类型图标 *
     */
    public static int getFileTypeIcon(int type) {
        int suffixId;
        // Codes 0 to 8 each have an icon here, 7 included; -1 and any other value get the
        // unknown-file icon.
        switch (type) {
            case 0:// 图片
                suffixId = R.drawable.swyywk_img;
                break;
            case 1:// word
                suffixId = R.drawable.swyywk_word;
                break;
            case 2:// PPT
                suffixId = R.drawable.swyywk_ppt;
                break;
            case 3:// Excel
                suffixId = R.drawable.swyywk_excel;
                break;
            case 4:// PDF
                suffixId = R.drawable.swyywk_pdf;
                break;
            case 5:// 音频
                suffixId = R.drawable.swyywk_audio;
                break;
            case 6:// 视频
                suffixId = R.drawable.swyywk_video;
                break;
            case 7:// 网页
                suffixId = R.drawable.swyywk_page;
                break;
            case 8:// wps
                suffixId = R.drawable.swyywk_wps;
                break;
            default:// 未知文件
                suffixId = R.drawable.swyywk_no;
        }
        return suffixId;
    }

    public static int getFileRes(int type, boolean big) {
        int i;
        // Unlike getFileTypeIcon, code 7 has no case and gets the unknown icon, and code 8 maps to
        // the swf icons; big picks the _big drawable of each pair.
        switch (type) {
            case 0:
                if (big)
                    i = R.drawable.ico_file_img_big;
                else
                    i = R.drawable.ico_file_img;
                break;
            case 1:
                if (big)
                    i = R.drawable.ico_file_word_big;
                else
                    i = R.drawable.ico_file_word;
                break;
            case 2:
                if (big)
                    i = R.drawable.ico_file_ppt_big;
                else
                    i = R.drawable.ico_file_ppt;
                break;
            case 3:
                if (big)
                    i = R.drawable.ico_file_excle_big;
                else
                    i = R.drawable.ico_file_excle;
                break;
            case 4:
                if (big)
                    i = R.drawable.ico_file_pdf_big;
                else
                    i = R.drawable.ico_file_pdf;
                break;
            case 5:
                if (big)
                    i = R.drawable.ico_file_mp3_big;
                else
                    i = R.drawable.ico_file_mp3;
                break;
            case 6:
                if (big)
                    i = R.drawable.ico_file_mp4_big;
                else
                    i = R.drawable.ico_file_mp4;
                break;
            case 8:
                if (big)
                    i = R.drawable.ico_file_swf_big;
                else
                    i = R.drawable.ico_file_swf;
                break;
            default:
                if (big)
                    i = R.drawable.ico_file_no_big;
                else
                    i = R.drawable.ico_file_no;
        }
        return i;
    }

    public static int getFileIcon(String name) {
        // Starts at the unknown icon, kept when no pattern matches; branches are tried in order
        // and the first match wins. Every result is a _big drawable, and .txt gets its own text
        // icon here where getFileType groups it with word.
        int i = R.drawable.ico_file_no_big;
        if (StringUtil.isFileType(name, ".*(.doc|.docx)$")) {
            i = R.drawable.ico_file_word_big;
        } else if (StringUtil.isFileType(name, ".*(.xls|.xlsx)$")) {
            i = R.drawable.ico_file_excle_big;
        } else if (StringUtil.isFileType(name, ".*(.pdf)$")) {
            i = R.drawable.ico_file_pdf_big;
        } else if (StringUtil.isFileType(name, ".*(.ppt|.pptx|.dps)$")) {
            i = R.drawable.ico_file_ppt_big;
        } else if (StringUtil.isFileType(name, ".*(.txt)$")) {
            i = R.drawable.ico_file_txt_big;
        } else if (StringUtil.isFileType(name, ".*(.jpg|.jpeg|.png|.gif|.bmp)$")) {
            i = R.drawable.ico_file_img_big;
        } else if (StringUtil.isFileType(name, ".*(.avi|.mp4|.mpeg|.mpg|.mov|.flv|.swf|.rmvb)$")) {
            i = R.drawable.ico_file_mp4_big;
        } else if (StringUtil.isFileType(name, ".*(.mp3|.wma)$")) {
            i = R.drawable.ico_file_mp3_big;
        } else if (StringUtil.isFileType(name, ".*(.wps)$")) {
            i = R.drawable.ico_file_swf_big;
        }
        return i;
    }

    public static int getFileType(String name) {
        // Codes are 0 image, 1 word or txt, 2 ppt, 3 excel, 4 pdf, 5 audio, 6 video, 8 wps and -1
        // unknown; 7 is never returned. getFileTypeIcon and getFileRes read these codes.
        int i = -1;
        // Images are tested first, then video, audio and the document types; the first matching
        // pattern sets the code.
        if (StringUtil.isFileType(name, ".*(.jpg|.jpeg|.png|.gif|.bmp)$")) {
            i = 0;
        } else if (StringUtil.isFileType(name, ".*(.avi|.mp4|.mpeg|.mpg|.mov|.flv|.swf|.rmvb)$")) {
            i = 6;
        } else if (StringUtil.isFileType(name, ".*(.mp3|.wma)$")) {
            i = 5;
        } else if (StringUtil.isFileType(name, ".*(.doc|.docx)$") || StringUtil.isFileType(name, ".*(.txt)$")) {
            i = 1;
        } else if (StringUtil.isFileType(name, ".*(.xls|.xlsx)$")) {
            i = 3;
        } else if (StringUtil.isFileType(name, ".*(.pdf)$")) {
            i = 4;
        } else if (StringUtil.isFileType(name, ".*(.ppt|.pptx|.dps)$")) {
            i = 2;
        } else if (StringUtil.isFileType(name, ".*(.wps)$")) {
            i = 8;
        }
        return i;
    }
}
