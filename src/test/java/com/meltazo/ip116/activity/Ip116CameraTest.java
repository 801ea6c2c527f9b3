/*
 * Drives the IP116 camera screens inside Robolectric. Each test stores a camera in the
 * preferences, opens the type chooser, and then follows the app screen by screen by building each
 * activity from the intent the previous one started. Every step idles the main looper so posted
 * work and AsyncTask results land before the assertions run. A static set of offline UIDs decides
 * which connects fail. Values the screens share live in the preferences and in singletons, so the
 * order of steps inside a test matters.
 */
package com.meltazo.ip116.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.demo.s5touch.IP116TypeActivity;
import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.preference.GlobalPrefs;
import com.selnevik.custom.view.WheelView;
import com.tutk.IOTC.IOTCAPIs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Ip116CameraTest {

    @Before
    public void setUp() {
        // AsyncTask background work runs inline on the calling thread, so it has finished by the
        // time idle() runs the result posted to the main looper, and no test has to wait on a
        // worker thread.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // The set is static, so clearing it here means each test starts with every UID online
        // unless the test adds one itself.
        IOTCAPIs.offlineUIDs.clear();
    }

    @After
    public void tearDown() {
        // Removes the executor override so later test classes get the default AsyncTask behaviour.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Runs every task due within the next 100 ms on the paused main looper, not only those due
     * now, so short delayed posts also run before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Checks that the started intent names the expected class, then sets up that activity with the
     * same intent so its extras reach onCreate. If nothing was started, the intent is null and the
     * call throws.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built fresh, so any state it expects must already be in the preferences
        // or singletons.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    private static void click(android.app.Activity a, int id) {
        // performClick returns true only when a click listener handled the tap, so a view with no
        // listener fails the test here instead of silently doing nothing.
        assertTrue(a.findViewById(id).performClick());
        idle();
    }

    /** A tap on the wheel row that shows the text. */
    private static void pick(DeviceVideoSetActivity set, int textId) {
        // Only rows currently laid out as children of the wheel are searched. The tap goes to the
        // vertical centre of the matching row, for example top 120 and height 40 give y 140.
        WheelView wheel = set.findViewById(R.id.view_wheel);
        String text = set.getString(textId);
        for (int i = 0; i < wheel.getChildCount(); i++) {
            View row = wheel.getChildAt(i);
            if (text.equals(((TextView) row).getText().toString())) {
                float y = row.getTop() + row.getHeight() / 2f;
                long t = SystemClock.uptimeMillis();
                // A down event followed by an up event 50 ms later at the same point reads as a
                // tap on that row, not a fling.
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
                wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
                return;
            }
        }
        // Reached only when no visible row shows the text.
        throw new AssertionError("no row " + text);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static MainActivity list(String uid) {
        // Stores the camera before the chooser opens, so MainActivity finds it when it loads its
        // list.
        GlobalPrefs.getPreferences(RuntimeEnvironment.getApplication()).addCamera(new Camera(uid, "Porch", "pw"));
        IP116TypeActivity chooser = Robolectric.buildActivity(IP116TypeActivity.class).setup().get();
        click(chooser, R.id.ip116_rlt);
        return next(chooser, MainActivity.class);
    }

    private static VideoView live(MainActivity main) {
        ListView cams = main.findViewById(R.id.cam_main_list);
        // Position 0 and id 0 always pick the first row, so only the first stored camera is ever
        // played.
        cams.performItemClick(cams.getChildAt(0), 0, 0);
        return next(main, VideoView.class);
    }

    @Test
    public void cameraListShowsCamerasAndOpensLiveViewAndAppLock() {
        MainActivity main = list("UIDLIST00000000000A1");
        ListView cams = main.findViewById(R.id.cam_main_list);
        assertEquals(1, cams.getAdapter().getCount());
        assertEquals("Porch", ((TextView) cams.getChildAt(0).findViewById(R.id.cam_item_name)).getText().toString());
        assertEquals("UIDLIST00000000000A1", ((TextView) cams.getChildAt(0).findViewById(R.id.cam_item_uid)).getText().toString());
        // The list view must be the one registered with the singleton, which is where other code
        // reaches it.
        assertSame(cams, Meltazo.getInstance().getListView());

        cams.performItemClick(cams.getChildAt(0), 0, 0);
        // The item click caches the chosen camera under "device_play" before it starts the live
        // view.
        Camera played = (Camera) Meltazo.getInstance().getCache("device_play", false);
        assertEquals("UIDLIST00000000000A1", played.getDeviceId());
        assertEquals(VideoView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.cam_main_lock);
        assertEquals(AppPasscodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addFlowSavesCameraAndListReloads() {
        MainActivity main = list("UIDADD000000000000A1");
        click(main, R.id.cam_main_add);
        AddOne one = next(main, AddOne.class);
        click(one, R.id.iv_down_one);
        AddTwo two = next(one, AddTwo.class);
        click(two, R.id.iv_down_two);
        AddThree three = next(two, AddThree.class);
        ((EditText) three.findViewById(R.id.et_uid)).setText("UIDADD000000000000B2");
        ((EditText) three.findViewById(R.id.et_name)).setText("Garden");
        ((EditText) three.findViewById(R.id.et_password)).setText("secret");
        // Save finishes AddThree with result code 10. Robolectric does not pass results back on
        // its own, so the lines after it replay code 10 into each earlier step in turn. Each step
        // is expected to pass the code up, and MainActivity then reloads its list with the new
        // camera at index 1.
        click(three, R.id.btn_save);

        assertTrue(three.isFinishing());
        assertEquals(10, shadowOf(three).getResultCode());
        shadowOf(two).receiveResult(new Intent(two, AddThree.class), 10, null);
        assertEquals(10, shadowOf(two).getResultCode());
        shadowOf(one).receiveResult(new Intent(one, AddTwo.class), 10, null);
        assertEquals(10, shadowOf(one).getResultCode());
        shadowOf(main).receiveResult(new Intent(main, AddOne.class), 10, null);
        ListView cams = main.findViewById(R.id.cam_main_list);
        assertEquals(2, cams.getAdapter().getCount());
        assertEquals("Garden", ((Camera) cams.getAdapter().getItem(1)).getDeviceName());
    }

    @Test
    public void emptyUidIsRefusedAndGivingUpEndsTheFlow() {
        // Opens AddOne on its own, with no camera list behind it.
        AddOne one = Robolectric.buildActivity(AddOne.class).setup().get();
        click(one, R.id.iv_down_one);
        AddTwo two = next(one, AddTwo.class);
        click(two, R.id.iv_down_two);
        AddThree three = next(two, AddThree.class);
        ((EditText) three.findViewById(R.id.et_name)).setText("Garden");
        click(three, R.id.btn_save);
        // With an empty UID, save keeps the screen open, shows the toast, and stores nothing.
        assertFalse(three.isFinishing());
        assertEquals(three.getString(R.string.cam_uid_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(GlobalPrefs.getPreferences(three).getCameras().isEmpty());

        click(three, R.id.btn_cancel);
        assertTrue(three.isFinishing());
        // Cancel returns code 2. AddTwo passes it on unchanged, but AddOne ends the flow with
        // RESULT_CANCELED.
        assertEquals(2, shadowOf(three).getResultCode());
        shadowOf(two).receiveResult(new Intent(two, AddThree.class), 2, null);
        assertEquals(2, shadowOf(two).getResultCode());
        shadowOf(one).receiveResult(new Intent(one, AddTwo.class), 2, null);
        assertTrue(one.isFinishing());
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(one).getResultCode());
    }

    @Test
    public void liveViewConnectsAndOpensVideoSettings() {
        VideoView video = live(list("UIDLIVE00000000000A1"));
        assertEquals(video.getString(R.string.cam_connected), text(video, R.id.tv_video_state));
        // The static accessor, named as it stands, must return the live screen the test just
        // opened.
        assertSame(video, VideoView.getTnstance());
        click(video, R.id.btn_video_set);
        assertEquals(DeviceVideoSetActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videoSettingsReadAndSetQualityAndFlip() {
        String uid = "UIDSET000000000000A1";
        VideoView video = live(list(uid));
        click(video, R.id.btn_video_set);
        DeviceVideoSetActivity set = next(video, DeviceVideoSetActivity.class);
        // The first read from a connected camera shows middle quality and default flip.
        assertEquals(set.getString(R.string.middle), text(set, R.id.tv_gs_quality));
        assertEquals(set.getString(R.string.defaulted), text(set, R.id.tv_gs_flip));

        click(set, R.id.ly_video_quality);
        pick(set, R.string.high);
        // Picking a row changes the live view's width to 1280 at once, before the choice is
        // confirmed.
        assertEquals(1280, video.widthPic);
        // Tapping big_view confirms the choice. The test expects a success toast and high quality
        // stored as 1.
        click(set, R.id.big_view);
        assertEquals(set.getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
        GlobalPrefs prefs = GlobalPrefs.getPreferences(set);
        assertEquals(1, prefs.getDeviceQuality(uid));

        click(set, R.id.ly_video_flip);
        pick(set, R.string.horizontal);
        click(set, R.id.big_view);
        // Horizontal flip is stored as 3.
        assertEquals(3, prefs.getDeviceOrien(uid));

        // a second quality change in the same visit is sent and waited for as well
        click(set, R.id.ly_video_quality);
        pick(set, R.string.low);
        click(set, R.id.big_view);
        // Low quality is stored as 3 and vertical flip as 2, which shows that each later change is
        // stored too.
        assertEquals(3, prefs.getDeviceQuality(uid));
        click(set, R.id.ly_video_flip);
        pick(set, R.string.vertify);
        click(set, R.id.big_view);
        assertEquals(2, prefs.getDeviceOrien(uid));

        set.finish();
        click(video, R.id.btn_video_set);
        DeviceVideoSetActivity again = next(video, DeviceVideoSetActivity.class);
        assertEquals(set.getString(R.string.low), text(again, R.id.tv_gs_quality));
        assertEquals(set.getString(R.string.vertify), text(again, R.id.tv_gs_flip));
        click(again, R.id.ly_video_quality);
        // A reopened settings screen shows the stored values, and the quality wheel preselects
        // position 2 for low.
        assertEquals(2, ((WheelView) again.findViewById(R.id.view_wheel)).getSelectedItemPosition());
    }

    @Test
    public void failedReadShowsStoredChoiceAndFailureToast() {
        String uid = "UIDOFF000000000000A1";
        // The stored quality 1 and the offline mark are both set before the live view opens, so
        // its connect fails.
        GlobalPrefs.getPreferences(RuntimeEnvironment.getApplication()).setDeviceQuality(uid, 1);
        IOTCAPIs.offlineUIDs.add(uid);
        VideoView video = live(list(uid));
        assertEquals(video.getString(R.string.cam_connect_failed), text(video, R.id.tv_video_state));
        click(video, R.id.btn_video_set);
        DeviceVideoSetActivity set = next(video, DeviceVideoSetActivity.class);
        // The read fails, so the screen shows the failure toast and falls back to the stored
        // choice, high.
        assertEquals(set.getString(R.string.operate_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(set.getString(R.string.high), text(set, R.id.tv_gs_quality));

        click(set, R.id.ly_video_quality);
        // Stored quality 1 opens the wheel at position 0.
        assertEquals(0, ((WheelView) set.findViewById(R.id.view_wheel)).getSelectedItemPosition());

        // back online while another camera holds session 0: the settings connect on a positive id
        IOTCAPIs.offlineUIDs.remove(uid);
        IOTCAPIs.IOTC_Connect_ByUID("UIDOTHER0000000000A1");
        set.finish();
        click(video, R.id.btn_video_set);
        DeviceVideoSetActivity online = next(video, DeviceVideoSetActivity.class);
        // Middle, not the stored high, shows that the new read came from the device.
        assertEquals(set.getString(R.string.middle), text(online, R.id.tv_gs_quality));
    }
}
