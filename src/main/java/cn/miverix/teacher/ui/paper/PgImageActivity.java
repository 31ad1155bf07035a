/*
 * Shows the answer image from pgBoj.getAnswer() scaled to fit the screen, and lets the user place,
 * edit and delete text notes at points on it, or only view them once the work has been graded.
 * initView loads the image with Glide and sets the scale factor simpleSize. For graded work it
 * also rebuilds the tag views and the rectViewList hit rectangles from the saved notes. Taps on
 * the tag layout go to onPictrueTagClick, which maps them back to image pixels, checks them
 * against rectViewList, and then opens an existing note or starts a new one. The bottom FxDialog
 * and its EditText are shared by every path. The dialog's obj names the note being edited, and
 * null means the newest entry in rectViewList.
 */
package cn.miverix.teacher.ui.paper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.miverix.teacher.R;
import cn.miverix.teacher.http.bean.BeDownFile;
import cn.miverix.teacher.http.file.DownloadFile;
import cn.miverix.teacher.http.file.OnDownload;
import cn.miverix.teacher.ui.paper.bean.BePgContent;
import cn.miverix.teacher.ui.paper.bean.view.PictureTagLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;

import java.io.File;

/**
 * 图片批改详情
 */
public class PgImageActivity extends PgBaseActivity implements
        PictureTagLayout.PictureTagClickListener {
    /**
     * Marker icon decoded in initView. Its width and height set the size, in image pixels, of
     * every note's hit rectangle.
     */
    private Bitmap bitmap;
    private PopupWindow pop;
    /**
     * Replaced each time creatFxdialog runs, so it always points at the EditText inside the
     * current dialog.
     */
    private EditText etContent;// 弹窗内容
    /**
     * Display pixels per image pixel. It stays 1 until the image loads, so a tap before that is
     * mapped unscaled.
     */
    private float simpleSize = 1;

    @Override
    protected void initView() {
        super.initView();
        type = 1;
        pg_img.setVisibility(View.VISIBLE);
        // Only the text and voice screens handle the voice-note button.
        getView(R.id.im_mp3).setVisibility(View.GONE);
        findViewId();
        // The marker bitmap must be decoded before any note rectangle is built, both here and in
        // onPictrueTagClick.
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.psj_1);
        // The loading dialog is dismissed in both the failure callback and the success target.
        showfxDialog();
        Glide.with(this).load(pgBoj.getAnswer()).asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model,
                                               Target<Bitmap> target, boolean isFirstResource) {
                        dismissfxDialog();
                        if (null != tvNull) {
                            tvNull.setVisibility(View.VISIBLE);
                            tvNull.setText("图片加载错误");
                        }
                        // Any annState other than "0" means a score exists, so the score is shown
                        // and editing and note adding are turned off even though the image failed.
                        if (!"0".equals(pgBoj.getAnnState())) {
                            over.setText(Html.fromHtml(getString(R.string.html_tv_score,
                                    pgBoj.getScore())));
                            over.setTextSize(14);
                            isEdit = false;
                            isAddNote = false;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model,
                                                   Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide hand the bitmap on to the SimpleTarget below,
                        // where the real handling happens.
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource,
                                                GlideAnimation<? super Bitmap> glideAnimation) {
                        dismissfxDialog();
                        if (resource != null) {
                            int bitWidth = resource.getWidth();
                            int bitHeight = resource.getHeight();
                            // Takes the smaller of the two ratios so the whole image fits. For
                            // example, a 1080x1920 screen and a 2160x3000 image give 0.5 and 0.64,
                            // so simpleSize is 0.5 and the layout becomes 1080x1500.
                            if ((float) screenWith / bitWidth <= (float) screenHeight
                                    / bitHeight) {
                                simpleSize = (float) screenWith
                                        / (float) bitWidth;
                            } else {
                                simpleSize = (float) screenHeight
                                        / (float) bitHeight;
                            }
                            // Sizing the layout to the scaled image makes a layout coordinate
                            // equal an image coordinate times simpleSize. The tap mapping relies
                            // on this.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pictureTagLayout
                                    .getLayoutParams();
                            layoutParams.height = (int) (bitHeight * simpleSize);
                            layoutParams.width = (int) (bitWidth * simpleSize);
                            pictureTagLayout
                                    .setLayoutParams(layoutParams);
                            pictureTagLayout
                                    .setBackgroundDrawable(new BitmapDrawable(
                                            resource));

                            // Graded work is read-only: touch on the layout is disabled and the
                            // saved voice note and text notes are restored.
                            if (!"0".equals(pgBoj.getAnnState())) {
                                over.setText(Html.fromHtml(getString(R.string.html_tv_score,
                                        pgBoj.getScore())));
                                over.setTextSize(14);
                                isEdit = false;
                                isAddNote = false;
                                pictureTagLayout.setCanTouch(false);
                                if (!StringUtil.isEmpty(pgBoj.getAudioUrl())) {
                                    re_voice.setVisibility(View.VISIBLE);
                                    voice.setImageResource(R.drawable.ico_mp3_b);
                                }
                                if (pgBoj.getList() != null
                                        && pgBoj.getList().size() > 0) {
                                    // Saved noteX/noteY are image pixels. The tag view goes at the
                                    // scaled position, while the hit rectangle stays in image
                                    // pixels with the marker's size, as onPictrueTagClick builds
                                    // it.
                                    for (BePgContent b : pgBoj.getList()) {
                                        float nodeX = b.getNoteX();
                                        float nodeY = b.getNoteY();
                                        pictureTagLayout.addTagItem(
                                                (int) (nodeX * simpleSize),
                                                (int) (nodeY * simpleSize));
                                        BePgContent be = new BePgContent(
                                                new Rect((int) nodeX,
                                                        (int) nodeY,
                                                        (int) (bitmap
                                                                .getWidth() + nodeX),
                                                        (int) (bitmap
                                                                .getHeight() + nodeY)));
                                        be.setContent(b.getContent());
                                        rectViewList.add(be);
                                    }
                                }
                            }
                        } else {
                            // A null bitmap shows the same error text as a failed load.
                            tvNull.setVisibility(View.VISIBLE);
                            tvNull.setText("图片加载错误");
                        }
                    }

                });
        creatFxdialog();

    }

    /**
     * Bottom note dialog. creatFxdialog replaces it, and onPictrueTagClick recreates it for every
     * new note, so the old instance and its obj are dropped each time.
     */
    FxDialog fxDialog;

    /**
     * Builds the note dialog and wires its buttons to rectViewList and the tag layout. The button
     * handlers read getObj() at click time, so callers must set obj before showing the dialog, or
     * leave it null for a note just added.
     */
    private void creatFxdialog() {
        fxDialog = new FxDialog(context, R.layout.dialog1) {
            @Override
            public void onLeftBtn(int position) {
                // The left button acts only in add-note mode. When annState is "1" it only closes
                // the dialog; otherwise it closes the dialog and cancels an unsaved new note.
                if (isAddNote) {
                    if ("1".equals(pgBoj.getAnnState())) {// 批改完成 查看内容
                        dismiss();
                    } else {
                        dismiss();
                        // A null obj means the dialog was opened for a note just added, which is
                        // last in rectViewList. Cancelling removes that entry and calls removeView
                        // on the layout.
                        if (getObj() == null) {
                            BePgContent beContent = rectViewList.get(rectViewList.size() - 1);
                            rectViewList.remove(beContent);
                            pictureTagLayout.removeView();
                        }
                        setObj(null);
                    }
                }
            }

            @Override
            public void onRightBtn(int position) {
                // The right button saves only when editing is allowed. It uses the note in obj, or
                // the last list entry when obj is null.
                if (isEdit) {
                    if ("1".equals(pgBoj.getAnnState())) {// 批改完成 查看内容
                        dismiss();
                    } else {
                        BePgContent beContent;
                        if (getObj() == null) {
                            beContent = rectViewList.get(rectViewList.size() - 1);
                        } else {
                            beContent = (BePgContent) getObj();
                            setObj(null);
                        }
                        String content = etContent.getText().toString().trim();// 获取输入内容
                        // Saving empty or whitespace-only text deletes the note instead of keeping
                        // an empty one.
                        if (StringUtil.isEmpty(content)) {// 内容为空
                            dismiss();
                            rectViewList.remove(beContent);
                            pictureTagLayout.removeView();
                        } else {
                            beContent.setContent(content);
                            pictureTagLayout.setCanMove(false);
                            dismiss();
                        }
                    }
                }
            }

        };
        fxDialog.setCanceledOnTouchOutside(false);
        // Tapping the title deletes the note held in obj from the list and calls removeView. This
        // runs only when the title is visible, since both opening paths in onPictrueTagClick hide
        // it.
        fxDialog.getTitle().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pictureTagLayout.removeView();
                rectViewList
                        .remove(fxDialog.getObj());
                pictureTagLayout.setCanMove(false);
                fxDialog.dismiss();
            }
        });

        // Inflated into the panel of this dialog instance, so each new dialog gets its own empty
        // EditText.
        LayoutInflater.from(context).inflate(
                R.layout.item_edittext, fxDialog.getPanelView());
        etContent = (EditText) fxDialog.getPanelView().findViewById(
                R.id.ed_content);

        // Clears the decor padding and makes the window full width at the bottom of the screen.
        WindowManager.LayoutParams lp = fxDialog.getWindow()
                .getAttributes();
        fxDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        fxDialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceStat) {
        super.onCreate(savedInstanceStat);
        setfxTtitle("批改详情");
        onBackText();

        // Keeps the note dialog above the soft keyboard and closes it when the keyboard goes away.
        KeyBoardUtils.observeSoftKeyboard(context, this.re_root,
                new KeyBoardUtils.OnSoftKeyboardChangeListener() {

                    @Override
                    public void onSoftKeyBoardChange(int softKeybardHeight,
                                                     boolean visible) {
                        if (softKeybardHeight > 0) {
                            if (null != fxDialog) {

                                WindowManager.LayoutParams lp = fxDialog
                                        .getWindow().getAttributes();
                                fxDialog.getWindow().getDecorView()
                                        .setPadding(0, 0, 0, 0);
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                lp.gravity = Gravity.BOTTOM;
                                // With bottom gravity, y is measured up from the screen bottom, so
                                // the dialog sits just above the keyboard.
                                lp.y = softKeybardHeight;
                                fxDialog.getWindow().setAttributes(lp);
                            }
                        }

                        // Hiding the keyboard also closes the dialog. In add-note mode, and while
                        // annState is not "1", it drops an unsaved new note the same way the left
                        // button does.
                        if (!visible && null != fxDialog
                                && fxDialog.isShowing()) {
                            fxDialog.dismiss();
                            if (isAddNote) {

                                if (!"1".equals(pgBoj.getAnnState())) {

                                    if (fxDialog.getObj() == null) {
                                        BePgContent beContent = rectViewList
                                                .get(rectViewList.size() - 1);
                                        rectViewList.remove(beContent);
                                        pictureTagLayout.removeView();
                                    }
                                    fxDialog.setObj(null);
                                }
                            }
                        }
                    }
                });

    }

    private void findViewId() {
        pictureTagLayout.setPictureTagClickListener(this);
    }

    @Override
    public void onPictrueTagClick(View view, Rect rect) {
        if (mp3 != null) {
            mp3 = null;
        }
        boolean isAdd = true;//是否是添加
        // Fixed 5-pixel shift added in image pixels after the tap is unscaled.
        int touchWidth = 5;// 偏移量
        int touchHeight = 5;// 偏移量
        // Maps the tap from layout pixels to image pixels. For example, rect.left 100 with
        // simpleSize 0.5 gives 100/0.5 + 5 = 205.
        int left = (int) (rect.left / simpleSize) + touchWidth;
        int top = (int) (rect.top / simpleSize) + touchHeight;
        int right = left + bitmap.getWidth();
        int bottom = top + bitmap.getHeight();
        // Only the mapped top-left point is tested. The first stored rectangle that contains it
        // counts as a tap on that note, and the loop stops there.
        for (int i = 0; i < rectViewList.size(); i++) {// 判断是否是添加
            BePgContent beContent = rectViewList.get(i);
            if (beContent.getRect().contains(left, top)) {// 事件发生在矩形内
                isAdd = false;
                etContent.setText(beContent.getContent());
                fxDialog.setObj(beContent);
                // In add-note mode an existing note first gets a popup offering to view or delete
                // it; the dialog opens only from that popup.
                if (isAddNote) {

                    initPop(view, getPosition(view));
                    etContent.setSelection(etContent.length());
                    fxDialog.getTitle().setVisibility(View.GONE);
                    fxDialog.getLeftButton().setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                } else {
                    // In edit mode the dialog opens directly. The keyboard is requested 100 ms
                    // later so the dialog window exists first.
                    if (isEdit) {
                        etContent.setSelection(etContent.length());
                        fxDialog.getTitle().setVisibility(View.GONE);
                        fxDialog.getLeftButton().setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                        fxDialog.show();
                        etContent.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                BaseUtil.showSoftInput(etContent);
                            }
                        }, 100);
                    } else {

                        // Read-only view: the text cannot be focused, only one button remains, and
                        // the hint fills an empty note.
                        etContent.setFocusable(false);
                        fxDialog.setRightBtnHide(View.GONE);
                        fxDialog.setLeftBtnText(R.string.btn_on);
                        fxDialog.getLeftButton().setGravity(Gravity.CENTER);

                        etContent.setHint(R.string.pg_not_text);
                        fxDialog.show();
                    }
                }
                break;
            }
        }
        // No stored note was hit, so a new note is started with its rectangle and noteX/noteY in
        // image pixels.
        if (isAdd) {
            BePgContent bePgContent = new BePgContent(new Rect(left, top, right, bottom));
            bePgContent.setNoteX(left + "");
            bePgContent.setNoteY(top + "");
            // The note is kept only in add-note mode. Otherwise the dialog still opens, but
            // rectViewList is unchanged.
            if (isAddNote) {
                rectViewList.add(bePgContent);
            }
            // A fresh dialog gives an empty EditText and a null obj, which marks the last list
            // entry as the note being written.
            fxDialog = null;
            creatFxdialog();
            fxDialog.getTitle().setVisibility(View.GONE);
            fxDialog.show();
            etContent.postDelayed(new Runnable() {

                @Override
                public void run() {
                    BaseUtil.showSoftInput(etContent);
                }
            }, 100);
        }
    }

    /**
     * Shows the view/delete popup next to the tapped tag. Position 1 to 3 choose the top-left,
     * top-right and bottom-left arrow backgrounds; any other value gets bottom-right. The popup
     * appears below the tag for top positions and above it for bottom ones.
     */
    private void initPop(final View v, int position) {
        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(context, R.layout.layout_pop_pg, null);

        pop = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets the focusable popup be dismissed by back and outside touches
        // on older platform versions.
        pop.setBackgroundDrawable(new ColorDrawable());

        pop.setOutsideTouchable(false);
        pop.setFocusable(true);

        // "View" closes the popup and opens the dialog already filled by onPictrueTagClick, then
        // requests the keyboard on the next message loop pass.
        contentView.findViewById(R.id.tv_see).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        if (fxDialog != null) {
                            fxDialog.show();
                        }

                        etContent.post(new Runnable() {

                            @Override
                            public void run() {
                                BaseUtil.showSoftInput(etContent);
                            }
                        });
                    }
                });
        // "Delete" removes the note held in the dialog's obj from the list and calls removeView,
        // without opening the dialog.
        contentView.findViewById(R.id.tv_delect).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        pop.dismiss();
                        pictureTagLayout.removeView();
                        rectViewList.remove(fxDialog
                                .getObj());
                        pictureTagLayout.setCanMove(false);
                    }
                });
        int[] loaction = new int[2];
        v.getLocationOnScreen(loaction);
        // A 0 spec is MeasureSpec.UNSPECIFIED, so this gets the popup's wrap-content size before
        // it is shown. Right and bottom placements subtract that size.
        contentView.measure(0, 0);
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();

        // Left placements start the popup at the tag's horizontal centre. Right placements end it
        // there.
        if (position == 1) {// 左上角
            contentView.findViewById(R.id.ll_container).setBackgroundResource(
                    R.drawable.ico_left_top);
            pop.showAtLocation(v, Gravity.NO_GRAVITY, loaction[0]
                            + v.getWidth() / 2, loaction[1] + v.getHeight() - 5);
        } else if (position == 2) {// 右上角
            contentView.findViewById(R.id.ll_container).setBackgroundResource(
                    R.drawable.ico_right_top);
            pop.showAtLocation(v, Gravity.NO_GRAVITY, loaction[0]
                            + v.getWidth() / 2 - popupWidth,
                    loaction[1] + v.getHeight());
        } else if (position == 3) {// 左下角
            contentView.findViewById(R.id.ll_container).setBackgroundResource(
                    R.drawable.ico_left_bottom);
            pop.showAtLocation(v, Gravity.NO_GRAVITY, loaction[0]
                            + v.getWidth() / 2, loaction[1] - popupHeight);
        } else {// 右下角
            contentView.findViewById(R.id.ll_container).setBackgroundResource(
                    R.drawable.ico_right_bottom);
            pop.showAtLocation(v, Gravity.NO_GRAVITY, loaction[0]
                            + v.getWidth() / 2 - popupWidth,
                    loaction[1] - popupHeight);
        }
    }

    /**
     * Picks the screen quadrant of the tag view: right of half the screen width or below 150 dp
     * counts as right or bottom. For example, on a 1080 px wide, 3x density screen, a view at
     * (700, 200) is right (700 > 540) but top (200 ≤ 450), so it keeps the default 2.
     */
    private int getPosition(View v) {
        int offset_x = 2;
        int offset_y = 150;//垂直分界 (dp)
        int position = 2;
        int[] loaction = new int[2];
        v.getLocationOnScreen(loaction);
        if (loaction[0] > BaseUtil.getPhoneWidth(context) / offset_x) {
            if (loaction[1] > BaseUtil.dpToPx(context, offset_y)) {
                position = 4;
            }
        } else {
            if (loaction[1] > BaseUtil.dpToPx(context, offset_y)) {
                position = 3;
            } else {
                position = 1;
            }
        }
        return position;
    }

    /**
     * Downloads the note's audio through DownloadFile. When the file is ready, it stores the file
     * and toggles playback: it stops audio that is playing, otherwise it starts the downloaded
     * file.
     */
    @Override
    public void downLoadMp3() {
        BeDownFile bdf = new BeDownFile("-1", 5, pgBoj.getAudioUrl(), "录音");
        new DownloadFile(this, bdf, false, new OnDownload() {

            @Override
            public void onDownload(String fileurl) {
                file = new File(fileurl);
                if (null != mp3Audio) {
                    if (mp3Audio.isPlayer()) {
                        mp3Audio.stopAudio();
                    } else {
                        mp3Audio.startAudio(fileurl);
                    }
                }
            }
        });
    }

}
