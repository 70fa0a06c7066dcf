/*
 * Feeds a list of named groups and their child entries into an expandable list view, and draws the
 * pinned group header for it. Group and child rows are inflated once and then reused through
 * convertView. Their rounded backgrounds are chosen from the group's position, its expanded state
 * and whether a child is the last one, so the list reads as one card from top to bottom. The
 * header callbacks give the list a state number for each row, fill the pinned header with a
 * group's name, and keep a click status for each group between calls.
 */
package com.tordabex.expand.myexpandablelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.conference.guangxi.R;
import com.tordabex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyExpandableListViewAdapter extends BaseExpandableListAdapter implements MyExpandableListView.QQHeaderAdapter{
	private LayoutInflater inflater; //布局解析器
    private List<ExpandableGroupVo> groupList = new ArrayList<ExpandableGroupVo>();//组列表
    private MyExpandableListView listView;
    /**
     * Click status per group position, stored by setGroupClickStatus; a group that was never set
     * reads back as 0.
     */
    private HashMap<Integer, Integer> groupStatusMap = new HashMap<Integer, Integer>();
    /**
     * When true, child rows never show the job line, whatever the child holds.
     */
    private boolean isGoneJob = false;
	public MyExpandableListViewAdapter(Context ctx,
            MyExpandableListView listView, List<ExpandableGroupVo> groupList,boolean isGoneJob) {
		this.listView = listView;
		this.groupList = groupList;
		this.isGoneJob = isGoneJob;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	@Override
	public  int getGroupCount() {
		return groupList.size();
	}

	/**
     * 拿到某一组中的子项个数
     */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Negative positions, out-of-range positions and groups with a null list all count as zero
		// children, since getGroup returns null for out-of-range positions.
		if(groupPosition >= 0){
			ExpandableGroupVo vo = this.getGroup(groupPosition);
			if(null != vo
					&& null != vo.getList()){
				return this.getGroup(groupPosition).getList().size();
			}
		}
		return 0;
	}
	
	@Override
	public ExpandableGroupVo getGroup(int groupPosition) {
		ExpandableGroupVo vo = null;
		// Returns null rather than throwing when the position is negative or past the end. For a
		// size of 3, positions 0 to 2 pass because groupPosition + 1 <= 3.
		if(groupPosition >=0
				&& null != groupList
				&& groupPosition + 1 <= groupList.size()){
			vo = groupList.get(groupPosition);
		}
		return vo;
	}
	
	@Override
	public ExpandableGroupChildVo getChild(int groupPosition, int childPosition) {
		return getGroup(groupPosition).getList().get(childPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		
		if(convertView == null){
			convertView = inflater.inflate(R.layout.huiwutong_userlist_expandablegroup,null);
		}
		// The first group takes the top shape, the last group the bottom shape and the rest the
		// middle shape. With 3 groups, group 2 gets the bottom shape while it is collapsed.
		int groupResId = R.drawable.huiwutong_listviewitem_middle2;
		if(groupPosition == 0){//列表中第一项
			groupResId = R.drawable.huiwutong_listview_top2;
		}else if(groupPosition == getGroupCount() - 1){
			groupResId = R.drawable.huiwutong_listview_bottom2;
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.groupIcon);
		TextView tv = (TextView) convertView.findViewById(R.id.groupName);
		tv.setText(getGroup(groupPosition).getName());
		if(isExpanded){//展开
			iv.setImageResource(R.drawable.huiwutong_expandable_open);
			// An expanded group other than the first drops back to the middle shape because its
			// children follow it. getChildView then gives the bottom shape to the last child of
			// the last group instead.
			if(groupPosition != 0){
				groupResId = R.drawable.huiwutong_listviewitem_middle2;
			}
		}else{
			iv.setImageResource(R.drawable.huiwutong_expandable_close);
		}
		convertView.findViewById(R.id.itembgLayout).setBackgroundResource(groupResId);
		View line = convertView.findViewById(R.id.line);
		int lineVisibility = View.VISIBLE;
		// The separator line is hidden above the first group only.
		if(groupPosition == 0){//列表中第一项
			lineVisibility = View.GONE;
		}
		line.setVisibility(lineVisibility);
		return convertView;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.huiwutong_userlist_expandablegroup_child,null);
		}
		ExpandableGroupChildVo vo = getChild(groupPosition,childPosition); // 获取当前子项
		TextView tvName = (TextView) convertView.findViewById(R.id.childName);
		TextView tv_job = (TextView) convertView.findViewById(R.id.tv_job);
		// The job line shows only when jobs are not hidden and the child's job text is non-empty.
		// Otherwise it is set to GONE, which also clears any state left on a reused row.
		if(isGoneJob){
			tv_job.setVisibility(View.GONE);
		}else{
			if(StringUtil.isNotNullOrEmpty(vo.getJob())){
				tv_job.setText(vo.getJob());
				tv_job.setVisibility(View.VISIBLE);
			}else{
				tv_job.setVisibility(View.GONE);
			}
		}
		String nameStr = vo.getName();
		tvName.setText(nameStr);
		TextView tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
		tvPhone.setText(vo.getPhone());
		
		// Children use the middle shape, except the last child of the last group, which closes the
		// list with the bottom shape.
		int groupResId = R.drawable.huiwutong_listviewitem_middle2;
		if(groupPosition == getGroupCount() - 1 && isLastChild){//列表中最后一项
			groupResId = R.drawable.huiwutong_listview_bottom2;
		}
		convertView.findViewById(R.id.itembgLayout).setBackgroundResource(groupResId);
		return convertView;
	}
	@Override
	public int getQQHeaderState(int groupPosition, int childPosition) {

		// State 2 marks the last child of a group, state 0 a collapsed group row (childPosition
		// -1), and 1 everything else. With 3 children, childPosition 2 gives 2 and childPosition 0
		// gives 1. For an empty group, childCount - 1 is -1, so its group row gets 2 even when
		// collapsed.
		final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;//最后一个item
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {//本身是组，并且是关闭状态
            return 0;
        } else {
            return 1;
        }
	}
	@Override
	public void configureQQHeader(View headerView, int groupPosition,int childPosition, int alpha) {
		// Unlike getGroupView, the pinned header uses the top shape only for group 0 and the
		// middle shape otherwise, and it always hides the separator line.
		int groupResId = R.drawable.huiwutong_listviewitem_middle2;
		if(groupPosition == 0){//列表中第一项
			groupResId = R.drawable.huiwutong_listview_top2;
		}
		headerView.findViewById(R.id.itembgLayout).setBackgroundResource(groupResId);
		View line = headerView.findViewById(R.id.line);
		int lineVisibility = View.GONE;
		line.setVisibility(lineVisibility);
		TextView textView = (TextView) headerView.findViewById(R.id.groupName);
        String groupData = this.getGroup(groupPosition).getName();
        textView.setText(groupData);
	}
	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}
	@Override
	public int getGroupClickStatus(int groupPosition) {
		if (groupStatusMap.containsKey(groupPosition)) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
	}

}
