/*
 * Background service that, while the player is away, advances an away-time count and a strength
 * value in twenty-minute ticks on its own thread and posts a reminder notification. onStartCommand
 * resets the counters and takes the title, texts and strength from the starting intent. If reading
 * the intent throws, it reloads them from preferences saved by onTaskRemoved, then starts
 * MessageThread. Each tick adds 1200 seconds away and one strength point up to 20; inside the
 * daily windows it notifies and resets the away time. onDestroy stops the thread, which
 * MainActivity triggers on resume.
 */
package com.ralvaro.trucksimulator2019;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;

public class PushNotification extends Service {
	/**
	 * volatile so onDestroy on the main thread sees the thread set in onStartCommand.
	 */
	private				volatile       	MessageThread		messageThread = null;
	private				Intent         		messageIntent = null;
	private				PendingIntent  		messagePendingIntent = null;
	/**
	 * Every notification uses this id, so a new reminder replaces one still showing.
	 */
	private 			int		    		messageNotificationID = 1000;
	private 			NotificationManager messageNotificationManager = null;
	private 			NotificationCompat.Builder notifyBuilder;
	/**
	 * Window bounds in minutes after midnight, both exclusive: 690 to 840 is 11:30 to 14:00, and
	 * 1080 to 1320 is 18:00 to 22:00.
	 */
	private final 		int	    			startTime1 = 690;
	private final 		int	    			endTime1 = 840;
	private final 		int	    			startTime2 = 1080;
	private final 		int	    			endTime2 = 1320;
	private final 		int	    			wholeSecondOfDay = 86400;
	private final 		int	    			twentyMinuteInSecond = 20 * 60;
	private 			String 				mTitle = "";
	private 			String 				mLeaveGameForLongTime = "";
	private 			String 				mLeaveGameForOneDay = "";
	/**
	 * Seconds counted since the last reminder or start; after onStartCommand resets it, only the
	 * loop thread changes it.
	 */
	private				int					mLeaveTimeInSeconds = 0;
	private				int					mPhysicalStrength = 0;
	private				boolean				mPhysicalNoticed = false;

	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {

		Debug.Log("Service-PushNotification start.");
		messageNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mLeaveTimeInSeconds = 0;
		mPhysicalNoticed = false;
		messageIntent = new Intent(this, MainActivity.class);
		messagePendingIntent = PendingIntent.getActivity(this,0,messageIntent,0);
		try {
			// MainActivity sends no strength extra, so getInt falls back to 0; a null intent or
			// missing extras makes this throw, and the catch reloads saved values.
			mPhysicalStrength = intent.getExtras().getInt(Debug.PhysicalKey);
			Debug.Log("Fetch physical : "+mPhysicalStrength);
			mTitle = intent.getExtras().getString(Debug.TitleKey);
			mLeaveGameForOneDay = intent.getExtras().getString(Debug.LeaveGameForOneDayKey);
			mLeaveGameForLongTime = intent.getExtras().getString(Debug.LeaveGameForLongTimeKey);
		} catch (Exception e) {
			SharedPreferences pref = getSharedPreferences(Debug.PowerStrengthPs, MODE_PRIVATE);
			// Defaults of -1 and "null" apply when onTaskRemoved has never saved anything.
			mPhysicalStrength = pref.getInt(Debug.PhysicalKey,-1);
			mTitle = pref.getString(Debug.TitleKey,"null");
			mLeaveGameForOneDay = pref.getString(Debug.LeaveGameForOneDayKey,"null");
			mLeaveGameForLongTime = pref.getString(Debug.LeaveGameForLongTimeKey,"null");
			Debug.Log("restart service. feich params : "+mPhysicalStrength+" , "+mTitle+" , "+mLeaveGameForOneDay+" , "+mLeaveGameForLongTime);
		}
		messageThread = new MessageThread();
		messageThread.isRunning = true;
		messageThread.start();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Debug.Log("Task remove");
		// Saves the current counters and texts so that a restart without a usable intent can read
		// them back; commit writes before returning.
		SharedPreferences pref = getSharedPreferences(Debug.PowerStrengthPs, MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(Debug.PhysicalKey,mPhysicalStrength);
		edit.putString(Debug.TitleKey,mTitle);
		edit.putString(Debug.LeaveGameForOneDayKey,mLeaveGameForOneDay);
		edit.putString(Debug.LeaveGameForLongTimeKey,mLeaveGameForLongTime);
		edit.commit();
	}

	@Override
	public void onDestroy() {
		Debug.Log("service destroy");
		if( messageThread != null ) {
			// Clearing the flag alone would leave the thread asleep for up to 20 minutes. The
			// interrupt wakes it, the catch swallows the exception, and the loop then sees
			// isRunning false and ends.
			messageThread.isRunning = false;
			messageThread.interrupt();
		}
		super.onDestroy();
	}

	class MessageThread extends Thread
	{
		public  boolean  isRunning = true;
		public void run() {
			while (isRunning)
			{
				try {
					// The first tick comes a full 1200 seconds after start; nothing is sent
					// sooner.
					sleep(twentyMinuteInSecond * 1000);
					Thread.yield();

					// physical + 1
					mLeaveTimeInSeconds = mLeaveTimeInSeconds + twentyMinuteInSecond;
					mPhysicalStrength = mPhysicalStrength + 1;
					if( mPhysicalStrength > 20 ) {
						mPhysicalStrength = 20;
					}
					Debug.Log("Physical + 1, now : "+ mPhysicalStrength);

					// Example: away time is 2400 after two ticks, below 2700, and 3600 after
					// three, so the long-away text goes out at the third tick if it lands inside a
					// window; outside a window the count keeps growing.
					if( AtTime() ) {
						if( OutOfOneHour() ) {
							SendNotification(mLeaveGameForLongTime);
							mLeaveTimeInSeconds = 0;
						} else if( OutOfTheDay() ) {
							SendNotification(mLeaveGameForOneDay);
							mLeaveTimeInSeconds = 0;
						}
					}
					// Catches an interrupt that arrives while the tick is working rather than
					// sleeping; the throw goes to the catch below, and the loop ends only once
					// isRunning is false.
					if ( Thread.currentThread().isInterrupted() ) {
						Debug.Log("Stopped by destroy");
						throw new InterruptedException("Stopped by destroy");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		private void SendNotification(String msg) {
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notifyBuilder = new NotificationCompat.Builder(PushNotification.this)
					.setContentIntent(pendingIntent)
					.setContentTitle(mTitle)
					.setContentText(msg)
					.setWhen(System.currentTimeMillis())
					.setTicker(msg)
					.setOngoing(false)
					.setDefaults(Notification.DEFAULT_ALL)
					.setNumber(1)
					.setContentIntent (messagePendingIntent);

			messageNotificationManager.notify(messageNotificationID, notifyBuilder.build());
		}

		private boolean AtTime() {
			Calendar calendar = Calendar.getInstance();
			// Minute of the day, so 13:05 gives 785, inside the first window.
			int nowTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
			if( (nowTime > startTime1 && nowTime < endTime1) ||
					(nowTime > startTime2 && nowTime < endTime2) ) {
				return true;
			}
			return false;
		}
		private boolean OutOfTheDay() {
			// 86400 seconds is one day, or 72 ticks.
			if( mLeaveTimeInSeconds >= wholeSecondOfDay ) {
				return true;
			}
			return false;
		}
		private boolean OutOfOneHour() {
			// 2700 seconds, so at least three 1200-second ticks are needed.
			if( mLeaveTimeInSeconds  >= 45 * 60 ) {
				return true;
			}
			return false;
		}
	}
	/**
	 * Returns null, so clients cannot bind; the service is driven by start and stop calls.
	 */
	public IBinder onBind(Intent arg0) {
		return null;
	}
}
