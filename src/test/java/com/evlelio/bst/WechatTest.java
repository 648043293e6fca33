/*
 * Checks that the bridge's video share reaches WeChat through the open SDK, which sends an intent
 * to WeChat's entry activity, and that it refuses when WeChat is absent.
 */
package com.evlelio.bst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatTest {

	@Test
	public void videoGoesToFriendsOrTimelineThroughTheSdk() {
		TestApp.installWechat();
		MainActivity activity = TestApp.start();
		ShadowActivity shadow = shadowOf(activity);
		TestApp.bridge(activity).shareVideoToWX(0, "live-1", "http://localhost/v/1.mp4");
		Intent friends = shadow.getNextStartedActivity();
		// The SDK writes the video URL and the scene into extras; scene 0 is friends and 1 is the
		// timeline, matching the first argument.
		assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", friends.getComponent().getClassName());
		assertEquals("http://localhost/v/1.mp4", friends.getStringExtra("_wxvideoobject_videoUrl"));
		assertEquals(0, friends.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

		TestApp.bridge(activity).shareVideoToWX(1, "live-1", "http://localhost/v/2.mp4");
		Intent timeline = shadow.getNextStartedActivity();
		assertEquals("http://localhost/v/2.mp4", timeline.getStringExtra("_wxvideoobject_videoUrl"));
		assertEquals(1, timeline.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
	}

	@Test
	public void videoNeedsWechat() {
		MainActivity activity = TestApp.start();
		// Without the package, the share stops at a toast and no intent is started.
		TestApp.bridge(activity).shareVideoToWX(0, "live-1", "http://localhost/v/1.mp4");
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
