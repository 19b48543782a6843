/*
 * Lets the user pick a place on an AMap map and returns it to the caller. On create it starts
 * location updates and shows a progress dialog. The first fix recentres the camera, records
 * province plus city as district and stops updates. Each map tap stores the point and looks up its
 * address on a worker thread. Back on the main thread it replaces the single marker and, through
 * the handler, shows the place name as a toast and as the title. The confirm button returns that
 * name, the point and district as string extras, and without a tapped point it only warns.
 */
package com.welvatro.hm_ahs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.welvatro.hm_FrameWork.dialog.HemaProgressDialog;
import com.welvatro.hm_ahs.R;

import java.util.List;

import xtom.frame.util.XtomToastUtil;

public class MapLoacationActivity extends FragmentActivity implements LocationSource,
		AMapLocationListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter {
	// 地图
	private AMap aMap;

	// 定位相关
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;

	// 标示地点相关
	private LatLng latlng;
	private Marker marker;
	private String data;// 显示的地图数据
	private String district;// 城市
	private TextView titleText;
	private Button titleRight, titleLeft;
	private Geocoder coder;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			XtomToastUtil.showLongToast(MapLoacationActivity.this, data);
			titleText.setText(data);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maplocation);
		findView();
		setListener();
		// aMap is assigned in findView, so findView must run before setUpMap or aMap is null here.
		setUpMap();
		// activate also calls startLocationUpdates, and its null check makes both calls share one
		// manager while one is held.
		startLocationUpdates();
		coder = new Geocoder(this);
		showProgressDialog("正在定位您的位置");
	}

	private void showSize(LatLng latLng) {
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Any width of 480 or more gives zoom 18, so 1080 and 720 get 18 too; a 320-pixel-wide
		// screen gets 17.
		if (width >= 1080) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
		} else if (width >= 720) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
		} else if (width >= 480) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
		} else {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
		}

	}

	private void startLocationUpdates() {
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(MapLoacationActivity.this);
		}
		// Uses the provider "lbs", with at most one update every 5000 ms and only after 10 m of
		// movement; updates arrive in onLocationChanged(AMapLocation).
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 5000, 10, this);// 5秒内除非移动超过10米,否则不更新
	}

	private void setUpMap() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.setOnMapClickListener(this);// 设置点击地图事件监听器
		aMap.setLocationSource(this);// 设置定位资源
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
		// mListener stays null until activate runs, and onLocationChanged forwards fixes and sets
		// district only while mListener is set.
		aMap.setMyLocationEnabled(true);// 是否可触发定位并显示定位层
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 关闭时停止定位，定位管理不再持有本页
		deactivate();
		super.onDestroy();
	}

	protected void findView() {
		titleText = (TextView) findViewById(R.id.text_title);
		titleLeft = (Button) findViewById(R.id.btn_title_left);
		titleRight = (Button) findViewById(R.id.button_title_right);
		aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.map)).getMap();
	}

	protected void setListener() {
		titleText.setText("地图定位");
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleRight.setText("确定");
		titleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				right_finish();
			}
		});

	}

	// 返回选中的地点信息
	private void right_finish() {
		// latlng is set only by onMapClick, so the user's own position never counts as a choice.
		// data may still be null if the address lookup has not finished or failed, and backdata is
		// then null.
		if (latlng == null) {
			XtomToastUtil.showLongToast(MapLoacationActivity.this, "请点击地图选择地点!");
		} else {
			Intent it = new Intent();
			it.putExtra("backdata", data);
			// Coordinates travel as strings, for example 116.397 becomes "116.397".
			it.putExtra("lng", String.valueOf(latlng.longitude));
			it.putExtra("lat", String.valueOf(latlng.latitude));
			it.putExtra("district", district);
			setResult(RESULT_OK, it);
			finish();
		}

	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (mListener != null && aLocation != null) {
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
			district = aLocation.getProvince() + aLocation.getCity();
			// Stops updates and clears mListener after the first fix that has a listener, so
			// district keeps that first value.
			deactivate();
		}
		// The camera recenters on every fix, and the dialog closes on every callback, even one
		// without a location.
		if (aLocation != null) {
			LatLng latLng = new LatLng(aLocation.getLatitude(),
					aLocation.getLongitude());
			showSize(latLng);
		}
		cancelProgressDialog();
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// 启动定位
		startLocationUpdates();
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// With mListener cleared, a late callback cannot forward a fix. The manager is destroyed
		// and dropped, so the next startLocationUpdates creates a new one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	/**
	 * 点击地图事件回调方法
	 */
	@Override
	public void onMapClick(LatLng latlng) {
		// The point is stored at once, so confirm can return it even before its address arrives.
		this.latlng = latlng;
		getAddress(latlng.latitude, latlng.longitude);
	}

	public void getAddress(final double mlat, final double mLon) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				List<Address> address;
				try {
					// Runs off the main thread; the second entry of the result is taken and its
					// first Address is used. Only AMapException is caught, which leaves marker,
					// data and title as they were.
					address = coder.getFromLocation(mlat,
							mLon, 3, 3, 3, 500).get(1);
					if (address != null && address.size() > 0) {
						final Address addres = address.get(0);
						// The marker, the name and the title change on the main thread, and the
						// marker stands at the point this lookup was made for, even if the map has
						// been tapped again since.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// data is written only here, on the main thread, where
								// right_finish and the handler read it.
								data = addres.getFeatureName();
								LatLng point = new LatLng(mlat, mLon);
								if (marker == null) {
									marker = aMap.addMarker(new MarkerOptions()
											.position(point).title(data)
											.icon(BitmapDescriptorFactory
													.defaultMarker(240)));
								} else {
									// The old marker is removed first, so at most one marker
									// stands on the map.
									marker.remove();
									// 设置标记点
									marker = aMap.addMarker(new MarkerOptions()
											.position(point).title(data)
											.icon(BitmapDescriptorFactory
													.defaultMarker(240)));
								}
								// The title and toast are updated through the handler.
								Message msg = new Message();
								if (handler != null) {
									handler.sendMessage(msg);
								}
							}
						});
					}
				} catch (AMapException e) {
					e.printStackTrace();
				}
			}
		});
		t.start();

	}

	/**
	 * 点击marker事件回调方法
	 */
	@Override
	public boolean onMarkerClick(Marker clickedMarker) {
		XtomToastUtil.showLongToast(this, clickedMarker.getTitle());
		// Returning true consumes the tap, so the map does not run its own marker handling after
		// the toast.
		return true;
	}

	/**
	 * 返回window View下的标题和内容
	 */
	@Override
	public View getInfoContents(Marker clickedMarker) {
		return null;
	}

	/**
	 * 返回window View
	 */
	@Override
	public View getInfoWindow(Marker clickedMarker) {
		return null;
	}

	private HemaProgressDialog progressDialog = null;

	private void showProgressDialog(String text) {
		// One dialog is created and reused; because it is cancelable, the user can dismiss it
		// before any fix arrives.
		if (progressDialog == null)
			progressDialog = new HemaProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setText(text);
		progressDialog.show();
	}

	public void cancelProgressDialog() {
		// Does nothing if the dialog was never created; it is called on every location callback.
		if (progressDialog != null)
			progressDialog.cancel();
	}
}
