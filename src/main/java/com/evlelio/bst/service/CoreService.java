/*
 * Device and calendar helpers for an activity: they read the SIM state, phone number and IMEI,
 * build a per-user key from the login name and IMEI, and add or remove calendar events for booking
 * orders. The telephony, package and content-resolver handles are static and come from the first
 * activity that builds the class; later instances reuse them. addCalendar writes an event and a
 * reminder to the calendar provider, then records the order, calendar and event ids through
 * CommonDao. removeOrderEventNotice reads those records back to delete events, so it can only
 * delete events whose ids were recorded there.
 */
package com.evlelio.bst.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import com.evlelio.bst.constants.DateConstant;
import com.evlelio.bst.dao.CommonDao;
import com.evlelio.bst.pojo.LocalOrderEvent;
import com.evlelio.bst.util.DateUtil;
import com.evlelio.bst.util.MD5Util;

import java.util.Date;
import java.util.List;

/**
 * 系统核心服务
 * 
 * 
 */
public class CoreService {

	private Activity m_activity;
	private static TelephonyManager telephonyManager;
	private static PackageManager packageManager;
	private static ContentResolver contentResolver;

	private static String calanderURL = "";
	private static String calanderEventURL = "";
	private static String calanderRemiderURL = "";
	static { 
	       // Chosen once, when the class loads: FROYO and later use the com.android.calendar
	       // authority, and older versions use the calendar authority.
	       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {            
	          calanderURL = "content://com.android.calendar/calendars";
	          calanderEventURL = "content://com.android.calendar/events";
	          calanderRemiderURL = "content://com.android.calendar/reminders";
	       } else {
	          calanderURL = "content://calendar/calendars";
	          calanderEventURL = "content://calendar/events";
	          calanderRemiderURL = "content://calendar/reminders";
	       }
	}

	public CoreService(Activity activity) {
		this.m_activity = activity;
		if (telephonyManager == null) {
			telephonyManager = (TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if (packageManager == null) {
			packageManager = m_activity.getPackageManager();
		}
		if (contentResolver == null) {
			contentResolver = m_activity.getContentResolver();
		}
	}
	
	/**
	 * 手机是否安装sim卡
	 * @return
	 */
	public boolean isHasSimcard(){
		// Any state other than absent or unknown counts as having a card; for example,
		// SIM_STATE_PIN_REQUIRED returns true.
		return  TelephonyManager.SIM_STATE_ABSENT!=telephonyManager.getSimState()
				&&TelephonyManager.SIM_STATE_UNKNOWN!=telephonyManager.getSimState();
	}
	
	/**
	 * 获取手机号
	 * @return
	 */
	public String getPhoneNumber(){
		String phoneNumber = telephonyManager.getLine1Number();
		// A number longer than 11 characters keeps only its last 11; for example, a 14-character
		// value loses its first 3 characters. Null and shorter values are returned unchanged.
		if(phoneNumber != null && phoneNumber.length() > 11){
			int start = phoneNumber.length() - 11;
			phoneNumber = phoneNumber.substring(start, phoneNumber.length());
		}
		return phoneNumber;
	}
	
	/**
	 * 获取手机IMEI号
	 * @return
	 */
	public String getDeviceImei(){
		return telephonyManager.getDeviceId();
	}
	
	/**
	 * 获取用户验证key
	 * @param loginName
	 * @return
	 */
	public String getVerifyKey(String loginName){
		String IMEI = getDeviceImei();
		// String concatenation turns a null IMEI into the text "null", so the key then varies only
		// with the login name.
		return MD5Util.getMD5ofStr(loginName+IMEI);
	}
	
	/**
	 * 添加日历事件
	 * 
	 * @param calendarTitle
	 * @param calendarDesc
	 * @return
	 */
	public boolean addCalendar(String startTime, String endTime, String calendarTitle, String calendarDesc, int alarmBefore, String orderId, String bookingDate){
		String calId = "";
		try{
			// 第一步：查询用户的日历id
			Cursor userCursor = contentResolver.query(Uri.parse(calanderURL), new String[]{CalendarContract.Calendars._ID}, null, null,null);
			// Takes the first calendar the provider lists; if there is none, calId stays empty and
			// the insert below still runs with it.
			if (userCursor.moveToFirst()) {
				calId = userCursor.getString(userCursor.getColumnIndex(CalendarContract.Calendars._ID));
			}
			userCursor.close();
			// 第二步：向userCursor这个游标查询到的日历中插入数据
			ContentValues alarmEventValues = new ContentValues();
			alarmEventValues.put(CalendarContract.Events.TITLE, calendarTitle);
			alarmEventValues.put(CalendarContract.Events.DESCRIPTION, calendarDesc);
			alarmEventValues.put(CalendarContract.Events.CALENDAR_ID, calId);
			// Both times are parsed through DateUtil with the yyyy-MM-dd HH:mm:ss pattern; DTSTART
			// and DTEND take the resulting epoch milliseconds.
			Date startTimeDate = DateUtil.formatStringToDate(startTime, DateConstant.FULL_TIME_FORMAT_JAVA);
			Date endTimeDate = DateUtil.formatStringToDate(endTime, DateConstant.FULL_TIME_FORMAT_JAVA);
			alarmEventValues.put(CalendarContract.Events.DTSTART, startTimeDate.getTime()); // 定义开始时间
			alarmEventValues.put(CalendarContract.Events.DTEND, endTimeDate.getTime());		// 定义结束时间
			alarmEventValues.put(CalendarContract.Events.HAS_ALARM, 1);
			alarmEventValues.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_CONFIRMED);
			alarmEventValues.put(CalendarContract.Events.EVENT_TIMEZONE, Time.getCurrentTimezone());

			Uri alarmEventUri = contentResolver.insert(Uri.parse(calanderEventURL), alarmEventValues);
			// The URI of the inserted event ends in its new row id; for example, .../events/42
			// gives 42. That id ties both the reminder and the local record to the event.
			long id = Long.parseLong(alarmEventUri.getLastPathSegment());
			
			// 第三步：为刚才插入的日历事件添加提醒
			ContentValues alarmValues = new ContentValues();
			alarmValues.put(CalendarContract.Reminders.EVENT_ID, id);
			// An alert, fired alarmBefore minutes before DTSTART.
			alarmValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			alarmValues.put(CalendarContract.Reminders.MINUTES, alarmBefore);
			contentResolver.insert(Uri.parse(calanderRemiderURL), alarmValues);
			
			//将预约单和生成的日历事件存入本地库备用
			CommonDao cd = new CommonDao(m_activity);
			cd.addLocalOrderEvent(orderId, calId, id+"", bookingDate);
		}catch(Exception e){
			// Any exception in any step, such as a null cursor or a null URI, makes the method
			// return false instead of letting the exception escape.
			return false;
		}
		return true;
	}
	
	/**
	 * 删除预约单通知事件
	 * @param orderId
	 */
	public void removeOrderEventNotice(String orderId){
		CommonDao cd = new CommonDao(m_activity);
		// A null orderId makes the DAO return every stored link, so every recorded event is
		// deleted.
		List<LocalOrderEvent> loe = cd.getLocalOrderEventsByOrderId(orderId);
		if(loe != null && !loe.isEmpty()){
			for(LocalOrderEvent le : loe){
				// Deletes by event row id alone; the stored calId is not used.
				contentResolver.delete(Uri.parse(calanderEventURL),CalendarContract.Events._ID + "=?", new String[] { le.getEventId()});
			}
		}
	}
	
	/**
	 * 判断设备是否安装微信
	 * @return
	 */
	public boolean isWebchatAvaliable() {
		try {
			// getPackageInfo throws when the package is not installed, and the catch turns that
			// into false.
			packageManager.getPackageInfo("com.tencent.mm",
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
}
