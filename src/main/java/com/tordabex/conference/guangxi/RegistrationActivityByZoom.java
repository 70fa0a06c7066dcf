/*
 * Signs the current user in to a conference module from their device location, shown on a Baidu
 * map. onCreate starts the map SDK, binds the views, registers a receiver for SDK key and network
 * errors, then reads the module from the launching intent and starts a location client. Each
 * location fix updates the shared currentLat and currentLng fields. Tapping the location layout
 * runs RegistrationTask, which calls the sign-in URL and sets flag when the server replies with
 * code "0". Both the result dialog and the back key read flag to return RESULT_OK with the
 * signed-in extra.
 */
package com.tordabex.conference.guangxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.tordabex.net.HttpConnectPro;
import com.tordabex.utils.CommonUtil;
import com.tordabex.utils.IntentUtils;
import com.tordabex.utils.JsonToPojoUtils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lanvadex.conference.pojo.MessageInfo;
import com.lanvadex.conference.pojo.SigninModulePojo;
import com.lanvadex.conference.pojo.Urls;

import org.json.JSONObject;

public class RegistrationActivityByZoom extends Activity implements View.OnClickListener {
	public Button back;
	public MapView mMapView;
	public BaiduMap mBaiduMap;
	public LocationClient mLocClient;
	public LinearLayout locationLayout=null;
	public SigninModulePojo signinModulePojo=null;
	public String signinmoduleid=null;
	
	/**
	 * Chooses the request RegistrationTask builds: true uses the QR check-in URL with qrcode,
	 * false uses the location sign URL with the coordinates.
	 */
	public boolean isTowCode=false;
	/**
	 * -1 means no fix has arrived yet; onClick refuses to submit while either coordinate still
	 * holds it.
	 */
	public double currentLat=-1;
	public double currentLng=-1;
	/**
	 * Only the first fix recentres the map; later fixes move the marker without panning the view.
	 */
	public boolean isFirstLoc = true;
	private SDKReceiver mReceiver;
	public BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Stays 0 unless SDKReceiver sees an error: 1 for a failed key check, 2 for a network error.
	 */
	public int init_map_type=0;
	/**
	 * Set in onCreate before initView, because initView registers it as the click listener; if the
	 * order were swapped, both listeners would be null.
	 */
	public RegistrationActivityByZoom instance=null;
	/**
	 * True once the server has accepted the sign-in; onKeyDown and the result dialog both read it
	 * to decide whether to report success.
	 */
	public boolean flag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialised before setContentView, because the layout inflates a
		// MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.huiwutong_registration);
		instance = this;
		initView();
		initMap();
		initData();
	}
	public void initMap(){
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
		iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR);
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
	}
	
	public void initData() {
		// The caller must put "signinModulePojo" in the intent; if it is missing, getId below
		// throws and the activity fails to start.
		signinModulePojo=getIntent().getParcelableExtra("signinModulePojo");
		signinmoduleid=signinModulePojo.getId();
		mBaiduMap = mMapView.getMap();
		// 定位的类型，这里使用的是普通模式 Normal （另有跟随模式 Follow ，罗盘模式 Compass）
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.huiwutong_iconmarka);
        mBaiduMap
                .setMyLocationConfigeration(new MyLocationConfiguration( mCurrentMode, true, mCurrentMarker));
        // Starts at zoom level 16 (street level) before any fix; the first fix only changes the
        // centre, not the zoom.
        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()); 
		mBaiduMap.setMapStatus(msu);
		// 定位代码
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开 gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A 1000 ms span asks for a fix about once per second, and each fix reaches
		// MyLocationListenner.onReceiveLocation.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	private void initView() {
		back = (Button) findViewById(R.id.back);
		mMapView = (MapView) findViewById(R.id.bmapView);
		locationLayout= (LinearLayout) findViewById(R.id.locationLayout);
		
		locationLayout.setOnClickListener(instance);
		back.setOnClickListener(instance);
	}
	
	
	@Override
	public void onClick(View v) {
		if(v==locationLayout){
			if(currentLat!=-1&&currentLng!=-1){
				// qrcode is null because the location branch of doInBackground does not use it;
				// the doubles become strings, for example 22.8 becomes "22.8".
				new RegistrationTask(null,String.valueOf(currentLat),String.valueOf(currentLng)).execute("");
			}else{
				ToastUtil.show(instance, "暂未获取到您所处位置的经纬度信息！");
			}
		}else if(v==back){
			// The on-screen back button goes through onKeyDown, so it reports the sign-in result
			// the same way as the hardware key.
			onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so every key event is consumed, including keys other than
		// back.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if(flag){
				Intent intent=new Intent();
				intent.putExtra("isSignined", SigninModulePojo.signin_ok);
				setResult(Activity.RESULT_OK, intent);
			}
			instance.finish();
		}
		return true;
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Setting the map view to null lets the guard in onReceiveLocation drop any fix delivered
		// after destruction.
		mMapView = null;
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * 定位 SDK 监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Every fix overwrites the shared coordinates, so a tap always submits the latest
			// position.
			currentLat=location.getLatitude();
			currentLng=location.getLongitude();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针 0-360
					.direction(0)
					.latitude(currentLat)
					.longitude(currentLng)
					.build();
			mBaiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				currentLat=location.getLatitude();
				currentLng=location.getLongitude();
				// Pans the map with animation to centre on the first fix.
				LatLng ll = new LatLng(currentLat,currentLng);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	
	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			// The same receiver handles both registered actions, and the action string selects the
			// message and the error type.
			if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
				init_map_type=1;
				ToastUtil.show(instance, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s
					.equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)) {
				ToastUtil.show(instance, "k网络出错");
				init_map_type=2;
			}
		}
	}
	class RegistrationTask extends AsyncTask<String, Integer, String>{
		private String qrcode;
		private String lat;
		private String lng;
		private ProgressDialog progressDialog;
		public RegistrationTask(String qrcode, String lat, String lng){
			this.qrcode=qrcode;
			this.lat=lat;
			this.lng=lng;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog=IntentUtils.showProgressDialog(instance);
		}
		@Override
		protected String doInBackground(String... params) {
			String message="";
			try {
				String url="";
				// The else-if tests the opposite of the if, so exactly one URL is built.
				if(isTowCode){
					url=Urls.docheckin(CommonUtil.getCurrentConference(instance).getId(), CommonUtil.getCurrentUser(instance).getLoginid(), qrcode,signinmoduleid);
				}else if(!isTowCode){
					// Arguments are positional; blank strings fill the fields this screen does not
					// supply, and only the user, coordinates, conference and module are set.
					url=Urls.addSign(CommonUtil.getCurrentUser(instance).getId()+"", "", "", lat, lng, "", 
							CommonUtil.getCurrentConference(instance).getId()+"", "", "", "", signinmoduleid);
				}
				// The response must contain a top-level "messageInfo" object; a network failure or
				// missing key throws and falls into the generic failure message below.
				JSONObject jsonobj=HttpConnectPro.getHttpJsonObject(url).getJSONObject("messageInfo");
				MessageInfo messageInfo=JsonToPojoUtils.convertToMessageInfoPojo(jsonobj);
				Log.d("shanhy", messageInfo.getCode()+":"+messageInfo.getMessage());
				// Code "0" means success and shows a local success string; any other code shows
				// the server's own message. flag is written here on the background thread and read
				// later on the UI thread.
				if("0".equals(messageInfo.getCode())){
					flag=true;
					message=getResources().getString(R.string.huiwutong_registration_signed_success);
				}else {
					flag=false;
					message=messageInfo.getMessage();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On an exception flag keeps its previous value, so an earlier success is still
				// reported when leaving the screen.
				message=getResources().getString(R.string.huiwutong_sigindefeat);
			}
			return message;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			IntentUtils.dismissProgressDialog(progressDialog);
			// On confirm, a success returns RESULT_OK and closes the screen; a failure only closes
			// the dialog so the user can try again.
			IntentUtils.showDialog(instance, result, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(flag){
								Intent intent=new Intent();
								intent.putExtra("isSignined", SigninModulePojo.signin_ok);
								setResult(Activity.RESULT_OK, intent);
								dialog.dismiss();
								instance.finish();//点击确定按钮执行返回操作
							}else {
								dialog.dismiss();
							}
						}
					});
		}
	}
	
}
