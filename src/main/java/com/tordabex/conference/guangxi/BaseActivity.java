/*
 * Base screen for the app's activities. onCreate hides the title bar, pushes the activity onto
 * ManageActivityUtils, registers an ExitListenerReceiver and reads the "moduleid" extra;
 * setContentView then wires a back button and a title from the "title" extra when the layout has
 * them. dispatchActivity turns a ModulePojo into an Intent by looking up its function id in
 * Const.functionActivitys, and it fills in the "title" and "moduleid" extras that the started
 * screen's onCreate and setContentView read back. The footer gallery builds module buttons that
 * route through dispatchActivity, and the remaining helpers cover progress dialogs, a no-network
 * alert, and network and service checks.
 */
package com.tordabex.conference.guangxi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordabex.config.Const;
import com.tordabex.expand.gallerywidget.FooterNavAdapter;
import com.tordabex.expand.gallerywidget.GalleryWidgetAdapterView;
import com.tordabex.receiver.ExitListenerReceiver;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.ManageActivityUtils;
import com.tordabex.utils.SkinUtils;
import com.tordabex.utils.StringUtil;
import com.lanvadex.conference.pojo.ConferencePojo;
import com.lanvadex.conference.pojo.ModulePojo;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends Activity {
	/**
	 * Created along with the activity and bound to it; subclasses use it to look up skinned
	 * drawables and text colours by name.
	 */
	protected SkinUtils skin = new SkinUtils(this);
	private ExitListenerReceiver exitre;
	/**
	 * Holds the module id as a string, taken from the int extra "moduleid" with a default of 0, so
	 * a screen started without that extra gets "0".
	 */
	protected String moduleid;
	
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before any content view is set, which is why it comes before anything a
        // subclass does after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        ManageActivityUtils.INSTANCE.push(this);
        // The receiver registered here is unregistered in onDestroy; exitre holds the one created
        // by the latest regListener call.
        regListener();
        moduleid = getIntent().getIntExtra("moduleid", 0)+"";
        CommonUtil.initImageLoader(BaseActivity.this);
    }
    
    public Resources getResources(){
    	return CommonUtil.getResources(this);
    }
    
    @Override
    public void setContentView(int layoutResID){
    	// Any exception from inflation or view lookup is printed and swallowed, so the activity
    	// keeps running even if the layout could not be set.
    	try {
			super.setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
			// The back button and title are optional, and layouts without R.id.back or R.id.title
			// just skip these steps. A subclass that later sets its own click listener on
			// R.id.back replaces this one.
			Button backBtn = (Button) findViewById(R.id.back);
			if (backBtn != null) {
				backBtn.setText(getResources().getString(R.string.huiwutong_back));
				backBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
			// The title comes from the "title" extra that dispatchActivity adds. A missing or
			// empty title leaves the layout's own text, and a title view that is not a TextView is
			// left alone.
			String titleStr = getIntent().getStringExtra("title");
			if (StringUtil.isNotNullOrEmpty(titleStr)) {
				View v = findViewById(R.id.title);
				if (v != null && v instanceof TextView) {
					((TextView) v).setText(titleStr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Takes the inflater from the Context that CommonUtil.getContext returns for the given one,
	 * rather than from the given context directly.
	 */
	public LayoutInflater gtInflater(Context context) {
		Context ctx = CommonUtil.getContext(context);
		return (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (exitre != null) {
			// Pairs with the registerReceiver call in regListener.
			unregisterReceiver(exitre);
		}

	}

	public void regListener() {
		exitre = new ExitListenerReceiver();
		IntentFilter intentfilter = new IntentFilter();
		// The action is the app's package name plus ".ExitListenerReceiver", so only broadcasts
		// carrying exactly that action reach the receiver.
		intentfilter.addAction(this.getPackageName() + "." + "ExitListenerReceiver");
        
		registerReceiver(exitre, intentfilter);
	}
	
	protected View createFooterNavGalleryView(final Activity activity, SkinUtils skin){
        LinearLayout indexLayout = null;
        indexLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                activity.finish();
            }
        });
        // Screen density converts the 50-unit item height to pixels. At density 1.5, Math.round(50
        // * 1.5) gives a 75 px gallery height with full parent width.
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        final GalleryWidgetAdapterView galleryView = new GalleryWidgetAdapterView(activity);
        // Restores the scroll offset saved by the last item click. Const.galleryWidgetLeftOffset
        // is static, so every screen that builds this gallery shares the value.
        galleryView.setLeftOffset(Const.galleryWidgetLeftOffset);
        int itemHeight = 50;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
        		Integer.valueOf(Math.round(itemHeight * metrics.density) +""));
        galleryView.setLayoutParams(layoutParams);
        
     		
		// Copies the modules into a new list for the adapter, calling CommonUtil.getModules once
		// for the size and again for each element.
		List<ModulePojo> modules = new ArrayList<ModulePojo>();
		for (int i = 0, len = CommonUtil.getModules(this).size(); i < len; i++) {
		     modules.add(CommonUtil.getModules(this).get(i));
		 }

		FooterNavAdapter adapter = new FooterNavAdapter(activity, modules, skin);
		
		galleryView.setAdapter(adapter);
        galleryView.setOnGalleryItemClickListener(new GalleryWidgetAdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int index, long ponstion) {
				System.out.println("adapterview at " + index + " has been clicked. leftOffset :" + galleryView.getLeftOffset());
	            // Saves the gallery's current offset before navigating, so the next footer gallery
	            // built here starts at the same position.
	            Const.galleryWidgetLeftOffset = galleryView.getLeftOffset();
	            // Only item views tagged with a ModulePojo trigger navigation. The current
	            // activity finishes only when dispatchActivity actually started a screen.
	            Object tag = view.getTag();
	            if (tag != null 
	            		&& tag instanceof ModulePojo 
	            		) {
	                if(dispatchActivity((ModulePojo)tag, activity)){
	                	activity.finish();
	                }
	            }
			}
        	
        });
        return galleryView;
	}
	
	@Override
	public void startActivity(Intent intent) {
		
		super.startActivity(intent);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and handed to ManageActivityUtils.popup instead of the default
		// handling; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ManageActivityUtils.INSTANCE.popup(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * 模块分发
	 */
	protected boolean dispatchActivity(ModulePojo module, Activity activity){
		// Returns true only when Const.functionActivitys maps the module's function id to a class
		// and the checks for that id allow the start. The footer gallery finishes the current
		// activity when this returns true.
		boolean result = false;
		String moduleName = module.getName();
        int funid = module.getFunctionid();
        
        Intent intent = new Intent();
        Class<?> cls = Const.functionActivitys.get(funid);
        if(cls != null){
            boolean dostart = true;
        	intent.setClass(activity, cls);
            Bundle bundle = new Bundle();
            bundle.putString("title", moduleName);
            bundle.putInt("moduleid", module.getId());
            intent.putExtras(bundle);
            // Function ids 0, 1 and 11 add web page extras built from the module URL, and 23 adds
            // map extras. Id 10 depends on the conference's sign-in type. Any other id starts the
            // mapped class with just the title and module id.
            switch (funid) {
            case 0:
            case 1:
            case 11:
            	intent.putExtras(WebActivity.makeIntentData(module.getUrl(), moduleName, funid));
            	break;
			case 23:
				dostart = makeMeetingPointData(activity, intent);
				break;
            case 10:
            	ConferencePojo pojo = CommonUtil.getCurrentConference(BaseActivity.this);
				String signinType = pojo.getSigninType();
				String signinCode = pojo.getSigninCode();
				// Sign-in type "1" needs the conference coordinates and opens like the map case.
				// Type "2" starts only when a sign-in code is set, and otherwise shows a toast.
				// Any other type, including null, starts nothing.
				if ("1".equals(signinType)) {
					dostart = makeMeetingPointData(activity, intent);
				} else {
					if ("2".equals(signinType)) {
						if (StringUtil.isEmpty(signinCode)) {
							dostart = false;
							Toast.makeText(activity,
									"未设置签到码,无法继续操作！", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						dostart = false;
					}
				}
				break;
			default:
			
				break;
			}
            if(dostart){
        		activity.startActivity(intent);
                result = true;
            }
        }
        	return result;
	}
	
	private boolean makeMeetingPointData(Activity activity, Intent intent){
		boolean result = false;
		// Accepts only text with exactly two comma-separated numeric parts. On any failure it
		// returns false, so dispatchActivity starts nothing; only the blank or comma-less case
		// shows a toast.
		String latAndLng = CommonUtil.getCurrentConference(BaseActivity.this).getLatAndLng();
		if (latAndLng == null || latAndLng.trim().length() == 0 || !latAndLng.contains(",")) {
			Toast.makeText(activity, activity.getResources().getString(R.string.huiwutong_openmap_faile), Toast.LENGTH_SHORT)
			.show();
			return result;
		}
		String[] vs = latAndLng.split(",");
		if(vs.length != 2){
			return result;
		}
		Double lat;
		Double lng;
		try {
			// The first part is read as longitude and the second as latitude, so "10.5,20.25"
			// gives lng 10.5 and lat 20.25.
			lat = Double.parseDouble(vs[1]);
			lng = Double.parseDouble(vs[0]);
		}catch (Exception e) {
			return result;
		}
		// The marker name is left empty; the address comes from the current conference.
		String name = "";
		String address = CommonUtil.getCurrentConference(BaseActivity.this).getAddress();
		intent.putExtras(MeetingRoomMapByZoom.makeIntentData(lat, lng, name, address));
		result = true;
		return result;
	}

	public boolean serviceIsRunning(String clsName) {
		// Looks at no more than 30 running services and compares each service's class name exactly
		// with clsName, so the caller must pass the fully qualified class name.
		boolean result = false;
		ActivityManager manager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		ArrayList<ActivityManager.RunningServiceInfo> srs = (ArrayList<ActivityManager.RunningServiceInfo>) manager
				.getRunningServices(30);
		for (int i = 0; i < srs.size(); i++) {
			if (srs.get(i).service.getClassName().toString().equals(clsName)) {
				result = true;
				break;
			}
		}
		return result;
	}
	
	public ProgressDialog openProgressDialog(Runnable runnable, String msg){
		// Shows a spinner, then runs the runnable on a new thread. Nothing here dismisses the
		// dialog: the caller passes the returned dialog to closeProgressDialog when the work is
		// done, and the runnable must not touch views directly because it runs off the UI thread.
		ProgressDialog progressDialog = new ProgressDialog(BaseActivity.this);
		progressDialog.setMessage(msg);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		Thread t = new Thread(runnable);
		t.start();
		return progressDialog;
	}
	public void closeProgressDialog(ProgressDialog progressDialog){
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		
	}
	
	public void showNotIntent(Context context,final boolean isFinish) {
		// Shows a fixed no-network alert in the given context's window. With isFinish set, the OK
		// button gets a listener that dismisses the dialog; otherwise it has no listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("当前无网络");
		builder.setMessage("请进入系统的\"设置\"开启移动网络或定位服务");
		if (isFinish) {
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
		} else {
			builder.setPositiveButton("确定", null);
		}
		
		builder.show();
	}
	
	public boolean isNetEnabled() {
	    ConnectivityManager connManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // True only when there is an active network and it reports connected; no active network
	    // counts as offline.
	    return connManager.getActiveNetworkInfo()!=null?connManager.getActiveNetworkInfo().isConnected() :false;
	}
}
