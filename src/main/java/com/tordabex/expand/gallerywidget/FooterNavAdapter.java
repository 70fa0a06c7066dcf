/*
 * Builds the footer navigation cells, one per ModulePojo in the list, each showing the module's
 * name and icon with the module set as the view's tag. getView picks the icon source in this
 * order: a skin drawable named from the icon URL, then a drawable cached in Const.drawMap, then a
 * GetPicAsyncTask fetch that fills that cache on success. The cell whose module id matches the
 * hosting activity's "moduleid" intent extra is drawn as focused and selected.
 */
package com.tordabex.expand.gallerywidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordabex.conference.guangxi.R;
import com.tordabex.config.Const;
import com.tordabex.task.GetPicAsyncTask;
import com.tordabex.utils.SkinUtils;
import com.lanvadex.conference.pojo.ModulePojo;

import java.util.List;

public class FooterNavAdapter extends BaseAdapter {

	private Activity ctx;

	private SkinUtils skin;
	private List<ModulePojo> list;

	private LayoutInflater inflater;
	public FooterNavAdapter(Activity ctx, List<ModulePojo> list,
			SkinUtils skin) {
		this.ctx = ctx;
		this.list = list;
		this.skin = skin;
		inflater = (LayoutInflater) this.ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ModulePojo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call builds a new row and no earlier highlight or
		// icon carries over from a recycled view.
		View view = inflater.inflate(R.layout.huiwutong_footer_nav_item, null);
		final ModulePojo module = list.get(position);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		TextView textView = (TextView) view.findViewById(R.id.name);

		textView.setText(module.getName());
		view.setTag(module);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		final String iconUrl = module.getIconUrl();
		// For example "a/b/home.png" gives "home", looked up as skin drawable "pichome". Without a
		// '.' after the last '/' there is no name, and the icon is fetched instead.
		String iconName = iconUrl.lastIndexOf(".") > iconUrl.lastIndexOf("/") ? iconUrl.substring(iconUrl.lastIndexOf("/") + 1, iconUrl.lastIndexOf(".")) : null;
		if(iconName != null){
			imageView.setImageResource(skin.getDrawableResourceId("pic" + iconName));
		}else{
			Drawable drawable = Const.drawMap.get(iconUrl);
			if(drawable != null){
				imageView.setImageDrawable(drawable);
			}else{
				new GetPicAsyncTask(imageView, iconUrl, ctx, false, false, false) {
					@Override
					public void successMethod() {
						super.successMethod();
						// Caching the result under the URL lets later rows with the same icon skip
						// the fetch.
						Const.drawMap.put(iconUrl, super.draw);
					}
				}.execute("2");
			}
			
		}
		// With no such extra the default -1 is compared, so no cell is highlighted unless a module
		// has id -1.
		if(module.getId() == ctx.getIntent().getIntExtra("moduleid", -1)){
			view.setBackgroundResource(R.drawable.huiwutong_footernav_item_focused);
			view.setFocusable(true);
			view.setSelected(true);
		
		}
		
		
		return view;
	}
	 

}
