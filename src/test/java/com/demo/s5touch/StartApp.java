package com.demo.s5touch;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not a test: it opens the app as a user would, from the activity the
 * manifest marks MAIN/LAUNCHER, inside Robolectric, prints what the first screen shows and writes
 * target/start-screen.png. Its name keeps it out of the test run. Robolectric starts with empty app
 * data, so one host ("Home") is stored first, as a user who has added one would have it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        new DBhelp(RuntimeEnvironment.getApplication()).insert("Home", "5550100");
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String launcher = found.get(0).activityInfo.name;
        main.setClassName(RuntimeEnvironment.getApplication(), launcher);
        ActivityController<?> app = Robolectric.buildActivity(Class.forName(launcher).asSubclass(android.app.Activity.class), main).setup();
        View root = app.get().getWindow().getDecorView();
        System.out.println("Launcher: " + launcher);
        print(root);
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String out = System.getProperty("start.png", "target/start-screen.png");
        try (FileOutputStream f = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("Screenshot: " + out);
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println((v instanceof Button ? "[button] " : "[text] ") + ((TextView) v).getText());
        } else if (v.isClickable() && !(v instanceof ViewGroup) && v.getId() != View.NO_ID) {
            System.out.println("[button] " + v.getResources().getResourceEntryName(v.getId()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
