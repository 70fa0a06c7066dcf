/*
 * Feeds agenda rows to a list view, building each row from one pojo's detail, labelled content,
 * start time and date. Decoration images mark the first and last rows. A date header appears only
 * where a row's date differs from the row before it, so consecutive rows on the same day show the
 * date once.
 */
package com.tordabex.conference.guangxi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.conference.guangxi.R;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.AgendaDetailPojo;

import java.util.List;

public class AgendaDetailAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	/**
	 * Held by reference, not copied. getCount and getItem read it on every call.
	 */
	private List<AgendaDetailPojo> agendaList;

	public AgendaDetailAdapter(Context context, List<AgendaDetailPojo> agendaList) {
		super();
		this.context = context;
		this.agendaList = agendaList;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return agendaList.size();
	}

	@Override
	public AgendaDetailPojo getItem(int position) {
		return agendaList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if earlier items are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.huiwutong_agendalist_item, null);
		AgendaDetailPojo agenda = getItem(position);
		TextView tv_detail = (TextView) v.findViewById(R.id.detail);
		TextView tv_content = (TextView) v.findViewById(R.id.content);
		TextView tv_starttime = (TextView) v.findViewById(R.id.starttime);
		TextView tv_date = (TextView) v.findViewById(R.id.date);
		ImageView img_itemtop = (ImageView) v.findViewById(R.id.img_itemtop);
		ImageView img_itembottom = (ImageView) v.findViewById(R.id.img_itembottom);
		// The top image shows only on row 0 and the bottom image only on the last row. A one-item
		// list shows both.
		img_itemtop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		img_itembottom.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.GONE);
		String detail = StringUtil.replaceLineSeparator(agenda.getDetail());
		// Falls back to an empty string when the pojo has no time string, leaving the start-time
		// field blank.
		String starttime = "";
		if (StringUtil.isNotNullOrEmpty(agenda.getTimeStr())) {
			starttime = agenda.getTimeStr();
		}
		tv_detail.setText(detail);
		tv_content.setText(StringUtil.replaceLineSeparator("会议内容：" + agenda.getContent()));
		tv_starttime.setText(starttime);
		String dateStr = agenda.getDateStr(); // 日期
		// Compares with the previous row's date. For example, rows dated A, A, B show a date on
		// rows 0 and 2 only.
		if (position > 0) { // 若是同一天的，不显示日期
			if(dateStr != null && dateStr.equals(getItem(position - 1).getDateStr())) {
				dateStr = "";
			}
		}
		// GONE rather than INVISIBLE, so a row without a date header takes no space for it.
		if (StringUtil.isNotNullOrEmpty(dateStr)) {
			tv_date.setText(dateStr);
			tv_date.setVisibility(View.VISIBLE);
		} else {
			tv_date.setVisibility(View.GONE);
		}
		return v;
	}

}
