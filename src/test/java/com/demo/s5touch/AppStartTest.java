/*
 * A Robolectric test checks that the application object is Meltazo. It also checks that ShowEdit,
 * the first screen, lists a host stored beforehand through DBhelp and shows the host's name in its
 * row.
 */
package com.demo.s5touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.meltazo.ip116.Meltazo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheHostListShowingAStoredHost() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Meltazo);
        // The host is inserted before the activity is built, so the list adapter already contains
        // it after setup.
        new DBhelp(RuntimeEnvironment.getApplication()).insert("Home", "5550100");

        ShowEdit screen = Robolectric.buildActivity(ShowEdit.class).setup().get();

        ListView hosts = screen.findViewById(R.id.menuselect);
        assertEquals(1, hosts.getAdapter().getCount());
        TextView row = hosts.getAdapter().getView(0, null, hosts).findViewById(R.id.menuselecter);
        assertEquals("Home", row.getText().toString());
    }
}
