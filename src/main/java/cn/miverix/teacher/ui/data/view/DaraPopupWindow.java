/*
 * Drives a two-level filter panel inside a PopupWindow. httpData sets the confirmed filters,
 * copies them into a working BeScreens, requests the option lists and fills the label rows.
 * Tapping a label swaps the ListView to an ApDataPopLv of that filter's options, and tapping an
 * option writes it into the working copy. The left and right buttons step back one level or close
 * the panel. Subclasses get the confirmed filters through sucrSearch, and because screens may be
 * the caller's own bean, confirming also changes that object.
 */
package cn.miverix.teacher.ui.data.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.data.adapter.ApDataPopLv;
import cn.miverix.teacher.ui.data.adapter.ApDataPopLv1;
import cn.miverix.teacher.ui.data.bean.BeDataSearch;
import cn.miverix.teacher.ui.data.bean.BeScreens;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Side panel for choosing data filters. Level 0 lists the filters with their current values,
 * and picking one opens level 1 with its options. Picks go into temp and reach screens and
 * sucrSearch only when confirmed at the top level.
 */
public abstract class DaraPopupWindow extends PopupWindow {
    /**
     * The confirmed filters, set by httpData and written only when the top-level right button is
     * pressed.
     */
    private BeScreens screens;
    private FxActivity context;
    private TextView tvTitle, tvCancer;
    private ListView listview;
    /**
     * level is 0 at the top and 1 in an option list. listType names the open option list: 1
     * source, 2 subject, 3 type, 4 grade.
     */
    private int level, listType, remark;
    /**
     * Working copy changed by option taps and the clean button; httpData replaces it with a fresh
     * copy of screens.
     */
    private BeScreens temp = new BeScreens();
    /**
     * Adapter of the open option list, rebuilt on each setItem; apText shows the label rows and is
     * reused for the panel's whole life.
     */
    private ApDataPopLv adItem;
    private ApDataPopLv1 apText;
    /**
     * Label rows, one per filter; keyName holds the name shown for the current choice and textId
     * holds the caption.
     */
    private List<BeDataSearch> lableList = new ArrayList<BeDataSearch>();
    /**
     * Option lists filled by httpData. Adapters hold these same list objects, so the lists are
     * cleared and refilled rather than replaced.
     */
    private List<BeDataSearch> sourceList = new ArrayList<BeDataSearch>();
    private List<BeDataSearch> subjectList = new ArrayList<BeDataSearch>();
    private List<BeDataSearch> typeList = new ArrayList<BeDataSearch>();
    private List<BeDataSearch> gradeList = new ArrayList<BeDataSearch>();
    /**
     * Hidden while an option list is open and shown again on return to the labels.
     */
    private View btnClean;

    public DaraPopupWindow(FxActivity context, int remark) {
        this.context = context;
        this.remark = remark;
        // With remark 4 no source row is added, so the panel offers three filters. remark is also
        // sent with the option request.
        if (remark != 4)
            lableList.add(new BeDataSearch("全部", R.string.source));
        lableList.add(new BeDataSearch("全部", R.string.subject));
        lableList.add(new BeDataSearch("全部", R.string.type));
        lableList.add(new BeDataSearch("全部", R.string.grade));
        initView();
    }

    private void initView() {
        // Focusable and touchable outside with a background set, so a tap outside the panel
        // dismisses it; the panel fills the height, wraps its width and slides in with the
        // right-side animation.
        this.setFocusable(true);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setOutsideTouchable(true);
        this.setAnimationStyle(R.style.pop_anim_right);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View rootView = LayoutInflater.from(context).inflate(R.layout.data_popup, null);
        tvCancer = (TextView) rootView.findViewById(R.id.btn_left);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        btnClean = rootView.findViewById(R.id.ib_clean);
        btnClean.setOnClickListener(onClick);
        rootView.findViewById(R.id.btn_right).setOnClickListener(onClick);
        listview = (ListView) rootView.findViewById(R.id.listview);
        tvCancer.setOnClickListener(onClick);
        apText = new ApDataPopLv1(context, lableList);
        listview.setAdapter(apText);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // At level 0 apText is the adapter, so the position indexes lableList; at level 1
                // it indexes the list behind adItem.
                if (level == 0) {
                    setItem(lableList.get(position));
                } else {
                    // Setting keyName moves the tick to the tapped option. The pick goes only into
                    // temp, so screens stays unchanged until confirm.
                    adItem.keyName = adItem.getItem(position).getKeyName();
                    // The same position is valid here because adItem wraps the very list that
                    // listType selects.
                    if (listType == 1) {
                        temp.setSource(sourceList.get(position));
                    } else if (listType == 2) {
                        temp.setSubject(subjectList.get(position));
                    } else if (listType == 3) {
                        temp.setType(typeList.get(position));
                    } else if (listType == 4) {
                        temp.setGradel(gradeList.get(position));
                    }
                    adItem.notifyDataSetChanged();
                }
            }
        });
        this.setContentView(rootView);
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_left:
                    btnOnClick(false);
                    break;
                case R.id.btn_right:
                    btnOnClick(true);
                    break;
                case R.id.ib_clean:
                    // Clean resets only the working copy and the labels; screens keeps its values
                    // until the right button confirms.
                    temp = new BeScreens();
                    setTextView(temp);
                    break;
            }
        }
    };

    private void btnOnClick(boolean isSure) {
        // At level 0 the left button closes without applying temp, and the right button copies all
        // four filters into screens before calling sucrSearch and closing.
        if (level == 0) {
            if (isSure) {
                screens.setSubject(temp.getSubject());
                screens.setType(temp.getType());
                screens.setSource(temp.getSource());
                screens.setGradel(temp.getGradel());
                sucrSearch(screens);
            }
            dismiss();
        } else {
            level = 0;
            tvTitle.setText(R.string.screening);
            tvCancer.setText(R.string.back_text);
            tvCancer.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (isSure) {
                setTextView(temp);
            }
            listview.setAdapter(apText);
            btnClean.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the option list for the tapped label row, chosen by its caption resource id.
     */
    private void setItem(BeDataSearch search) {
        level = 1;
        tvCancer.setText("");
        tvCancer.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_back, 0, 0, 0);
        switch (search.getTextId()) {
            case R.string.subject:
                tvTitle.setText(R.string.subject);
                adItem = new ApDataPopLv(context, subjectList);
                listType = 2;
                break;
            case R.string.source:
                tvTitle.setText(R.string.source);
                adItem = new ApDataPopLv(context, sourceList);
                listType = 1;
                break;
            case R.string.type:
                tvTitle.setText(R.string.type);
                adItem = new ApDataPopLv(context, typeList);
                listType = 3;
                break;
            case R.string.grade:
                tvTitle.setText(R.string.grade);
                adItem = new ApDataPopLv(context, gradeList);
                listType = 4;

        }
        // Seeding keyName with the label's current text ticks the option of the same name, so a
        // label reading 全部 ticks an option named 全部 if the list has one.
        adItem.keyName = search.getKeyName();
        btnClean.setVisibility(View.GONE);
        listview.setAdapter(adItem);
    }

    /**
     * Sets each label's text from the given filters. An unset filter falls back to the first
     * option's name, and to 全部 when its list is empty.
     */
    private void setTextView(BeScreens search) {
        for (BeDataSearch s : lableList) {
            switch (s.getTextId()) {
                case R.string.source:
                    if (search.getSource() != null) {
                        s.setKeyName(search.getSource().getKeyName());
                    } else if (sourceList.size() > 0) {
                        s.setKeyName(sourceList.get(0).getKeyName());
                    } else {
                        s.setKeyName("全部");
                    }
                    break;
                case R.string.subject:
                    if (search.getSubject() != null) {
                        s.setKeyName(search.getSubject().getKeyName());
                    } else if (subjectList.size() > 0) {
                        s.setKeyName(subjectList.get(0).getKeyName());
                    } else {
                        s.setKeyName("全部");
                    }
                    break;
                case R.string.type:
                    if (search.getType() != null) {
                        s.setKeyName(search.getType().getKeyName());
                    } else if (typeList.size() > 0) {
                        s.setKeyName(typeList.get(0).getKeyName());
                    } else {
                        s.setKeyName("全部");
                    }

                    break;
                case R.string.grade:
                    if (search.getGradel() != null) {
                        s.setKeyName(search.getGradel().getKeyName());
                    } else if (gradeList.size() > 0) {
                        s.setKeyName(gradeList.get(0).getKeyName());
                    } else {
                        s.setKeyName("全部");
                    }
                    break;
            }
        }
        // Needed because the label beans are changed in place and apText holds the same list.
        apText.notifyDataSetChanged();
    }

    /**
     * Loads the options and starts a fresh edit. A null bean gives empty screens, and temp starts
     * from the confirmed filters, so earlier unconfirmed picks are dropped.
     */
    public void httpData(BeScreens bean) {
        if (bean == null) {
            screens = new BeScreens();
        } else {
            screens = bean;
        }
        temp = new BeScreens();
        temp.setSource(screens.getSource());
        temp.setSubject(screens.getSubject());
        temp.setType(screens.getType());
        temp.setGradel(screens.getGradel());
        // The progress dialog is dismissed on both the error path and the response path.
        context.showfxDialog();
        RequestUtill.getInstance().httpDataSearch(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(context, ErrorCode.error(e));
                context.dismissfxDialog();
            }

            @Override
            public void onResponse(String response) {
                context.dismissfxDialog();
                HeadJson json = new HeadJson(response);
                // Flag 1 marks success; any other value shows the response message and leaves the
                // option lists and labels as they were.
                if (json.getFlag() == 1) {
                    List<BeDataSearch> branchList = json.parsingListArray("branchList", new GsonType<List<BeDataSearch>>() {
                    });
                    List<BeDataSearch> specieList = json.parsingListArray("sourceList", new GsonType<List<BeDataSearch>>() {
                    });
                    List<BeDataSearch> thirdlist = json.parsingListArray("thirdlist", new GsonType<List<BeDataSearch>>() {
                    });
                    List<BeDataSearch> gradeslist = json.parsingListArray("gradesList", new GsonType<List<BeDataSearch>>() {
                    });
                    // Each key feeds one list: branchList to subject, thirdlist to source,
                    // sourceList to type and gradesList to grade.
                    sourceList.clear();
                    subjectList.clear();
                    typeList.clear();
                    gradeList.clear();
                    // A list is kept only with two or more entries. With one entry or none, its
                    // options stay empty and its label falls back to 全部.
                    if (branchList != null && branchList.size() > 1) {
                        subjectList.addAll(branchList);
                    }
                    if (thirdlist != null && thirdlist.size() > 1) {
                        sourceList.addAll(thirdlist);
                    }
                    if (specieList != null && specieList.size() > 1) {
                        typeList.addAll(specieList);
                    }
                    if (gradeslist != null && gradeslist.size() > 1) {
                        gradeList.addAll(gradeslist);
                    }
                    setTextView(screens);
                } else
                    ToastUtil.showToast(context, json.getMsg());
            }
        }, UserController.getInstance().getUserId(), remark + "");
    }

    /**
     * Called with the confirmed screens each time the top-level right button is pressed, just
     * before the panel closes.
     */
    public abstract void sucrSearch(BeScreens screens);

}
