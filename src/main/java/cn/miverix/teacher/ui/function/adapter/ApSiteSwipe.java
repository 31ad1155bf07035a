/*
 * Lists saved web sites as swipeable rows, each showing a site's name and URL with edit and delete
 * buttons. A button click reads the row index from the button's tag and opens an FxDialog;
 * confirming it sends an edit or delete request through RequestUtill, and the response callback
 * updates or removes the BeSite in sitesList and refreshes the list. The constructor keeps the
 * caller's list itself rather than a copy, so edits and removals here change the caller's list
 * too. The activity's progress dialog is shown while a request is in flight.
 */
package cn.miverix.teacher.ui.function.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.function.bean.BeSite;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.squareup.okhttp.Request;

import java.util.List;

public class ApSiteSwipe extends BaseSwipeAdapter {
    private List<BeSite> sitesList;
    private FxActivity context;
    private FxDialog dialog;
    /**
     * Fixed at construction; when false, generateView turns off swiping on every row.
     */
    private boolean isSwipe;
    /**
     * Point at the inputs of the most recently built dialog; dialogEdit reassigns them and
     * onRightBtn reads them back.
     */
    private EditText edUrl, edTitle;
    /**
     * Hold the views of whichever row fillValues filled last, since each call overwrites them.
     */
    private TextView tvName;
    private TextView tvSite;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row index set in fillValues; only swipe_edit and swipe_delete get
            // this listener, so any view that is not the delete button opens the edit dialog.
            int position = (int) v.getTag();
            if (v.getId() == R.id.swipe_delete) {
                dialogEdit(false, position);
            } else {
                dialogEdit(true, position);
            }
        }
    };

    public ApSiteSwipe(List<BeSite> sitesList, FxActivity context, boolean isSwipe) {
        this.sitesList = sitesList;
        this.context = context;
        this.isSwipe = isSwipe;

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_site, null);
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });
        swipeLayout.setSwipeEnabled(isSwipe);
        return v;
    }

    @Override
    public void fillValues(int position, View v) {
        BeSite item = getItem(position);
        tvName = (TextView) v.findViewById(R.id.tv_item_name);
        tvSite = (TextView) v.findViewById(R.id.tv_item_site);
        tvName.setText(item.getHttpUrlName());
        tvSite.setText(item.getHttpUrl());
        View vEdit = v.findViewById(R.id.swipe_edit);
        View vDelete = v.findViewById(R.id.swipe_delete);
        // Tags are rewritten on every bind because a reused row view may still carry the index of
        // the row it showed before.
        vEdit.setTag(position);
        vDelete.setTag(position);
        vEdit.setOnClickListener(onClickListener);
        vDelete.setOnClickListener(onClickListener);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return sitesList != null ? sitesList.size() : 0;
    }

    @Override
    public BeSite getItem(int position) {
        return sitesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when a site is deleted.
        return position;
    }

    /**
     * position is the row index carried through the dialog's floag. url and title are used only
     * when isEdit is true.
     */
    public void httpEdit(boolean isEdit, String id, final String url, final String title,
                         final int position) {
        // The progress dialog opened here is dismissed first thing in both callbacks, on error and
        // on response alike.
        context.showfxDialog();
        if (isEdit) {
            RequestUtill.getInstance().httpSiteEdit(context, new ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    context.dismissfxDialog();
                    ToastUtil.showToast(context, ErrorCode.error(e));
                }

                @Override
                public void onResponse(String response) {
                    context.dismissfxDialog();
                    HeadJson json = new HeadJson(response);
                    // A flag of 1 marks success; any other value shows the server's message and
                    // leaves the data untouched.
                    if (json.getFlag() == 1) {
                        closeAllItems();
                        // The BeSite is changed in place, so the new URL and name are seen by
                        // anything else holding sitesList.
                        BeSite site = getItem(position);
                        site.setHttpUrl(url);
                        site.setHttpUrlName(title);
                        tvName.setText(site.getHttpUrlName());
                        tvSite.setText(site.getHttpUrl());
                        notifyDataSetChanged();
                        ToastUtil.showToast(context, "编辑成功");
                    } else {
                        ToastUtil.showToast(context, json.getMsg());
                    }
                }
            }, id, url, title);
        } else {
            RequestUtill.getInstance().httpSiteDelete(context, new ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    context.dismissfxDialog();
                    ToastUtil.showToast(context, ErrorCode.error(e));
                }

                @Override
                public void onResponse(String response) {
                    context.dismissfxDialog();
                    HeadJson json = new HeadJson(response);
                    // Open rows are closed whether or not the delete succeeded.
                    closeAllItems();
                    if (json.getFlag() == 1) {
                        // Removing by index shifts later sites up one place; for example, deleting
                        // index 2 of five sites leaves four rows, and the site that was at index 3
                        // is now at 2.
                        sitesList.remove(position);
                        notifyDataSetChanged();
                        ToastUtil.showToast(context, "删除成功");
                    } else {
                        ToastUtil.showToast(context, json.getMsg());
                    }

                }
            }, id);
        }
    }

    private void dialogEdit(final boolean isEdit, final int index) {
        // A new dialog is built for each click and stored in the dialog field, replacing any
        // earlier one.
        dialog = new FxDialog(context) {
            @Override
            public void onLeftBtn(int floag) {
                dismiss();
            }

            @Override
            public void onRightBtn(int floag) {
                BeSite site = getItem(index);
                if (isEdit) {
                    // Both inputs are trimmed before checking, so a title of only spaces counts as
                    // empty; either failed check shows a hint and returns before dismiss() is
                    // reached, so the dialog stays open for correction.
                    String url = edUrl.getText().toString().trim();
                    if (!StringUtil.httpUrl(url)) {
                        ToastUtil.showToast(context, R.string.hint_web_error);
                        return;
                    }
                    String title = edTitle.getText().toString().trim();
                    if (StringUtil.isEmpty(title)) {
                        ToastUtil.showToast(context, R.string.hint_web_title);
                        return;
                    }
                    httpEdit(true, site.getObjectId(), url, title, floag);
                } else {
                    httpEdit(false, site.getObjectId(), null, null, floag);
                }
                dismiss();
            }

            @Override
            public boolean isOnClickDismiss() {
                return false;
            }
        };
        View view = context.getLayoutInflater().inflate(R.layout.dialog_site_edit, null);
        edTitle = (EditText) view.findViewById(R.id.editTitle);
        edUrl = (EditText) view.findViewById(R.id.editUrl);
        dialog.addView(view);
        dialog.setFloag(index);
        if (isEdit) {
            BeSite site = getItem(index);
            dialog.setTitle(R.string.edit);
            edTitle.setVisibility(View.VISIBLE);
            edUrl.setVisibility(View.VISIBLE);
            edUrl.setText(site.getHttpUrl());
            edTitle.setText(site.getHttpUrlName());
            // Puts the cursor after the prefilled text in both inputs.
            edUrl.setSelection(edUrl.getText().length());
            edTitle.setSelection(edTitle.getText().length());
            dialog.setMessageHide(View.GONE);
        } else {
            dialog.setTitle(R.string.prompt);
            // Delete mode hides both inputs and shows only the confirmation message.
            edUrl.setVisibility(View.GONE);
            edTitle.setVisibility(View.GONE);
            dialog.setMessage(R.string.msg_delete);
        }
        dialog.show();
    }
}
