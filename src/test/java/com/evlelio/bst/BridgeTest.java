/*
 * Robolectric tests of the JavaScript bridge, called directly on the object that MainActivity
 * registers on its WebView. Shadowed telephony and package managers supply device facts, installed
 * apps and started intents, so each check reads what the bridge would hand to the page or to other
 * apps.
 */
package com.evlelio.bst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.evlelio.bst.dao.CommonDao;
import com.evlelio.bst.pojo.LocalLogin;
import com.evlelio.bst.service.MobileJsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

	private MainActivity activity;
	private MobileJsService bridge;
	private ShadowTelephonyManager phone;

	/**
	 * Each test starts a new activity with the statics cleared, and shadows the telephony manager
	 * of that same activity so the device id and number set here reach the bridge.
	 */
	@Before
	public void start() {
		activity = TestApp.start();
		bridge = TestApp.bridge(activity);
		phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void loginIsStoredWithVerifyKeyReadBackAndCleared() throws Exception {
		phone.setDeviceId("861234567890123");
		// Writing twice under one key keeps only the second login.
		bridge.writeLocalLoginInfo("local_login", "first", "pw0");
		bridge.writeLocalLoginInfo("local_login", "13800000000", "secret");
		LocalLogin login = new CommonDao(activity).getLocalLoginInfo("local_login");
		assertEquals("13800000000", login.getLoginName());
		// The password is not stored as its plain text.
		assertFalse(login.getPassWord().contains("secret"));
		byte[] md5 = MessageDigest.getInstance("MD5").digest("13800000000861234567890123".getBytes("UTF-8"));
		// The verify key is the MD5 of login name followed by IMEI, here "13800000000" +
		// "861234567890123"; %032X on a positive BigInteger zero-pads to the same 32 uppercase
		// digits that MD5Util produces.
		assertEquals(String.format("%032X", new BigInteger(1, md5)), login.getVerifyKey());

		bridge.clearLocalLogin("local_login");
		// Clearing removes the row, so the DAO then returns null.
		assertNull(new CommonDao(activity).getLocalLoginInfo("local_login"));
	}

	@Test
	public void phoneFacts() {
		phone.setDeviceId("861234567890123");
		phone.setLine1Number("+8613812345678");
		assertEquals("861234567890123", bridge.getDeviceImei());
		// A leading "+86" is dropped, leaving the 11-digit number, while a number without it, such
		// as "10086", comes back unchanged.
		assertEquals("13812345678", bridge.getPhoneNumber());
		phone.setLine1Number("10086");
		assertEquals("10086", bridge.getPhoneNumber());

		// Only a known, present card counts: PIN_REQUIRED is true, while ABSENT and UNKNOWN are
		// both false.
		phone.setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
		assertTrue(bridge.isHasSimcard());
		phone.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertFalse(bridge.isHasSimcard());
		phone.setSimState(TelephonyManager.SIM_STATE_UNKNOWN);
		assertFalse(bridge.isHasSimcard());
	}

	@Test
	public void textHelpers() {
		// Each helper keeps one class of characters and drops spaces, signs and punctuation.
		assertEquals("张三", bridge.getChineseChar("张三abc+123,."));
		assertEquals("86138abc", bridge.getNumberAndLetterChar("+86 138-abc"));
		assertEquals("86138", bridge.getNumberChar("+86 138-abc"));
		assertTrue(bridge.isEmailCorrect("user@mail.com"));
		// An empty address passes but null fails.
		assertTrue(bridge.isEmailCorrect(""));
		assertFalse(bridge.isEmailCorrect(null));
		assertFalse(bridge.isEmailCorrect("user.mail.com"));
	}

	@Test
	public void installedAppCheck() {
		assertFalse(bridge.isAvilible("com.example.maps"));
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.example.maps";
		shadowOf(activity.getPackageManager()).installPackage(maps);
		// The package lookup ignores case, so "COM.example.maps" matches the installed
		// "com.example.maps".
		assertTrue(bridge.isAvilible("COM.example.maps"));
	}

	@Test
	public void shareNeedsWechatThenSendsLinkPictureAndInvitation() {
		ShadowActivity shadow = shadowOf(activity);
		// Without WeChat installed the bridge only shows a toast and starts nothing.
		bridge.ShareToThirdPlat("微信", "http://localhost/o/1", "");
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivity());

		TestApp.installWechat();
		// With an empty picture name the friend share is plain text: a fixed subject and the app
		// name followed by the link.
		bridge.ShareToThirdPlat("微信", "http://localhost/o/1", "");
		Intent link = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, link.getAction());
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", link.getComponent().getClassName());
		assertEquals("text/plain", link.getType());
		assertEquals(activity.getString(R.string.str_shared_subject), link.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.app_name) + "http://localhost/o/1", link.getStringExtra(Intent.EXTRA_TEXT));

		// Naming a picture switches to an image share to the Moments screen, with the file taken
		// from the app's private files folder.
		bridge.ShareToThirdPlat("朋友圈", "http://localhost/o/1", "poster.png");
		Intent picture = shadow.getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", picture.getComponent().getClassName());
		assertEquals("image/*", picture.getType());
		assertEquals(Uri.fromFile(activity.getFileStreamPath("poster.png")), picture.getParcelableExtra(Intent.EXTRA_STREAM));

		// For an invitation, the given text replaces the app name and link text.
		bridge.ShareToInvitation("微信", "http://localhost/i/1", "", "邀请码 8888");
		Intent invitation = shadow.getNextStartedActivity();
		assertEquals("com.tencent.mm.ui.tools.ShareImgUI", invitation.getComponent().getClassName());
		assertEquals("邀请码 8888", invitation.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mapNavigationStartsEachMapUri() {
		ShadowActivity shadow = shadowOf(activity);
		// Each map call builds its app or web URI from the arguments and starts it as an activity.
		bridge.intentMap("39.9,116.4");
		assertEquals("baidumap://map/direction?destination=39.9,116.4&coord_type=bd09ll&src=com.evlelio.i3d",
				shadow.getNextStartedActivity().getDataString());
		bridge.intentMapChrome("A", "B", "北京");
		Intent web = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("http://api.map.baidu.com/direction?origin=latlng:0,0|name:A&destination=B&mode=driving&region=" + Uri.encode("北京") + "&output=html&src="));
		bridge.initGaoDeMap("39.9", "116.4");
		assertEquals("amapuri://route/plan/?dlat=39.9&dlon=116.4&dev=0&t=0", shadow.getNextStartedActivity().getDataString());
		bridge.initGaoDeMapChrome("app name", "天安门");
		assertEquals("androidamap://navi?sourceApplication=app%20name&poiname=" + Uri.encode("天安门") + "&lat=0&lon=0&dev=0",
				shadow.getNextStartedActivity().getDataString());
		// With activity checking on, the Gaode intent has no handler; the bridge lets that failure
		// pass and nothing is recorded as started.
		shadowOf(activity.getApplication()).checkActivities(true);
		bridge.initGaoDeMapChrome("app name", "天安门");
		assertNull(shadow.getNextStartedActivity());
		shadowOf(activity.getApplication()).checkActivities(false);
		bridge.initTencentMap("39.9", "116.4");
		assertEquals("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&tocoord=39.9,116.4&referer=YOUR_TENCENT_MAP_KEY",
				shadow.getNextStartedActivity().getDataString());
	}
}
