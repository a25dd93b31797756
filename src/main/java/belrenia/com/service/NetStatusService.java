/*
 * A started service that, on creation, schedules a timer task to run at once and then every
 * second, and logs each start command and its destruction.
 */
package belrenia.com.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import belrenia.com.application.MyApplication;

public class NetStatusService extends Service{
	private Context context;
	private MyApplication application;
	private Timer timer;
	private TimerTask task;
	@Override
	public void onCreate() {
		context = this;
		application = (MyApplication) getApplication();
		
		task = new TimerTask(){
			int count = 0;
			@Override
			public void run() {
				
			}
			
		};
		timer = new Timer();
		// A delay of 0 ms and a period of 1000 ms run the task on the timer's own thread
		// immediately, then once per second.
		timer.schedule(task, 0, 1000);
		
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.w("NetStatusService", "onStartCommand - startId = " + startId
				+ ", Thread ID = " + Thread.currentThread().getId());
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		Log.w("NetStatusService", "onDestroy - Thread ID = " + Thread.currentThread().getId());
		super.onDestroy();
	}
}
