/*
 * Lets the user pick files from external storage in three kinds (media, images and documents) and
 * hands the picks back to the caller. httpData scans the storage tree on a background thread into
 * the three temp lists. On the main thread it then copies them into the lists the adapters
 * display. A radio group swaps which adapter the single ListView shows. An item click checks the
 * combined selection of all three adapters against the count limit, and each new file against the
 * size limit. The confirm button returns all three selections under the keys they arrived with.
 */
package cn.miverix.teacher.ui.file;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.teaching.adapter.ApSelectFile;
import cn.miverix.teacher.util.TeacherUtil;

import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择文件: 音视频、图片、文档三类, 共最多 maxFiles 个, 每个不超过 maxFilesSize
 */
public class FileFrActivity extends FxActivity {
    /** 最多可选文件数 */
    public static final int maxFiles = 5;
    /** 单个文件最大字节数 (20M) */
    public static final long maxFilesSize = 20 * 1024 * 1024;

    private ListView listview;
    private TextView tvNull;
    /**
     * Each kind has its own adapter and its own selection, and adapter below always points at one
     * of these three.
     */
    private ApSelectFile mediaAdapter, imageAdapter, documentAdapter;
    /** 当前显示的类别 */
    private ApSelectFile adapter;

    /**
     * The lists the adapters display; they are changed only on the main thread, in onPostExecute.
     */
    private ArrayList<File> mediaList = new ArrayList<>();
    private ArrayList<File> imageList = new ArrayList<>();
    private ArrayList<File> documentList = new ArrayList<>();
    /**
     * Filled by the background scan and then copied into the lists above, so the shown lists never
     * change while the scan runs.
     */
    private ArrayList<File> mediaTemp = new ArrayList<>();
    private ArrayList<File> imageTemp = new ArrayList<>();
    private ArrayList<File> documentTemp = new ArrayList<>();

    /**
     * Limits for this pick, taken from the intent extras or else the class defaults: 5 files and
     * 20 * 1024 * 1024 = 20971520 bytes, a product that still fits in an int before it is widened
     * to long.
     */
    private int max;
    private long maxSize;

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        setContentView(R.layout.activity_file_fr);
        max = getIntent().getIntExtra("maxFiles", maxFiles);
        maxSize = getIntent().getLongExtra("maxFilesSize", maxFilesSize);
        // The adapters keep the caller's lists themselves, so what was chosen before stays chosen.
        mediaAdapter = new ApSelectFile(context, mediaList,
                (ArrayList<File>) getIntent().getSerializableExtra(Constant.bundle_media));
        imageAdapter = new ApSelectFile(context, imageList,
                (ArrayList<File>) getIntent().getSerializableExtra(Constant.bundle_img));
        documentAdapter = new ApSelectFile(context, documentList,
                (ArrayList<File>) getIntent().getSerializableExtra(Constant.bundle_document));

        listview = (ListView) getView(R.id.listview);
        tvNull = (TextView) getView(R.id.tv_null);
        // With an empty list, for example before the scan ends or when a kind has no files,
        // tv_null shows instead.
        listview.setEmptyView(tvNull);
        // The media list is shown until the radio group changes it.
        adapter = mediaAdapter;
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = adapter.getItem(position);
                // A chosen file is always let go; a new one must fit the count and the size.
                if (!adapter.selectFile.contains(file)) {
                    // The count is the sum over all three kinds. With max 5, two videos and three
                    // images already chosen give 5, so a sixth file of any kind is refused.
                    int count = mediaAdapter.selectFile.size() + imageAdapter.selectFile.size()
                            + documentAdapter.selectFile.size();
                    if (count >= max) {
                        ToastUtil.showToast(context, getString(R.string.file_fr_max_count, max));
                        return;
                    }
                    // File.length() is in bytes. The message divides maxSize by 1024 twice with
                    // integer division, so the default 20971520 shows as 20, while a limit of
                    // 5000000 would show as 4.
                    if (file.length() > maxSize) {
                        ToastUtil.showToast(context, getString(R.string.file_fr_max_size, maxSize / 1024 / 1024));
                        return;
                    }
                }
                adapter.addFile(file);
            }
        });

        RadioGroup group = (RadioGroup) getView(R.id.radiogroup);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id not listed here keeps the current adapter; setAdapter still runs and
                // redraws the list.
                switch (checkedId) {
                    case R.id.rb_media:
                        adapter = mediaAdapter;
                        break;
                    case R.id.rb_image:
                        adapter = imageAdapter;
                        break;
                    case R.id.rb_document:
                        adapter = documentAdapter;
                        break;
                }
                listview.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.file_fr_title);
        onBackText();
        onRightBtn(R.drawable.ico_select_ok, R.string.sure);
        showfxDialog();
        httpData();
    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        Intent intent = new Intent();
        // The selections go back under the same keys the caller used to pass them in, so passing
        // them in again on a later call keeps them chosen.
        intent.putExtra(Constant.bundle_media, mediaAdapter.selectFile);
        intent.putExtra(Constant.bundle_img, imageAdapter.selectFile);
        intent.putExtra(Constant.bundle_document, documentAdapter.selectFile);
        setResult(RESULT_OK, intent);
        finishActivity();
    }

    /**
     * Reads the files of the external storage, off the main thread.
     */
    @Override
    public void httpData() {
        super.httpData();
        // Without mounted external storage there is nothing to scan, so the loading dialog opened
        // in onCreate is closed here as well as in onPostExecute.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dismissfxDialog();
            ToastUtil.showToast(context, R.string.file_fr_read_error);
            return;
        }
        // Clearing first lets a repeated call start from nothing instead of adding a second copy
        // of every file.
        mediaTemp.clear();
        imageTemp.clear();
        documentTemp.clear();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // The scan touches only the temp lists, never the adapters' lists or any view,
                // because it runs off the main thread.
                readerAllFiles(Environment.getExternalStorageDirectory());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dismissfxDialog();
                // Each shown list is replaced whole and each adapter is told, so a file that is no
                // longer present disappears.
                mediaList.clear();
                mediaList.addAll(mediaTemp);
                imageList.clear();
                imageList.addAll(imageTemp);
                documentList.clear();
                documentList.addAll(documentTemp);
                mediaAdapter.notifyDataSetChanged();
                imageAdapter.notifyDataSetChanged();
                documentAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Sorts every non-empty file under dir into its kind by extension; hidden folders are skipped.
     */
    private void readerAllFiles(File dir) {
        // listFiles returns null when dir cannot be read or is not a directory; that branch is
        // then dropped and the scan goes on with the rest.
        File[] fs = dir.listFiles();
        if (fs == null) {
            return;
        }
        for (File f : fs) {
            if (f.isDirectory()) {
                // Only folders are tested for being hidden, so a hidden file inside a visible
                // folder is still sorted.
                if (!f.isHidden()) {
                    readerAllFiles(f);
                }
            } else if (f.length() > 0) {
                // Empty files never reach this switch. A type code not named here, 7 for example,
                // puts the file in no list.
                switch (TeacherUtil.getFileType(f.getName())) {
                    case 5:// 音频
                    case 6:// 视频
                        mediaTemp.add(f);
                        break;
                    case 0:// 图片
                        imageTemp.add(f);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 8:// 文档
                        documentTemp.add(f);
                        break;
                }
            }
        }
    }
}
