/*
 * Checks that the bridge writes booking reminders into the system calendar and records them
 * locally, using CalendarProviderStub as the calendar provider. Each test reads the provider back
 * through the activity's content resolver and the local order rows through CommonDao.
 */
package com.evlelio.bst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.evlelio.bst.dao.CommonDao;
import com.evlelio.bst.pojo.LocalOrderEvent;
import com.evlelio.bst.service.MobileJsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;

import calendar.CalendarProviderStub;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	private static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

	private MainActivity activity;
	private MobileJsService bridge;
	private ContentResolver resolver;

	@Before
	public void start() {
		// The provider is registered before the activity starts so that the bridge's resolver
		// finds it.
		Robolectric.setupContentProvider(CalendarProviderStub.class, "com.android.calendar");
		activity = TestApp.start();
		bridge = TestApp.bridge(activity);
		resolver = activity.getContentResolver();
	}

	@Test
	public void addCalendarStoresEventReminderAndOrderRow() throws Exception {
		bridge.addCalendar("2026-12-20 18:00:00", "2026-12-20 20:00:00", "晚宴预约", "6人包间", 30, "order-1", "2026-12-20");
		// The result toast is posted to the main looper, so it appears only after idling.
		TestApp.idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("插入预约提醒到系统日历成功"));

		List<LocalOrderEvent> rows = new CommonDao(activity).getLocalOrderEventsByOrderId("order-1");
		assertEquals(1, rows.size());
		// Calendar id "1" is the only calendar the provider holds.
		assertEquals("1", rows.get(0).getCalId());
		assertEquals("2026-12-20", rows.get(0).getOrderTime());

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Cursor event = resolver.query(EVENTS, new String[] {"title", "description", "dtstart", "dtend", "calendar_id"},
				"_id=?", new String[] {rows.get(0).getEventId()}, null);
		assertTrue(event.moveToFirst());
		assertEquals("晚宴预约", event.getString(0));
		assertEquals("6人包间", event.getString(1));
		// Times are parsed in the default time zone with the pattern yyyy-MM-dd HH:mm:ss and
		// stored as epoch milliseconds.
		assertEquals(format.parse("2026-12-20 18:00:00").getTime(), event.getLong(2));
		assertEquals(format.parse("2026-12-20 20:00:00").getTime(), event.getLong(3));
		assertEquals("1", event.getString(4));

		Cursor reminder = resolver.query(Uri.parse("content://com.android.calendar/reminders"),
				new String[] {"event_id", "method", "minutes"}, null, null, null);
		assertTrue(reminder.moveToFirst());
		assertEquals(rows.get(0).getEventId(), reminder.getString(0));
		// Method 1 is the calendar alert reminder, and 30 is the minutes argument passed to
		// addCalendar.
		assertEquals(1, reminder.getInt(1));
		assertEquals(30, reminder.getInt(2));
	}

	@Test
	public void badTimeShowsFailureToast() {
		// A start time in another format gives the failure toast and leaves no local order row.
		bridge.addCalendar("20.12.2026 18:00", "2026-12-20 20:00:00", "晚宴预约", "", 30, "order-1", "2026-12-20");
		TestApp.idle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("插入预约提醒到系统日历失败"));
		assertTrue(new CommonDao(activity).getLocalOrderEventsByOrderId("order-1").isEmpty());
	}

	@Test
	public void removeOrderAlarmDeletesOnlyThatOrdersEvents() {
		bridge.addCalendar("2026-12-20 18:00:00", "2026-12-20 20:00:00", "A", "", 30, "order-a", "2026-12-20");
		bridge.addCalendar("2026-12-21 18:00:00", "2026-12-21 20:00:00", "A", "", 60, "order-a", "2026-12-21");
		bridge.addCalendar("2026-12-22 18:00:00", "2026-12-22 20:00:00", "B", "", 30, "order-b", "2026-12-22");
		// Removal is keyed by order id: both "order-a" events, whatever their reminder minutes,
		// go, and only "B" remains.
		bridge.removeOrderAlarm("order-a");
		TestApp.idle();
		Cursor left = resolver.query(EVENTS, new String[] {"title"}, null, null, null);
		assertEquals(1, left.getCount());
		assertTrue(left.moveToFirst());
		assertEquals("B", left.getString(0));
	}
}
