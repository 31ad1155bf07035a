/*
 * Binds each question to a row that shows its number and name, its score range, and an EditText
 * that writes each change back into the item's myScore. Because rows are recycled, the watcher
 * added to a box is kept in its tag and removed before the box is bound to another item.
 * setAllScore rewrites myScore for every item and redraws, and convert then puts each value into
 * its visible box.
 */
package cn.miverix.teacher.ui.input.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;

import java.util.List;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.input.bean.BeInput;

/**
 * 成绩代录: one row per question, its score range and the score box
 */
public class ApInput extends CommonAdapter<BeInput> {

    public ApInput(Context context, List<BeInput> mDatas) {
        super(context, mDatas, R.layout.item_input);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, final BeInput item) {
        TextView tvTitle = viewHolder.getView(R.id.tvTitle);
        TextView tvRange = viewHolder.getView(R.id.tvRange);
        EditText edScore = viewHolder.getView(R.id.edScore);
        tvTitle.setText((position + 1) + ". " + (item.getName() == null ? "" : item.getName()));
        tvRange.setText(mContext.getString(R.string.core_input_range, formatScore(item.getMinScore()),
                formatScore(item.getMaxScore())));
        // A recycled row still carries the watcher of the question it showed before.
        TextWatcher old = (TextWatcher) edScore.getTag();
        if (old != null) {
            edScore.removeTextChangedListener(old);
        }
        // setText runs before the new watcher is added, so loading the stored score writes nothing
        // back into any item.
        edScore.setText(item.myScore);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.myScore = s.toString().trim();
            }
        };
        edScore.addTextChangedListener(watcher);
        // The tag holds this watcher so the next bind of this view can remove it.
        edScore.setTag(watcher);
    }

    /**
     * 全部满分 (true) or 全部零分 (false)
     */
    public void setAllScore(boolean isFull) {
        for (BeInput input : mDatas) {
            // Full marks use the formatted maximum, so a maximum of 10.0 sets "10"; zero sets "0"
            // and not the minimum.
            input.myScore = isFull ? formatScore(input.getMaxScore()) : "0";
        }
        notifyDataSetChanged();
    }

    /**
     * 5.0 gives "5", 2.5 gives "2.5".
     */
    private String formatScore(float score) {
        // The cast drops the fraction, so only a whole number compares equal and is printed
        // without its ".0".
        if (score == (int) score) {
            return String.valueOf((int) score);
        }
        return String.valueOf(score);
    }
}
