/*
 * Fills dinner-plan rows for a list and wires three tappable sections in each row to detail
 * screens. getView merges the time into the content text and hides the menu, table-picture and
 * seating sections when the pojo has nothing for them. It also highlights the current user's name
 * in the content and shows a date only where it differs from the previous row's. initEvent then
 * attaches listeners that hand the pojo's menus, picture URL and type, or id to the matching
 * activity.
 */
package com.tordabex.conference.guangxi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordabex.conference.guangxi.DinnerTableListActivity;
import com.tordabex.conference.guangxi.DinnerTablePicActivity;
import com.tordabex.conference.guangxi.R;
import com.tordabex.conference.guangxi.TextContentActivity;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.DinnerPlanDetailPojo;

import java.util.List;

public class DinnerPlanDetailAdapter extends BaseAdapter {

	/**
	 * Used for inflating, reading resources, looking up the current user and starting the detail
	 * activities.
	 */
	private Activity ctx;
	
	private LayoutInflater inflater;
	
	private List<DinnerPlanDetailPojo> list;

	public DinnerPlanDetailAdapter(Activity ctx, List<DinnerPlanDetailPojo> list) {	
		super();
		this.ctx = ctx;
		this.list = list;
		this.inflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DinnerPlanDetailPojo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.huiwutong_dinnerplanlist_item, null);
		final DinnerPlanDetailPojo pojo = list.get(position);
		TextView tv_date = (TextView) v.findViewById(R.id.date);
		TextView tv_name = (TextView) v.findViewById(R.id.name); // 名称字段
		TextView tv_content = (TextView) v.findViewById(R.id.content);
		LinearLayout dinnerMenus = (LinearLayout) v.findViewById(R.id.dinnerMenus);
		LinearLayout dinnerTablePic = (LinearLayout) v.findViewById(R.id.dinnerTablePic);
		LinearLayout tableUsers = (LinearLayout) v.findViewById(R.id.tableUsers);
		ImageView img_itemtop = (ImageView) v.findViewById(R.id.img_itemtop);
		ImageView img_itembottom = (ImageView) v.findViewById(R.id.img_itembottom);
		// Same first/last decoration rule as in the agenda list. A single row shows both images.
		img_itemtop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        img_itembottom.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		String timeStr = pojo.getTimeStr();
		String content = StringUtil.replaceLineSeparator(pojo.getContent());
		if (StringUtil.isNotNullOrEmpty(timeStr)) {
			// Prepends the time label only when the content does not already contain it. For
			// example, time "18:30" with content "Banquet" becomes the label, then "18:30", then
			// CRLF, then "Banquet".
			if (!content.contains(ctx.getResources().getString(R.string.huiwutong_dinnerplanlist_time))) { // 内容中已含“时间：”时不再拼接，避免重复
				timeStr = ctx.getResources().getString(R.string.huiwutong_dinnerplanlist_time) + timeStr;
				// The line break is added only when there is content after the time, so a
				// time-only entry has no trailing empty line.
				if (StringUtil.isNotNullOrEmpty(content)) {
					timeStr += "\r\n";
				}
				content = timeStr + content;	
			}
		}
		// Each row is inflated fresh, so sections are only ever hidden here and never reset to
		// visible.
		if (StringUtil.isNullOrEmpty(pojo.getMenus())) { // 餐单，如为空则不显示
			dinnerMenus.setVisibility(View.GONE);
		}
		String refType = pojo.getRefType();
		// A refType of "2" hides the table picture even when a URL is present. An empty URL hides
		// it for any type.
		if ("2".equals(refType) || StringUtil.isNullOrEmpty(pojo.getTablePicUrl())) { // 餐桌图
			dinnerTablePic.setVisibility(View.GONE);
		}
		// Only an exact count of 0 hides the seating section. Any other value keeps it.
		if (pojo.getExistsTables() == 0) { // 桌位信息
			tableUsers.setVisibility(View.GONE);
		}
		tv_name.setText(pojo.getName());
		// The current user's name is coloured wherever it occurs in the merged content.
		tv_content.setText(StringUtil.highLight(content, CommonUtil.getCurrentUser(ctx).getName(), ctx.getResources().getColor(R.color.huiwutong_color8)));
		String dateStr = pojo.getDateStr(); // 日期
		if (position > 0) { // 若是同一天的，不显示日期
			if(dateStr != null && dateStr.equals(getItem(position - 1).getDateStr())) {
				dateStr = "";
			}
		}
		if (StringUtil.isNotNullOrEmpty(dateStr)) {
			// dateStr is only ever blanked, never replaced, so whenever it is non-empty it equals
			// the pojo's own date.
			tv_date.setText(pojo.getDateStr());
			tv_date.setVisibility(View.VISIBLE);
		} else {
			tv_date.setVisibility(View.GONE);
		}
		// Listeners are attached even to sections hidden above. A GONE view cannot be tapped, so
		// those listeners never fire.
		initEvent(dinnerMenus, dinnerTablePic, tableUsers, pojo);
		return v;
	}

	/**
	 * 事件初始化
	 */
	private void initEvent(LinearLayout dinnerMenus, LinearLayout dinnerTablePic, LinearLayout tableUsers, final DinnerPlanDetailPojo pojo) {
		// Each anonymous listener captures this row's pojo, so a tap opens data for the row it
		// belongs to rather than the last one bound.
		dinnerMenus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the generic text screen with the menu text and the cookbook string as its
				// title.
				Intent intent = new Intent(ctx, TextContentActivity.class);
				Bundle bundle = TextContentActivity.makeIntentData(pojo.getMenus(), 
						ctx.getResources().getString(R.string.huiwutong_dinnerplanlist_cookbook));
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		dinnerTablePic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, DinnerTablePicActivity.class);
				// Passes refType along with the URL, so the picture screen receives the same type
				// that decided visibility above.
				Bundle bundle = DinnerTablePicActivity.makeIntentData(pojo.getTablePicUrl(), pojo.getRefType());
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
		tableUsers.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, DinnerTableListActivity.class);
				// Only the plan id is passed; the table list screen works from that id alone.
				Bundle bundle = DinnerTableListActivity.makeIntentData(pojo.getId());
				intent.putExtras(bundle);
				ctx.startActivity(intent);
			}
		});
	}
	
}
