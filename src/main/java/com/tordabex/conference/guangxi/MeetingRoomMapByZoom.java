/*
 * Shows a Baidu map with the user's live position and plans a walking or driving route from there
 * to a meeting place passed in the launching Intent. onCreate initialises the SDK, finds the views
 * and registers a receiver for SDK key and network error broadcasts. It then reads the
 * destination, sets up route search and starts a location client that reports about once a second.
 * Each location fix updates start_lat/start_lng; the first fix builds both LatLng points and
 * starts a search, and the options menu can run it again in either mode. Results are drawn by one
 * overlay per mode, and onDestroy tears these pieces down.
 */
package com.tordabex.conference.guangxi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordabex.integrate.androidutil.ui.ToastUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * 放大可以查看
 * 
 * 
 */
public class MeetingRoomMapByZoom extends Activity {
	public Button back;
	public BaiduMap mBaiduMap;
	public LocationClient mLocClient;
	public BitmapDescriptor mCurrentMarker;
	public MapView mMapView = null;
	public TextView title = null;
	public int init_map_type = 0;// ==1:key 验证出错 ==2:网络出错
	private int routeType = 2;//默认为驾车
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * -1 marks a start coordinate not yet received; the end pair is read from the Intent in
	 * initData and tested against 0 instead, since Bundle.getDouble yields 0.0 for a missing key.
	 */
	public double start_lat = -1, start_lng = -1, end_lat = -1, end_lng = -1;
	/**
	 * Cleared on the first location fix, which recentres the map once; later fixes leave the
	 * camera alone.
	 */
	public boolean isFirstLoc = true;
	/**
	 * Set once the first location fix has started a route search, so later fixes only move the
	 * location marker and do not search again.
	 */
	public boolean isOverlay = false;
	/**
	 * Refers to this activity; the toasts in the inner classes and listeners use it as their
	 * context.
	 */
	public MeetingRoomMapByZoom instance = null;
	public RoutePlanSearch mSearch;
	/**
	 * Built by initLatLng from the raw coordinates; drawRoute searches only when both are
	 * non-null.
	 */
	public LatLng start_latlng,end_latlng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		// 注意该方法要再setContentView方法之前实现
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.huiwutong_meetingroommap);
		this.instance = this;
		// initView must run before initData, which writes to title and reads mMapView.
		initView();
		initMap();
		initData();
	}

	/**
	 * 方法描述：findViewById
	 * 
	 */
	public void initView() {
		title = (TextView) findViewById(R.id.title);
		mMapView = (MapView) findViewById(R.id.bmapView);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MeetingRoomMapByZoom.this.onBackPressed();
			}
		});
	}

	/**
	 * 方法描述：initData
	 * 
	 */
	public void initData() {
		// getExtras() returns null when the Intent carries no extras, so callers must supply lat
		// and lng; a missing key inside the bundle reads as 0.0.
		Bundle bundle = this.getIntent().getExtras();
		end_lat = bundle.getDouble("lat");
		end_lng = bundle.getDouble("lng");
		title.setText(this.getIntent().getStringExtra("title"));
		mBaiduMap = mMapView.getMap();
		// The result listener is attached here, before any search can be issued from a location
		// fix or a menu click.
		mSearch = RoutePlanSearch.newInstance();
	    mSearch.setOnGetRoutePlanResultListener(listener);
		mBaiduMap.setMyLocationEnabled(true);		
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// Only the zoom is set here; the centre moves to the user on the first location fix.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(16f).build()));
		// 定位初始化
		mLocClient = new LocationClient(this);// 定位SDK各接口之前构建LocationClient
		// Registered before start() so the first fix reaches myListener.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	/**
	 * 方法描述：initMap
	 * 
	 */
	public void initMap() {
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// These two actions are what SDKReceiver turns into init_map_type 1 and 2.
		iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
		iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		initCreateOptionMenu(menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 方法描述：initCreateOptionMenu
	 * @param menu
	 */
	private void initCreateOptionMenu(Menu menu) {
		// Item ids 1 and 2 equal the routeType codes that drawRoute tests.
		MenuItem menu_buxing = menu.add(0, 1, 0, "步行");
		MenuItem menu_jiache = menu.add(0, 2, 0, "驾车");
		menu_buxing.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The mode is kept in routeType so a first location fix arriving after this click
				// searches in the same mode; initLatLng is re-run so the search starts from the
				// latest fix.
				routeType = 1;
				initLatLng();
				drawRoute(routeType);
				return true;
			}
		});
		menu_jiache.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				routeType = 2;
				initLatLng();
				drawRoute(routeType);
				return true;
			}
		});
	}
	
	/**
	 * 方法描述：drawRoute
	 * @param routeType
	 */
	public void drawRoute(int routeType){
		 // With either point missing nothing is searched, leaving only the toast from initLatLng;
		 // results arrive later in listener.
		 if(mSearch!=null&&start_latlng!=null&&end_latlng!=null){
			 PlanNode stNode = PlanNode.withLocation(start_latlng);
			 PlanNode enNode = PlanNode.withLocation(end_latlng); 
			  // Any routeType other than 1 or 2 issues no search.
			  if(routeType==1){//步行
				  mSearch.walkingSearch((new WalkingRoutePlanOption())
						    .from(stNode)
						    .to(enNode));  
			  }
			  else if(routeType==2){//驾车
				  mSearch.drivingSearch((new DrivingRoutePlanOption())
						    .from(stNode)
						    .to(enNode));  
			  }
		 }
	}
	
	/**
	 * 方法描述：initLatLng
	 */
	public void initLatLng(){
		// On failure any earlier start_latlng is kept and only a toast is shown.
		if(start_lat!=-1&&start_lng!=-1){
			 start_latlng = new LatLng(start_lat,start_lng);
		}
		else{
			ToastUtil.show(instance, "当前经纬度获取失败!");
		}
		// Example: extras lat 22.8 and lng 108.3 give end_latlng (22.8, 108.3); without those
		// extras both read 0.0 and the toast shows instead.
		if(end_lat!=0&&end_lng!=0){
			 end_latlng = new LatLng(end_lat,end_lng);
		}
		else{
			ToastUtil.show(instance, "会议地点纬度获取失败!");
		}
		
	}
	
	/**
	 * 路径规划结果监听
	 */
	OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {

		// Each overlay is created on the first successful result of its mode and reused
		// afterwards, so at most one exists per mode.
		DrivingRouteOverlay drivingRouteOverlay = null;
		WalkingRouteOverlay walkingRouteOverlay = null;
		
		public void onGetWalkingRouteResult(WalkingRouteResult result) {
			// A null result or any code other than NO_ERROR ends here with a toast.
			if (result == null||result.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastUtil.show(instance, "抱歉，未找到结果");
				return;
			}
		    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
		        //起点或终点有歧义，需要选择具体的城市列表或地址列表
		    }
		    else if (result.error == SearchResult.ERRORNO.NO_ERROR){
		    	if(walkingRouteOverlay==null){
		    		walkingRouteOverlay = new WalkingRouteOverlay(mBaiduMap);
		    	}
		    	// Only one route is shown: the driving one goes.
		    	if(drivingRouteOverlay!=null){
		    		drivingRouteOverlay.removeFromMap();
		    	}
		        // The overlay becomes the map's marker click handler, replacing the one set by the
		        // other mode.
		        mBaiduMap.setOnMarkerClickListener(walkingRouteOverlay);   
		        // Only the first route line of the result is drawn.
		        walkingRouteOverlay.setData(result.getRouteLines().get(0));//确定路线   
		        walkingRouteOverlay.addToMap();   
		        // Fits the camera to the drawn route, overriding the earlier centring on the user.
		        walkingRouteOverlay.zoomToSpan();
		    }
		}

		public void onGetTransitRouteResult(TransitRouteResult result) {

		}

		public void onGetDrivingRouteResult(DrivingRouteResult result) {
			// Mirrors the walking handler: failure shows a toast, success swaps in the driving
			// overlay.
			if (result == null||result.error != SearchResult.ERRORNO.NO_ERROR) {
				ToastUtil.show(instance, "抱歉，未找到结果");
				return;
			}
		    if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR){
		        //起点或终点有歧义，需要选择具体的城市列表或地址列表
		    }
		    else if (result.error == SearchResult.ERRORNO.NO_ERROR){
		    	if(drivingRouteOverlay==null){
		    		drivingRouteOverlay = new DrivingRouteOverlay(mBaiduMap);		    		
		    	}
		    	// Removes the walking route so only the driving one stays visible.
		    	if(walkingRouteOverlay!=null){
		    		walkingRouteOverlay.removeFromMap();
		    	}
		        mBaiduMap.setOnMarkerClickListener(drivingRouteOverlay);   
		        drivingRouteOverlay.setData(result.getRouteLines().get(0));      
		        drivingRouteOverlay.addToMap();   
		        drivingRouteOverlay.zoomToSpan();
		    }
		}
	};

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// Every fix, about once a second given the 1000 ms scan span, overwrites the start
			// coordinates that initLatLng later reads.
			start_lat = location.getLatitude();
			start_lng = location.getLongitude();
			// --------更新当前位置-----
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// // 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(start_lat).longitude(start_lng)
					.build();
			// Moves the location-layer marker enabled in initData.
			mBaiduMap.setMyLocationData(locData);
			// On the first fix only, the route is built and searched with the current routeType,
			// which is driving unless a menu item was chosen earlier.
			if(isOverlay==false){
				isOverlay = true;
				initLatLng();
				drawRoute(routeType);
			}
			// ----------------------
			if (isFirstLoc) {
				isFirstLoc = false;
				start_lat = location.getLatitude();
				start_lng = location.getLongitude();
				LatLng ll = new LatLng(start_lat, start_lng);
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				// Recentres the map on the first fix only.
				mBaiduMap.animateMapStatus(u);
				if(isOverlay==false){
					isOverlay = true;
					initLatLng();
					drawRoute(routeType);
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	private SDKReceiver mReceiver;

	/**
	 * Receives only the two actions registered in initMap, records which failed in init_map_type
	 * and shows a toast.
	 */
	class SDKReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
				init_map_type = 1;
				ToastUtil
						.show(instance,
								"key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
				ToastUtil.show(instance, "k网络出错");
				init_map_type = 2;
			}
		}
	}

	@Override
	protected void onPause() {
		// Forwards the activity's pause and resume to the MapView, as the map view expects.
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
		// 停止定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// The map view is destroyed after location updates stop, so no further fixes are drawn
		// onto it.
		mMapView.onDestroy();
		mSearch.destroy();
		// Nulling the field makes any location callback still in flight return early in
		// onReceiveLocation.
		mMapView = null;
		// 注销 SDK 广播监听者
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	/**
	 * Builds extras whose lat and lng keys initData reads; name and address are stored alongside.
	 * A null Double argument throws on unboxing.
	 */
	public static Bundle makeIntentData(Double lat, Double lng, String name,
			String address) {
		Bundle bundle = new Bundle();
		bundle.putDouble("lat", lat);
		bundle.putDouble("lng", lng);
		bundle.putString("name", name);
		bundle.putString("address", address);
		return bundle;
	}

}
