/*
 * Runs the push SDK inside a background service whose work all happens on one HandlerThread.
 * onCreate starts the thread, resets the stored connected flag and queues message 1. Message 1
 * initialises PushSDK and schedules a watchdog runnable that repeats every two minutes. Each
 * onStartCommand queues message 2, which hands the intent to PushSDK.handleIntent. Because both go
 * through the same looper and onCreate runs first, init is handled before any intent. When init or
 * intent handling returns false, the service stops itself unless a retry or another push service
 * applies, and onDestroy shuts down the thread, the managers and the process.
 */
package com.evrovan.udp.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrovan.udp.push.common.CommonInfo;
import com.evrovan.udp.push.common.Constants;
import com.evrovan.udp.push.connection.ConnectionManager;
import com.evrovan.udp.push.exception.ExceptionHandler;
import com.evrovan.udp.push.statistics.ActiveManager;
import com.evrovan.udp.push.statistics.LbsManager;
import com.evrovan.udp.push.util.LogUtil;
import com.evrovan.udp.push.util.PhoneUtil;
import com.evrovan.udp.push.util.PreferencesUtil;
import com.evrovan.udp.push.util.Utils;

public class PushService extends Service {
	/**
	 * Owns the looper that mHandler runs on; it is started in onCreate and quit in
	 * stopHandlerThread.
	 */
	public HandlerThread mHandlerThread;
	public Handler mHandler;
	/**
	 * Watchdog that reposts itself; it is kept in a field so stopHandlerThread can remove it with
	 * removeCallbacks.
	 */
	public Runnable connectionCheckTask;

	@Override
	public void onCreate() {
		super.onCreate();
		mHandlerThread = new HandlerThread("MyHandlerThread");
		mHandlerThread.start();

		mHandler = new PushServiceHandler(mHandlerThread.getLooper());
		CommonInfo.getInstance().init(getApplicationContext());

		// Clears the stored connected flag on every service creation, before the SDK is
		// initialised on the handler thread.
		PreferencesUtil.getAppPreferences(getApplicationContext(), "push_service_setting").edit().putBoolean("is_connected", false).apply();

		// The crash handler is installed only in non-debug builds, and only when the
		// ExceptionHandler instance reports it is not set up yet.
		if(!Constants.DEBUG){
			ExceptionHandler exceptionHandler = ExceptionHandler.getInstance(this);
			if(!exceptionHandler.isInited()) {
				exceptionHandler.init();
			}

		}

		LogUtil.log("TAG", "PushService onCreate");
		// Runs PushSDK init on the handler thread rather than the main thread; as the first
		// message queued, it comes before every intent from onStartCommand.
		Message message = mHandler.obtainMessage(1);
		mHandler.sendMessage(message);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message message = mHandler.obtainMessage(2,intent);
        mHandler.sendMessage(message);
    	// START_STICKY asks the system to recreate the service after it is killed; the intent
    	// passed on that restart can be null, which message 2 allows for.
    	return Service.START_STICKY;
    }

	class PushServiceHandler extends Handler {
		public PushServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			if (message != null) {
				switch (message.what) {
				case 1:
					try {
						boolean result = PushSDK.getInstance(getApplicationContext()).init();
						LogUtil.log("TAG","PushSDK_Init "+result);
						connectionCheckTask = new Runnable() {
							public void run() {

								Context context = getApplicationContext();
								// The value is compared with currentTimeMillis, so it is a
								// millisecond timestamp: a value of 1,000,000 with now at
								// 1,400,000 gives 400,000 ms, over the 300,000 ms limit, so a
								// restart is requested. Zero never takes the heartbeat branch.
								long lastHeartbeatTime = PushSDK.getInstance(context).getConnectionInterval();
								String connectedService = Utils.getConnectedService(context);
								LogUtil.log("TAG", "connectedservice:" + connectedService);
								// Restart the service when nothing is connected or the last heartbeat is too old
								if ((PhoneUtil.isXiaomiDevice(context) && TextUtils.isEmpty(connectedService))|| (lastHeartbeatTime != 0 && System.currentTimeMillis() - lastHeartbeatTime > 5 * 60 * 1000)) {
									LogUtil.log("TAG", "connectedservice:" + connectedService + ",lastHeartbeatTime=" + lastHeartbeatTime + ",now restart pushservice!");
									// The restart goes back through onStartCommand of this same
									// service, so it arrives as message 2 carrying this action.
									Intent intent = new Intent("com.evrovan.pushservice.action.RESTART_PUSH");
									intent.setClass(context, PushService.class);
									context.startService(intent);
								}
								// Reposting keeps the check running every two minutes until
								// stopHandlerThread removes it.
								mHandler.postDelayed(this, 2 * 60 * 1000);
							}
						};
						// After a failed init the watchdog is still scheduled when the PhoneUtil
						// device check matches and push is enabled; otherwise the service stops
						// itself.
						if (!result) {
							Context context = getApplicationContext();
							if (PhoneUtil.isXiaomiDevice(context) && Utils.isPushEnabled(context)) {
								LogUtil.log("TAG", "set postDelayed_1");
								mHandler.postDelayed(connectionCheckTask, 2 * 60 * 1000);
							} else {
								context.stopService(new Intent(context, PushService.class));
							}
						} else {
							LogUtil.log("TAG", "set postDelayed_2");
							mHandler.postDelayed(connectionCheckTask, 2 * 60 * 1000);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				case 2:
					try {
						Context context = getApplicationContext();
						// May be null after a sticky restart; the null check below guards only the
						// reads of action and extras, and handleIntent receives the intent as is.
						Intent intent = (Intent) message.obj;
                        boolean result = PushSDK.getInstance(context).handleIntent(intent);
						String action = null;
						String method = null;
						String pkg = null;
						if(intent != null){
							method = intent.getStringExtra("method");
							action = intent.getAction();
							pkg = intent.getStringExtra("package");
						}
						LogUtil.log("TAG","PushSDK doOnStart "+result+",action:"+action+",method:"+method+",packageName:"+pkg);
						// A false result stops the service unless another push service exists and
						// push is enabled, in which case this one stays running.
						if(!result)
                        if(Utils.hasOtherPushService(context) && Utils.isPushEnabled(context)){
                            LogUtil.log("TAG","don't stop the service, it will start when other service is stopped");
                        }else {
                            context.stopService(new Intent(context,PushService.class));
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * Removes both message kinds and the watchdog before quitting, so nothing already queued runs
	 * once the looper stops.
	 */
	public void stopHandlerThread() {
		if (mHandler != null) {
			mHandler.removeMessages(1);
			mHandler.removeMessages(2);
			mHandler.removeCallbacks(connectionCheckTask);
		}
		mHandlerThread.getLooper().quit();
	}

	@Override
	public void onDestroy() {
		try {
			LogUtil.log("TAG", "PushService onDestroy");
			stopHandlerThread();
			LbsManager.getInstance().setEnabled(false);
			ActiveManager.getInstance(this).setEnabled(false);
			// The managers are disabled and the connection stopped before the process is killed,
			// so their shutdown runs while the process is still alive.
			ConnectionManager.getInstance(this).stop();
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
