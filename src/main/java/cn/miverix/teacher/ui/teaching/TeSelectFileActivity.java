/*
 * Lets the user pick document attachments from external storage and returns the chosen files to
 * the caller. initView loads the file list cached as JSON in local storage and builds the adapter,
 * marking the caller's files as already selected. onCreate reads adapter and fileAllList after
 * super.onCreate, so it depends on initView having run by then. If the cache held files they are
 * shown; otherwise a background scan walks storage into a temporary list, then on the main thread
 * replaces the shown list, rewrites the cache and refreshes. The confirm button hands the
 * adapter's selection list back as the result.
 */
package cn.miverix.teacher.ui.teaching;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.ui.teaching.adapter.ApSelectFile;

import com.valbevik.framework.file.FileUtil;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.GsonUtil;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择附件
 * 
 */
public class TeSelectFileActivity extends FxActivity {
	private ApSelectFile adapter;
	private ListView listview;
	private MaterialRefreshLayout materialRefreshLayout;
	/**
	 * Backing list shared with the adapter; after the adapter is built it is only changed in place
	 * (clear/addAll) so the adapter sees new scan results.
	 */
	public ArrayList<File> fileAllList = new ArrayList<>();
	/**
	 * Scan accumulator filled on the background thread and copied into fileAllList only when the
	 * scan finishes.
	 */
	private ArrayList<File> fileAllListTemp = new ArrayList<>();
	/**
	 * Size limit of 100 * 1024 * 1024 = 104,857,600 bytes; a tapped file larger than this is
	 * refused with a toast instead of being selected.
	 */
	private final long maxLength = 100 * 1024 * 1024;

	@Override
	protected void initView() {
		// Files the caller had already selected; may be null, in which case the adapter starts
		// with an empty selection.
		ArrayList<File> selectedFiles = (ArrayList<File>) getIntent()
				.getSerializableExtra(Constant.bundle_obj);
		setContentView(R.layout.activity_te_select);
		materialRefreshLayout = getView(R.id.refresh);
		initRefresh(materialRefreshLayout);

		String data = new FileUtil().getData(UserController.getInstance()
				.getTeachingLocalList(context));
		fileAllList = (ArrayList<File>) new GsonUtil().getJsonList(data,
				new GsonType<ArrayList<File>>() {
				});
		listview = getView(R.id.listview);

		// A missing or unparsable cache leaves null here, so an empty list is used and onCreate
		// falls through to a full scan.
		if (fileAllList == null) {
			fileAllList = new ArrayList<>();
		}
		adapter = new ApSelectFile(context, fileAllList, selectedFiles);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				File file = adapter.getItem(position);
				if (file.length() > maxLength) {
					ToastUtil.showToast(context, R.string.file_max_length);
				} else {
					adapter.addFile(file);
				}
			}
		});
		listview.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onBackText();
		setfxTtitle("选择附件");
		// A non-empty cache is shown at once; an empty one triggers the progress dialog and a
		// storage scan.
		if (fileAllList.size() > 0) {
			adapter.notifyDataSetChanged();
		} else {
			showfxDialog();
			httpData();
		}
		onRightBtn(R.drawable.ico_select_ok, R.string.sure);
	}

	@Override
	public void onRightBtnClick(View view) {
		super.onRightBtnClick(view);
		Intent intent = new Intent();
		// Returns the adapter's selection list, which is the caller's own list when one was passed
		// in.
		intent.putExtra(Constant.bundle_obj, adapter.selectFile);
		setResult(RESULT_OK, intent);
		finishActivity();
	}

	@Override
	public void httpData() {
		super.httpData();
		// Cleared before each scan so a pull-to-refresh does not append duplicates.
		fileAllListTemp.clear();
		readFile();
	}

	private void readFile() {
		// Scanning needs mounted external storage; otherwise the screen shows a toast and closes.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					readerAllFiles(Environment.getExternalStorageDirectory());
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					dismissfxDialog();
					fileAllList.clear();
					fileAllList.addAll(fileAllListTemp);
					// The fresh list is written back as JSON so the next opening can skip the
					// scan.
					new FileUtil().saveData(UserController.getInstance()
							.getTeachingLocalList(context), new GsonUtil()
							.getJsonElement(fileAllList).toString());
					finishRefreshAndLoadMoer(materialRefreshLayout, 1);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

			}.execute();

		} else {
			dismissfxDialog();
			ToastUtil.showToast(context, "读取文件失败");
			finishActivity();
		}
	}

	/**
	 * Recursive walk. A file is kept when its name does not start with a dot, its path ends in one
	 * of the listed office/PDF extensions, it is non-empty and it is a regular file; for example
	 * /sdcard/a/plan.docx qualifies, /sdcard/a/.plan.docx does not.
	 */
	private void readerAllFiles(File dir) {
		File[] fs = dir.listFiles();
		// 无法读取的目录
		if (fs == null) {
			return;
		}
		for (File f : fs) {
			// 过滤文件名
			String path = f.getAbsolutePath();
			if (!f.getName().startsWith(".")
					&& path.matches("^.*?\\.(doc|docx|ppt|pptx|pdf|xls|xlsx)$")
					&& f.length() > 0 && f.isFile()) {
				fileAllListTemp.add(f);
			}
			// 该目录的子节点。
			if (!f.getAbsolutePath().startsWith(".")// 过滤隐藏目录
					&& !f.isHidden() && f.isDirectory()) {
				try {
					readerAllFiles(f);
				} catch (Exception e) {
					ToastUtil.showToast(context, "读取文件失败");
					e.printStackTrace();
				}
			}
		}
	}
}
