/*
 * Robolectric tests that launch the app's launcher activity and check its time texts, countdown
 * ticking across pause and resume, drawer toggling and the two buttons' link. Each test starts
 * from a fresh activity built by launch. The idle and settle helpers advance the main looper's
 * virtual clock, so posted callbacks and drawer animation run without real waiting.
 */
package ooo.oxo.wannajoke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<? extends MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        final Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("ooo.oxo.wannajoke");
        // The class comes from the launch intent, so whichever MainActivity subclass the launcher
        // names is tested. setup drives it through create, start and resume.
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(MainActivity.class), intent).setup();
        activity = controller.get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchShowsDeadlineAndAbout() throws Exception {
        final long shown = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                .parse(text(R.id.time_lost)).getTime();
        // The shown time should be three days (3 × 86,400,000 ms) ahead of now. The 61-second
        // tolerance covers the minute-only format dropping seconds, plus test delay.
        assertEquals(System.currentTimeMillis() + 3 * 86400000L, shown, 61000d);
        assertEquals(activity.getString(R.string.about),
                shadowOf((WebView) activity.findViewById(R.id.about)).getLastLoadData().data);
    }

    @Test
    public void countdownsTickOnlyWhileResumed() {
        // A value a few seconds in is also accepted, in case time passed before this read.
        assertTrue(text(R.id.time_raise_left).matches("24:00:00|23:59:5\\d"));
        assertTrue(text(R.id.time_lost_left).matches("72:00:00|71:59:5\\d"));
        controller.pause();
        ((TextView) activity.findViewById(R.id.time_lost_left)).setText("");
        idle(3000);
        assertEquals("", text(R.id.time_lost_left));
        controller.resume();
        idle(1000);
        assertFalse(text(R.id.time_lost_left).isEmpty());
    }

    /** The drawer slides only as it is drawn, which Robolectric never does. */
    private static void settle(DrawerLayout drawer) {
        for (int i = 0; i < 100; i++) {
            idle(10);
            drawer.computeScroll();
        }
    }

    @Test
    public void navigationButtonTogglesDrawer() {
        final DrawerLayout drawer = activity.findViewById(R.id.drawer);
        // The toolbar's first touchable view is taken as its navigation button.
        final View navigation = activity.findViewById(R.id.toolbar).getTouchables().get(0);
        navigation.performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        navigation.performClick();
        settle(drawer);
        // isDrawerVisible is stricter than isDrawerOpen, so a drawer still partly out also fails.
        assertFalse(drawer.isDrawerVisible(Gravity.START));
    }

    @Test
    public void bothButtonsOpenAuthorPage() {
        // Each started intent is popped from the shadow's queue, so the second check sees only the
        // decrypt button's intent.
        for (int id : new int[] {R.id.check_payment, R.id.decrypt}) {
            activity.findViewById(id).performClick();
            // toUri leaves out the action only when it is ACTION_VIEW.
            assertEquals("http://weibo.com/jokeauthor#Intent;category=android.intent.category.DEFAULT;end",
                    shadowOf(activity).getNextStartedActivity().toUri(0));
        }
    }
}
