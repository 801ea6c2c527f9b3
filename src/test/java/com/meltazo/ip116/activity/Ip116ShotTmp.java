package com.meltazo.ip116.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.meltazo.ip116.Meltazo;
import com.meltazo.ip116.R;
import com.meltazo.ip116.bean.Camera;
import com.meltazo.ip116.preference.GlobalPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Ip116ShotTmp {
    static void shot(Activity a, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream f = new FileOutputStream("/tmp/h2shot_" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, f); }
    }

    @Test
    public void shots() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        GlobalPrefs.getPreferences(RuntimeEnvironment.getApplication()).addCamera(new Camera("ABCD1234EFGH5678IJKL", "Porch", "pw"));
        GlobalPrefs.getPreferences(RuntimeEnvironment.getApplication()).addCamera(new Camera("ZZZZ1234EFGH5678IJKL", "Garden", "pw"));
        shot(Robolectric.buildActivity(com.demo.s5touch.IP116TypeActivity.class).setup().get(), "type");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        shot(m, "main");
        shot(Robolectric.buildActivity(AddOne.class).setup().get(), "one");
        shot(Robolectric.buildActivity(AddTwo.class).setup().get(), "two");
        shot(Robolectric.buildActivity(AddThree.class).setup().get(), "three");
        Meltazo.getInstance().putCache("device_play", new Camera("ABCD1234EFGH5678IJKL", "Porch", "pw"));
        VideoView v = Robolectric.buildActivity(VideoView.class).setup().get();
        shot(v, "video");
        DeviceVideoSetActivity d = Robolectric.buildActivity(DeviceVideoSetActivity.class).setup().get();
        shot(d, "set");
        d.findViewById(R.id.ly_video_flip).performClick();
        d.findViewById(R.id.wheel_view_rl).clearAnimation();
        shot(d, "setwheel");
    }
}
