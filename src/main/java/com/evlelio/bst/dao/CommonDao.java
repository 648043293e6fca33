/*
 * Keeps app data in the SQLite database opened through BookingDbHelper: one login record per named
 * table, and a list of links from orders to calendar events in local_order_event. Each method
 * fetches the database from the helper on its own, so nothing but construction has to come first.
 * Saving a login empties the named table before inserting, and reading a login takes only the
 * first row. Errors while saving or reading a login, or while saving an event link, are rethrown
 * as a RuntimeException that carries the original message.
 */
package com.evlelio.bst.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.evlelio.bst.pojo.LocalLogin;
import com.evlelio.bst.pojo.LocalOrderEvent;
import com.evlelio.bst.util.BookingDbHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * 通用DAO
 * 
 */
public class CommonDao{

	private SQLiteOpenHelper m_bookingDbHelper;

	/**
	 * 构造函数 获取默认数据库配置
	 */
	public CommonDao(Context context) {
		m_bookingDbHelper = new BookingDbHelper(context);
	}

	/**
	 * 保存本地登录信息
	 * @param local_name
	 * @param loginName
	 * @param passWord
	 * @param verifyKey
	 */
	public void addLocalLoginInfo(String local_name, String loginName, String passWord, String verifyKey) {
		try{
			SQLiteDatabase db = m_bookingDbHelper.getWritableDatabase();
			// Clears every existing row so that the insert below leaves only this login record in
			// the table.
			db.delete(local_name, null, null);
			ContentValues localusr = new ContentValues();
			localusr.put("loginName", loginName);
			// The password goes in only as the salted hash; a null password is stored as SQL NULL.
			localusr.put("passWord", passWord == null ? null : hashPassWord(passWord));
			localusr.put("verifyKey", verifyKey);
			db.insert(local_name, null, localusr);
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("保存本地登录信息时出错，错误原因："+e.getMessage());
		}
	}
	
	/**
	 * 密码只以加盐的PBKDF2散列保存，格式为 Base64(盐):Base64(散列)
	 */
	private static String hashPassWord(String passWord) throws Exception {
		// Each call draws a new 16-byte random salt, so hashing the same password twice gives
		// different strings, and checking a password needs the stored salt.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(passWord.toCharArray(), salt, 10000, 256)).getEncoded();
		// Sizes: the 16 salt bytes become 24 Base64 characters and the 256-bit (32-byte) key
		// becomes 44, so the stored value is 69 characters long with the colon.
		return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
	}
	
	/**
	 * 清空本地登录信息
	 * @param local_name
	 */
	public void clearLocalLogin(String local_name) {
		m_bookingDbHelper.getWritableDatabase().delete(local_name, null, null);
	}
	
	/**
	 * 查询本地登录信息
	 * @param local_name
	 */
	public LocalLogin getLocalLoginInfo(String local_name) {
		try{
			SQLiteDatabase db = m_bookingDbHelper.getReadableDatabase();
			Cursor cur = db.query(local_name, new String[]{"loginName", "passWord", "verifyKey"}, null, null, null, null, null);
			// Only the first row is read; an empty table falls through and the method returns
			// null.
			if(cur.moveToNext()){
				LocalLogin ll = new LocalLogin();
				ll.setLoginName(cur.getString(0));
				// This holds the stored salt:hash string, not the plain password.
				ll.setPassWord(cur.getString(1));
				ll.setVerifyKey(cur.getString(2));
				cur.close();
				return ll;
			}
			cur.close();
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("查询本地登录信息时出错，错误原因："+e.getMessage());
		}
		return null;
	}
	
	/**
	 * 保存本地预约单日历事件
	 * @param orderId
	 * @param calId
	 * @param eventId
	 * @param orderTime
	 */
	public void addLocalOrderEvent(String orderId, String calId, String eventId, String orderTime) {
		try{
			SQLiteDatabase db = m_bookingDbHelper.getWritableDatabase();
			ContentValues localusr = new ContentValues();
			localusr.put("orderId", orderId);
			localusr.put("calId", calId);
			localusr.put("eventId", eventId);
			localusr.put("orderTime", orderTime);
			db.insert("local_order_event", null, localusr);
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("保存本地预约单日历事件时出错，错误原因："+e.getMessage());
		}
	}
	
	/**
	 * 根据orderId查询本地日历事件
	 * @param orderId
	 * @return
	 */
	public List<LocalOrderEvent> getLocalOrderEventsByOrderId(String orderId) {
		List<LocalOrderEvent> leList = new ArrayList<LocalOrderEvent>();
		SQLiteDatabase db = m_bookingDbHelper.getReadableDatabase();
		// A null orderId drops the filter, so every stored event link is returned; any other id is
		// bound as a query parameter.
		String selection = orderId == null ? null : "orderId=?";
		String[] selectionArgs = orderId == null ? null : new String[]{orderId};
		Cursor cur = db.query("local_order_event", new String[]{"orderId", "calId", "eventId", "orderTime"}, selection, selectionArgs, null, null, null);
		while(cur.moveToNext()){
			LocalOrderEvent le = new LocalOrderEvent();
			le.setOrderId(cur.getString(0));
			le.setCalId(cur.getString(1));
			le.setEventId(cur.getString(2));
			le.setOrderTime(cur.getString(3));
			leList.add(le);
		}
		cur.close();
		return leList;
	}
}
