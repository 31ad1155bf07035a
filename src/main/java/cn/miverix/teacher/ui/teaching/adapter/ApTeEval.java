/*
 * Feeds a two-level expandable list of comments on an activity's detail screen: groups are
 * top-level comments and children are the replies in each group's getList(). Every row shows its
 * attachments through a fresh ApTeNote inside a BasicListView with its scrollbar turned off. Each
 * avatar carries a tag naming its comment, and one shared listener casts the context to
 * TeDetailsActivity, stores the group index there and calls sendData with the target comment id,
 * user id and user name, so the context must be that activity. getChildrenCount, getChild and the
 * listener read evalList directly without a null check.
 */
package cn.miverix.teacher.ui.teaching.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.teaching.TeDetailsActivity;
import cn.miverix.teacher.ui.teaching.bean.BeTeEval;
import cn.miverix.teacher.ui.teaching.bean.BeTeEvalItem;

import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.click.OnViewClick;
import com.valbevik.framework.image.util.GlideUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.BasicListView;

import java.util.List;

/**
 * 
 * 交流活动详情评论
 * 
 */
public class ApTeEval extends BaseExpandableListAdapter {
	private Context context;
	private List<BeTeEval> evalList;

	public ApTeEval(List<BeTeEval> evalList, Context context) {
		this.evalList = evalList;
		this.context = context;
	}

	/**
	 * Group and child positions bundled as the tag on a reply's avatar so the click listener can
	 * find the reply.
	 */
	class BeIndex {
		int groupPostion;//主评的索引
		int childPosition;//子评论的索引
	}
	@Override
	public int getGroupCount() {
		// A null list reports zero groups, which keeps the list from asking for children.
		return evalList != null ? evalList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return evalList.get(groupPosition).getList().size();
	}

	@Override
	public BeTeEval getGroup(int groupPosition) {
		return evalList.get(groupPosition);
	}

	@Override
	public BeTeEvalItem getChild(int groupPosition, int childPosition) {
		return evalList.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions within the group or child level.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	//一级评论
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = RelativeLayout.inflate(context, R.layout.te_item_eval, null);
		}
		View v = ViewHolder.get(convertView, R.id.eval_line);
		// The separator line is hidden for the first comment only.
		if (groupPosition == 0) {
			v.setVisibility(View.GONE);
		} else {
			v.setVisibility(View.VISIBLE);
		}
		TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
		TextView tvMsg = ViewHolder.get(convertView, R.id.tvMsg);
		BasicListView tvFile = ViewHolder.get(convertView, R.id.tvFile);
		tvFile.setHaveScrollbar(false);
		//回复
        ImageView im1 = ViewHolder.get(convertView, R.id.im_user1);
		BeTeEval bean = getGroup(groupPosition);
		tvTitle.setText(bean.getUserName() + ":" + bean.getContent());
		tvMsg.setText(TimeUtil.timeFormat(bean.getAddTime(), TimeUtil.yyMD));
		GlideUtil.showRoundImage(context, bean.getAvator(), im1, R.drawable.ico_default_user, true);
		// The tag is stored under the view's own id; the listener reads it back with the same key
		// as an Integer.
		im1.setTag(R.id.im_user1, groupPosition);
		im1.setOnClickListener(onChild);

		ApTeNote apTeNote = new ApTeNote(context, bean.getAttachList());
		apTeNote.isShowImg(true);
		tvFile.setAdapter(apTeNote);
		return convertView;
	}

	//二级评论
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = RelativeLayout.inflate(context, R.layout.te_item_eval_child, null);
		}
		TextView tvTitle = ViewHolder.get(convertView, R.id.tvTitle);
		TextView tvMsg = ViewHolder.get(convertView, R.id.tvMsg);
		BasicListView tvFile = ViewHolder.get(convertView, R.id.tvFile);
		tvFile.setHaveScrollbar(false);
		ImageView im = ViewHolder.get(convertView, R.id.im_user);

		BeTeEvalItem bean = this.getChild(groupPosition, childPosition);
		// The reply resource is filled with the replier and the replied-to names and rendered as
		// HTML; the reply text is appended after it.
		tvTitle.setText(Html.fromHtml(context.getString(R.string.reply, bean.getUserName(), bean.getReplyUserName())));
		tvTitle.append(bean.getContent());
		tvMsg.setText(TimeUtil.timeFormat(bean.getAddTime(), TimeUtil.yyMD));
		GlideUtil.showRoundImage(context, bean.getAvator(), im, R.drawable.ico_default_user, true);
		BeIndex beIndex =new BeIndex();
		beIndex.groupPostion=groupPosition;
		beIndex.childPosition=childPosition;
		im.setTag(R.id.im_user, beIndex);
		im.setOnClickListener(onChild);

		ApTeNote apTeNote = new ApTeNote(context, bean.getAttachList());
		apTeNote.isShowImg(true);
		tvFile.setAdapter(apTeNote);
		return convertView;
	}

	/**
	 * Tells rows apart by view id: im_user is a reply avatar, anything else is a top-level avatar.
	 */
	private View.OnClickListener onChild = new OnViewClick() {
		@Override
		public void onClick(View v) {
			TeDetailsActivity acticity=(TeDetailsActivity)context;
			if (v.getId() == R.id.im_user) {
				// The keyboard is raised only when the activity's comment input is already
				// visible.
				if(acticity.evalView.getVisibility()==View.VISIBLE){
					BaseUtil.showSoftInput(acticity.editText);//显示键盘
				}
				BeIndex index = (BeIndex) v.getTag(R.id.im_user);
				acticity.group = index.groupPostion;
				BeTeEvalItem item = getChild(index.groupPostion, index.childPosition);
				// A reply's parentId is passed, so answering a reply attaches to its top-level
				// comment; e.g. tapping the avatar at group 2, child 0 sets group to 2 and sends
				// that reply's parentId.
				acticity.sendData(item.getParentId(), item.getUserId(), item.getUserName());
			} else {
				if(acticity.evalView.getVisibility()==View.VISIBLE){
					BaseUtil.showSoftInput(acticity.editText);//显示键盘
				}
				int groupPostion = (Integer) v.getTag(R.id.im_user1);
				acticity.group = groupPostion;
				BeTeEval item = evalList.get(groupPostion);
				// A top-level comment sends its own objectId as the target.
				acticity.sendData(item.getObjectId(), item.getUserId(), item.getUserName());
			}

		}
	};

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
