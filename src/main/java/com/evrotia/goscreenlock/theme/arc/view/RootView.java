/*
 * RootView is the root frame of a lock-screen theme. It records the display size in Global, hosts
 * one BottomDragLayout, and forwards host events for calls, SMS, battery, weather and theme
 * preview to that layout. Weather values come from the start bundle, from a cached database row,
 * and from a broadcast receiver. While resumed, a background thread ticks every IUpdateable in
 * mUpdateList and posts a redraw. The receiver is registered at construction, onStart with a
 * non-null bundle creates the child layout, onResume and onPause start and stop the thread, and
 * onDestroy releases everything.
 */
package com.evrotia.goscreenlock.theme.arc.view;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.arc.Global;
import com.evrotia.goscreenlock.theme.arc.ThemeProvider;
import com.evrotia.goscreenlock.theme.arc.util.Values;
import com.evrotia.goscreenlock.theme.arc.view.impl.IUpdateable;
import com.evrotia.goscreenlock.theme.arc.weather.bean.CityBean;
import com.evrotia.goscreenlock.theme.arc.weather.bean.WeatherInfo;
import com.evrotia.goscreenlock.theme.arc.weather.util.DataBaseHandler;
import com.evrotia.goscreenlock.theme.arc.weather.util.WeatherDataBean;
import com.evrotia.goscreenlock.theme.arc.weather.util.WeatherService;
import com.evrotia.goscreenlock.theme.arc.weather.util.WeatherSettingUtil;

import java.util.Iterator;
import java.util.LinkedList;

public class RootView extends FrameLayout {
	
	private DisplayMetrics mDm = null;
	private Context mContext = null;
	/**
	 * Both sizes are overwritten in init from the display metrics, so these defaults never reach
	 * Global.
	 */
	private int mWidth = 480;
	private int mHeight = 800;
	
	public static boolean sIsFullScreen = false;
	private int mCall = 0;
	private int mSMS = 0;
	private int mBatteryState = 0;
	private int mBatteryLevel = 0;
	public static boolean sIsDisplayDate = true;
	public static boolean sIsQuake = true;
	public static String sDateFormat = "default";
	public static int sIsTime24 = 0;
	private int mLockBG = 0;
	private boolean mIsBigScreen = false;
	private boolean mIsSmallScreen = false;
	public static final String WEATHER_BROADCAST_FILTER = "WEATHER_BROADCAST_FILTER";
	public static final String WEATHER_REFRESH_BROADCAST_FILTER = "WEATHER_REFRESH_BROADCAST_FILTER";
	/**
	 * The value is in milliseconds, since it is passed to Thread.sleep, so the update thread makes
	 * at most about 33 passes per second.
	 */
	public static final int UPDATE_INTERVAL = 30;//刷新图时间间隔
	
	private BottomDragLayout mBottomDragLayout = null;
	private LinkedList<IUpdateable> mUpdateList = null;
	private BroadcastReceiver mReceiver;
	
	private WeatherInfo mWeatherInfo = null;
	
	int mTempCount = 1;
	
	/**
	 * This value is the default when a temperature key is missing from the start bundle or from a
	 * weather broadcast.
	 */
	public static final int MAX_TEMPERATURE = 10000;

	public RootView(Context context) {
		super(context);
		init(context);
	}

	public RootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
        mContext = context;
		mDm = context.getResources().getDisplayMetrics();
		mWidth = mDm.widthPixels;
		mHeight = mDm.heightPixels;
		// Global gets the full display height here, and onStart may later shrink
		// Global.sScreenHeight by the status bar height, while mHeight keeps the full value.
		Global.sScreenWidth = mWidth;
		Global.sScreenHeight = mHeight;
		Global.setScale(context);
        
        // A width of 720 sets the big flag, 360 sets the small flag, and 480 sets neither.
        if (mWidth > 700) {
            mIsBigScreen = true;
        } else if (mWidth < 400) {
            mIsSmallScreen = true;
        }
		
		mUpdateList = new LinkedList<IUpdateable>();
		
		//注册天气广播接收器
		registerReceiver();
		
		mWeatherInfo = new WeatherInfo();
		
		//清空背景
        updateBG(mLockBG);
	}
	
	/**
	 * The layout takes the full screen width and fills the parent's height. Adding it to
	 * mUpdateList lets the update thread tick it. Only onStart calls this, and each call adds
	 * another layout.
	 */
	private void addBottomDragLayout() {
		mBottomDragLayout = new BottomDragLayout(mContext);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Global.sScreenWidth, LayoutParams.FILL_PARENT, Gravity.NO_GRAVITY);
		mBottomDragLayout.setLayoutParams(params);		
		addView(mBottomDragLayout);
		mUpdateList.add(mBottomDragLayout);
	}
	
	/**
	 * With a null bundle nothing runs, so no BottomDragLayout is created and every later update
	 * method does nothing.
	 */
	public void onStart(Bundle bundle) {
		Log.i("TEST", "onStart");
		if(bundle != null) {
			sIsDisplayDate = bundle.getBoolean("isdisplaydate");
            sDateFormat = bundle.getString("dateformat");
            sIsQuake = bundle.getBoolean("isquake");
            sIsTime24 = bundle.getInt("istime24");
			mCall = bundle.getInt("call");
			mSMS = bundle.getInt("sms");
			mBatteryState = bundle.getInt("batterystate");
			mBatteryLevel = bundle.getInt("batterylevel");
			mLockBG = bundle.getInt("lockbg");
			sIsFullScreen = bundle.getBoolean("isfullscreen");
			if (!sIsFullScreen) {
				Global.sScreenHeight -= Global.getStatusBarHeight(mContext);
			}
			new Values().initValues(mWidth);
			
			mWeatherInfo.setIsWeatherServiceOpened(bundle.getBoolean("isweatherserviceopened", false));
			mWeatherInfo.setCityName(bundle.getString("cityname"));
			mWeatherInfo.setWeatherType(bundle.getInt("weathertype", 1));
			// A missing temperature key reads as MAX_TEMPERATURE (10000), the same default the
			// weather receiver uses.
			mWeatherInfo.setWeatherCurrTemperature(bundle.getFloat("currtemperature", MAX_TEMPERATURE));
			mWeatherInfo.setWeatherHighTemperature(bundle.getFloat("hightemperature", MAX_TEMPERATURE));
			mWeatherInfo.setWeatherLowTemperature(bundle.getFloat("lowtemperature", MAX_TEMPERATURE));
			
			//获取数据库里面已有天气数据
            if (!mWeatherInfo.getIsWeatherServiceOpened()) {
                //读取缓存
                DataBaseHandler dbHandler = new DataBaseHandler(this.getContext());
                WeatherDataBean weatherDataBean = dbHandler.query();
                if (weatherDataBean != null) {
                    boolean aIsAutoLocation = WeatherSettingUtil.getLocationWay(this.getContext()) == 1;
                    boolean aIsManToAuto = WeatherSettingUtil.getIsManToAuto(this.getContext()) > 0;
                    if (!aIsAutoLocation) {
                        CityBean aCityBean = WeatherSettingUtil.getCity(this.getContext());
                        if (aCityBean.getCityId().equalsIgnoreCase(weatherDataBean.getmCityId())) {
                            mWeatherInfo.setCityName(weatherDataBean.getmCityName());
                            mWeatherInfo.setWeatherType(weatherDataBean.getmWeatherType());
                            mWeatherInfo.setWeatherCurrTemperature(weatherDataBean.getmWeatherCurrT());
                            mWeatherInfo.setWeatherHighTemperature(weatherDataBean.getmWeatherHighT());
                            mWeatherInfo.setWeatherLowTemperature(weatherDataBean.getmWeatherLowT());
                            mWeatherInfo.setPreviewData(weatherDataBean.getWeatherPreByteArray());
                            // The child layout does not exist yet on this path, so this send does
                            // nothing. The filled values reach the layout through the forced send
                            // after addBottomDragLayout.
                            this.sendWeatherInfo(true, mWeatherInfo);
                        }
                    } else if (!aIsManToAuto) {
                        mWeatherInfo.setCityName(weatherDataBean.getmCityName());
                        mWeatherInfo.setWeatherType(weatherDataBean.getmWeatherType());
                        mWeatherInfo.setWeatherCurrTemperature(weatherDataBean.getmWeatherCurrT());
                        mWeatherInfo.setWeatherHighTemperature(weatherDataBean.getmWeatherHighT());
                        mWeatherInfo.setWeatherLowTemperature(weatherDataBean.getmWeatherLowT());
                        mWeatherInfo.setPreviewData(weatherDataBean.getWeatherPreByteArray());
                        this.sendWeatherInfo(true, mWeatherInfo);
                    }
                }

                Intent i = new Intent();
                i.setClass(this.getContext(), WeatherService.class);
                this.getContext().startService(i);
            }
			
			// The child must be created before the forced send and the status updates below,
			// because each of them does nothing while mBottomDragLayout is null.
			addBottomDragLayout();

			sendWeatherInfo(true, mWeatherInfo);
			
			if (mBottomDragLayout != null) {
				mBottomDragLayout.setDisplayDate(sIsDisplayDate);
			}
			updateBatteryState(mBatteryState);
			updateBatteryLevel(mBatteryLevel);
			updateCall(mCall);
			updateSMS(mSMS);
		}
	}

	/**
	 * The event is dispatched on the "type" string. For call, sms and battery events the matching
	 * field keeps the latest param, which onStart would push again.
	 */
	public void onMonitor(Bundle bundle) {
		if(bundle != null) {
			String eventType = bundle.getString("type");
			int param = bundle.getInt("param");
			if (eventType.equals("call")) {
				mCall = param;
				updateCall(param);
			} else if (eventType.equals("sms")) {
				mSMS = param;
				updateSMS(param);
			} else if (eventType.equals("batterystate")) {
				mBatteryState = param;
				updateBatteryState(param);
			} else if (eventType.equals("batterylevel")) {
				mBatteryLevel = param;
				updateBatteryLevel(param);
			} else if (eventType.equals("weather")) {
				String cityname = bundle.getString("cityname");
				mWeatherInfo.setCityName(cityname);
				
				int weathertype = bundle.getInt("weathertype");
				mWeatherInfo.setWeatherType(weathertype);
				
				// Unlike onStart, missing temperatures here read as 0, not MAX_TEMPERATURE. The
				// update is sent as not forced.
				float currtemperature = bundle.getFloat("currtemperature");
				mWeatherInfo.setWeatherCurrTemperature(currtemperature);
				
				float hightemperature = bundle.getFloat("hightemperature");
				mWeatherInfo.setWeatherHighTemperature(hightemperature);
				
				float lowtemperature = bundle.getFloat("lowtemperature");
				mWeatherInfo.setWeatherLowTemperature(lowtemperature);
				
				sendWeatherInfo(false, mWeatherInfo);
			} else if (eventType.equals("themepreview")) {
				if (bundle.getInt("param") != 0 && mBottomDragLayout != null) {
					ContentValues values = new ContentValues();
		            values.put(ThemeProvider.THEME_SHARED_KEY, 1);
		            getContext().getContentResolver().insert(Uri.parse("content://com.evrotia.goscreenlock.theme.arc.ThemeProvider"), values);
					mBottomDragLayout.showGuideView(true);
				}
			}
		}
	}
	
	/**
	 * This and the three update methods below it do nothing until onStart has created the child
	 * layout.
	 */
	public void updateSMS(int sms) {
		if (mBottomDragLayout != null) {
			mBottomDragLayout.updateSMS(sms);
		}
	}
	
	public void updateCall(int call) {
		if (mBottomDragLayout != null) {
			mBottomDragLayout.updatePhone(call);
		}
 	}
	
	private void updateBatteryState(int batteryState) {
		if (mBottomDragLayout != null) {
			mBottomDragLayout.updateBatteryState(batteryState);
		}
	}
	
	private void updateBatteryLevel(int batteryLevel) {
		if (mBottomDragLayout != null) {
			mBottomDragLayout.updateBatteryLevel(batteryLevel);
		}
	}
	
	private void onUpdateAlarm() {
		if (mBottomDragLayout != null) {
			mBottomDragLayout.updateAlarmInfo();
		}
	}
	
	public void onPause() {
		Log.i("TEST", "onPause");
		stopUpdateThread();
	}

	/**
	 * The global buffer flag is cleared and the layout is reset before the thread restarts, so the
	 * first tick works on fresh state. The alarm info is also refreshed.
	 */
	public void onResume() {
		Global.sIsBufferExist = false;
		if (mBottomDragLayout != null) {
			mBottomDragLayout.reset();
		}
		Log.i("TEST", "onresume");
		startUpdateThread();
		invalidate();
		onUpdateAlarm();
	}
	
	/**
	 * The argument is ignored, and the background is always cleared.
	 */
	public void updateBG(int bg) {
		setBackgroundDrawable(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	
	public void onDestroy() {
		// The update thread is ended first, so no pass walks the list or the children released
		// below.
		stopUpdateThread();
		// cleanWeather unregisters the receiver, which throws if it is not registered, so this
		// method should run only once.
		cleanWeather();
		setBackgroundDrawable(null);
		if (mBottomDragLayout != null) {
			mBottomDragLayout.onDestroy();
			mBottomDragLayout = null;
		}
		
		// After this, mUpdateList and mContext are null, so the view cannot be started again.
		mUpdateList.clear();
		mUpdateList = null;
		removeAllViews();
		mDm = null;
		mContext = null;
	}
	
	/**
	 * This tick counter is passed to each updateTogether call. For example, 100000 becomes 100001
	 * and resets to 0, so the pass after that sees 0.
	 */
	private int mCount = 0;

    private Thread mUpdateThread = null;
	
	/**
	 * At most one live thread is kept. A call while one is running does nothing.
	 */
	public void startUpdateThread() {
        if (mUpdateThread == null || !mUpdateThread.isAlive()) {
            mUpdateThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // An interrupt during sleep clears the flag and throws, so the catch sets the
                    // flag again to end this loop.
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            mCount++;
                            if (mCount > 100000) {
                                mCount = 0;
                            }
                            // The null check covers a pass that starts after onDestroy has dropped
                            // the list.
                            if (mUpdateList != null) {
                                Iterator<IUpdateable> iter = mUpdateList.iterator();
                                while (iter.hasNext()) {
                                    IUpdateable aUp = iter.next();
                                    if (aUp != null) {
                                        aUp.updateTogether(mCount);
                                    }
                                }
                            }
                            // postInvalidate is used because this runs off the UI thread.
                            postInvalidate();
                            Thread.sleep(UPDATE_INTERVAL);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            e.printStackTrace();
                        }
                    }
                }
            });
            mUpdateThread.start();
        }
	}
	
	public void stopUpdateThread() {
		if (mUpdateThread != null && mUpdateThread.isAlive()) {
			mUpdateThread.interrupt();
			// Waits out that pass, so nothing it touches is released under it.
			try {
				mUpdateThread.join();
			} catch (InterruptedException e) {
				// The caller's interrupt status is restored rather than lost.
				Thread.currentThread().interrupt();
			}
			// Dropping the reference lets the next startUpdateThread create a new thread.
			mUpdateThread = null;
		}
	}
	
	
	/**
	 * 天气刷新广播
	 */
	public void reflushWeatherInfo(boolean isForce) {
		// The force flag goes to WeatherService as an extra on an ACTION_REFLUSH broadcast.
		Intent intent = new Intent(WeatherService.ACTION_REFLUSH);
		Bundle b = new Bundle();
		b.putBoolean(WeatherService.EXTRA_FORCE, isForce);
		intent.putExtras(b);
		this.getContext().sendBroadcast(intent);
	}
	
	private void initReceiver(){
		 // onReceive acts only on ACTION_WEATHER intents. If "issucced" is false, the current
		 // weather is left unchanged. A missing "preivew" array keeps the earlier preview data.
		 mReceiver = new BroadcastReceiver(){
		    @Override
			public void onReceive(Context context, Intent intent){
		    	if(WeatherService.ACTION_WEATHER.equals(intent.getAction())) {	
		    		boolean isSucceeded = intent.getExtras().getBoolean("issucced");
		    		String city = intent.getExtras().getString("cityname");
		    		int type = intent.getExtras().getInt("type");
		    		float curr = intent.getExtras().getFloat("curr", MAX_TEMPERATURE);
		    		float high = intent.getExtras().getFloat("high", MAX_TEMPERATURE);
		    		float low = intent.getExtras().getFloat("low", MAX_TEMPERATURE);
		    		byte[] previewData = intent.getExtras().getByteArray("preivew");
		    		if (isSucceeded) {
			    		mWeatherInfo.setCityName(city);
			    		mWeatherInfo.setWeatherType(type);
			    		mWeatherInfo.setWeatherCurrTemperature(curr);
						mWeatherInfo.setWeatherHighTemperature(high);
						mWeatherInfo.setWeatherLowTemperature(low);
						if (previewData != null) {
							mWeatherInfo.setPreviewData(previewData);
						}
						// This update from the receiver is sent as not forced, unlike the onStart
						// path.
						sendWeatherInfo(false, mWeatherInfo);
		    		}
		    		return;
		    	}
		    }
		 };
		 IntentFilter filter = new IntentFilter();
		 filter.addAction(WeatherService.ACTION_WEATHER);
		 this.getContext().registerReceiver(mReceiver, filter);
	}
	
	/**
	 * The same receiver object is registered a second time, for WEATHER_BROADCAST_FILTER, in
	 * addition to the ACTION_WEATHER filter set up in initReceiver.
	 */
	private void registerReceiver(){
		
		initReceiver();
		
		IntentFilter filter = new IntentFilter();
 
		// 设置接收广播的类型
 
		filter.addAction(WEATHER_BROADCAST_FILTER);
         
		mContext.registerReceiver(mReceiver, filter);
	}
	
	/**
	 * The force flag is passed straight to the layout. While the layout is absent, the update is
	 * dropped rather than queued.
	 */
	private void sendWeatherInfo(boolean isForceReflush, WeatherInfo weatherInfo) {
		if (mBottomDragLayout != null) {
			mBottomDragLayout.updateWeatherInfo(isForceReflush, weatherInfo);
		}
	}
	
	/**
	 * This also stops the WeatherService that onStart may have started.
	 */
	private void cleanWeather() {
		this.getContext().unregisterReceiver(mReceiver);
        Intent i = new Intent();
        i.setClass(this.getContext(), WeatherService.class);
        this.getContext().stopService(i);
	}
}
