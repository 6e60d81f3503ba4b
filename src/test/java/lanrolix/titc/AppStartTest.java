/*
 * Checks which screen the app opens at start. SplashActivity must finish and start
 * RegisterActivity2 when no phone is saved, or MainActivity when one is. MainActivity's tab host
 * is then walked tab by tab. Further tests check that the last tab chosen is restored on the next
 * start and that leaving takes two Back presses. Each test first wipes the data folder and the
 * database helper through AppTestSupport, so state left by an earlier test cannot decide which
 * screen opens.
 */
package lanrolix.titc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

import lanrolix.titc.activity.DayViewActivity;
import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.MonthTextActivity;
import lanrolix.titc.activity.MonthViewActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.activity.RegisterActivity2;
import lanrolix.titc.activity.SettingActivity;
import lanrolix.titc.activity.SplashActivity;
import lanrolix.titc.common.Constants;
import lanrolix.titc.szsf.FileUtils;

/** The start. The README's start command runs this class; it prints what the app opened. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshDataFolder();
    }

    private static Intent launch() {
        // setup() runs create, start and resume, and the splash makes its choice during that pass,
        // so it is already finishing when the call returns.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        // This line is the output the start command shows.
        System.out.println("The launcher opened " + next.getComponent().getClassName());
        return next;
    }

    @Test
    public void firstRunOpensTheRegistration() {
        assertEquals(RegisterActivity2.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void registeredPhoneOpensTheMainScreenWithItsFiveTabs() {
        // Saving a value under extra.phone is what turns the launch from registration to
        // MainActivity.
        FileUtils.addPreferences(RuntimeEnvironment.getApplication(), "extra.phone", "13800138000");
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabHost tabHost = main.getTabHost();
        ShadowTabHost tabs = shadowOf(tabHost);
        // With a fresh data folder, the month view is the tab selected at start.
        assertEquals(Constants.TAB_INDEX_MONTH_VIEW, tabHost.getCurrentTab());
        // Each entry is the activity expected for that tab index. Slot 0 stays null because the
        // loop starts at 1.
        Class<?>[] screens = { null, MonthTextActivity.class, DayViewActivity.class, MonthViewActivity.class, SettingActivity.class };
        for (int i = 1; i < screens.length; i++) {
            tabHost.setCurrentTab(i);
            String screen = shadowOf(tabs.getCurrentTabSpec()).getContentAsIntent().getComponent().getClassName();
            System.out.println("Tab " + i + ": " + screen);
            assertEquals(screens[i].getName(), screen);
        }
        // This tab's content is a view rather than an intent, so it is checked by its text.
        tabHost.setCurrentTab(Constants.TAB_INDEX_SWEAT_CATTLE_VIEW);
        TextView cattle = (TextView) shadowOf(tabs.getCurrentTabSpec()).getContentView().findViewById(R.id.cattle_text);
        assertEquals(Constants.YEAR_TEXT_SWEAT_CATTLE, cattle.getText().toString());
    }

    @Test
    public void theLastTabComesBackAtTheNextStart() {
        // Two separate MainActivity instances are started. The tab set on the first must be stored
        // somewhere the second reads at start.
        AppTestSupport.startMain().getTabHost().setCurrentTab(Constants.TAB_INDEX_DAY_VIEW);
        assertEquals(Constants.TAB_INDEX_DAY_VIEW, AppTestSupport.startMain().getTabHost().getCurrentTab());
    }

    @Test
    public void backTwiceLeavesTheApp() {
        MainActivity main = AppTestSupport.startMain();
        // The first Back only shows the toast and keeps the activity open. The second Back
        // finishes it, so the order of the two presses matters.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.press_again_to_exit_app), AppTestSupport.latestToastText());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
