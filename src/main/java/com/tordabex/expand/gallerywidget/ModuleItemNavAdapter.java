/*
 * Supplies one cell per ModulePojo for the main screen's module grid, each showing the module's
 * name and icon and tagged with the module. Built cells are kept in the static
 * AppMainActivity.moduleViews map keyed by module id. A module's view is therefore inflated and
 * filled only the first time any adapter asks for it, and is returned as is afterwards. Icons come
 * from a skin drawable named after the icon URL, else from Const.drawMap, else from a
 * GetPicAsyncTask fetch that stores its result in that map.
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

import com.tordabex.conference.guangxi.AppMainActivity;
import com.tordabex.conference.guangxi.R;
import com.tordabex.config.Const;
import com.tordabex.task.GetPicAsyncTask;
import com.tordabex.utils.SkinUtils;
import com.lanvadex.conference.pojo.ModulePojo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleItemNavAdapter extends BaseAdapter {

	private Activity ctx;

	private List<ModulePojo> list;
	private SkinUtils skin;
	private LayoutInflater inflater;
	
	private int viewBlurColor, viewFocusColor, blurModuleNameColor;
	
	private Map<Integer, View> moduleViews = null;

	public ModuleItemNavAdapter(Activity ctx, List<ModulePojo> list,
			SkinUtils skin) {
		this.ctx = ctx;
		this.list = list;
		this.skin = skin;
		moduleViews = new HashMap<Integer, View>();
		
		inflater = (LayoutInflater) this.ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewBlurColor = ctx.getResources().getColor(R.color.huiwutong_color_appmain_moremodules_iconpic_blur);
		viewFocusColor = ctx.getResources().getColor(R.color.huiwutong_color_appmain_moremodules_iconpic_focus);
		blurModuleNameColor = ctx.getResources().getColor(R.color.huiwutong_color_appmain_modulename);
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
		final ModulePojo module = list.get(position);
		View view;
		// The map is static and shared, so a cached view keeps the name, icon and tags it had when
		// built even if the module's data has since changed. The same View object is returned for
		// every position with that id.
		if(AppMainActivity.moduleViews.containsKey(module.getId())){
			view = AppMainActivity.moduleViews.get(module.getId());
		}else{
			view = inflater.inflate(R.layout.huiwutong_appmain_moduleitem, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
			TextView textView = (TextView) view.findViewById(R.id.name);
	
			textView.setText(module.getName());
			view.setTag(module);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			final String iconUrl = module.getIconUrl();
			// For example "x/y/news.png" gives "news", looked up as skin drawable "picnews". Without a
			// '.' after the last '/' there is no name, and the icon is fetched instead.
			String iconName = iconUrl.lastIndexOf(".") > iconUrl.lastIndexOf("/") ? iconUrl.substring(iconUrl.lastIndexOf("/") + 1, iconUrl.lastIndexOf(".")) : null;
			if(iconName != null){
				imageView.setImageResource(skin.getDrawableResourceId("pic" + iconName));
				// Only this branch sets visibility explicitly; the other branches leave the
				// layout's own setting.
				imageView.setVisibility(View.VISIBLE);
			}else{
				Drawable drawable = Const.drawMap.get(iconUrl);
				if(drawable != null){
					imageView.setImageDrawable(drawable);
				}else{
					new GetPicAsyncTask(imageView, iconUrl, ctx, false, false, false) {
						@Override
						public void successMethod() {
							super.successMethod();
							Const.drawMap.put(iconUrl, super.draw);
						}
					}.execute("2");
				}
			}
			
			// This tag is set only when the view is first built, so later calls return the view
			// with whatever value other code has put there since.
			view.setTag(R.id.huiwutong_tag_first, "0");	
			AppMainActivity.moduleViews.put(module.getId(), view);
		}
		
		
		return view;
	}
	 

}
