/*
 * Drives the two registration screens, a file download and the web activity page through
 * Robolectric, checking the toasts, button states, stored phone or user id and the next screen
 * each action produces. Each test gets a new RegistrationServer on its fixed PORT, created in
 * setUp and stopped in tearDown; the server hands out a verification code per phone, and tests
 * read it back with codeFor to type a right or a deliberately wrong one. RegisterActivity2 is
 * reached the way a first run reaches it, from the intent SplashActivity starts. RegistActivity is
 * built directly. State shared across steps includes the toast record, which is reset before each
 * click, and the static TApp.phone that the web page reads.
 */
package lanrolix.titc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;
import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.activity.RegistActivity;
import lanrolix.titc.activity.RegisterActivity2;
import lanrolix.titc.activity.SplashActivity;
import lanrolix.titc.activity.WebViewActivity;
import lanrolix.titc.szsf.FileUtils;
import lanrolix.titc.szsf.TApp;
import stubserver.DownloadServer;
import stubserver.RegistrationServer;

/** Both registration screens against the registration API stand-in, and the web activity page. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * Eleven digits; the ten-digit "1380013800" used later is the form the screen must reject.
     */
    private static final String PHONE = "13800138000";
    /**
     * The code server for the current test; codeFor returns the code it issued for a phone, or
     * null when none was requested.
     */
    private RegistrationServer api;

    @Before
    public void setUp() throws Exception {
        // Runs before the server starts and before any activity is built, so everything later in
        // the test sees the data folder as this helper leaves it.
        AppTestSupport.freshDataFolder();
        // Every test binds this same fixed PORT.
        api = new RegistrationServer(RegistrationServer.PORT);
        // Granted before any activity is built, so a permission check made while an activity is
        // being set up already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // The next test's setUp opens a server on the same PORT, so this one has to be stopped
        // first.
        api.stop();
    }

    /**
     * Throws ClassCastException if the id names a view that is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the private area_code field. getDeclaredField looks only at the exact runtime class,
     * so a field declared in a superclass would raise NoSuchFieldException.
     */
    private static String areaCode(Activity activity) throws Exception {
        java.lang.reflect.Field f = activity.getClass().getDeclaredField("area_code");
        f.setAccessible(true);
        return (String) f.get(activity);
    }

    /**
     * Clears the toast record first, so a condition such as getLatestToast() != null can only be
     * met by a toast this click produced. A condition of () -> true stops the wait the first time
     * idleUntil checks it, which suits outcomes shown while the click itself runs.
     */
    private static void clickAndWait(View view, BooleanSupplier done) throws Exception {
        ShadowToast.reset();
        view.performClick();
        AppTestSupport.idleUntil(done);
    }

    /**
     * Builds the splash and reuses the intent it started to build RegisterActivity2, so the screen
     * receives the same extras the splash sends. getNextStartedActivity removes that intent from
     * the shadow's queue, and it is null if the splash started nothing.
     */
    private RegisterActivity2 openFirstRunRegistration() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Robolectric.buildActivity(RegisterActivity2.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    @Test
    public void registerActivity2KeepsThePhoneAndOpensTheMainScreen() throws Exception {
        RegisterActivity2 register = openFirstRunRegistration();
        ((WheelView) register.findViewById(R.id.country)).getChildAt(1).performClick();
        // The click on the country wheel's child at index 1, just above, must leave area_code as
        // "91".
        assertEquals("91", areaCode(register));
        type(register, R.id.edit_phone, PHONE);
        // Waits for the toast that answers the code request, because the request goes to the
        // server.
        clickAndWait(register.findViewById(R.id.btnGetVerCode), () -> ShadowToast.getLatestToast() != null);
        // The exact toast text the screen shows once a code has been sent.
        assertEquals("དཔང་ཡིག་བཤེར་བའི་ཨང་གྲངས་བསྐུར་ཟིན།", AppTestSupport.latestToastText());
        // The code button stays disabled after a successful request.
        assertFalse(register.findViewById(R.id.btnGetVerCode).isEnabled());
        // Waits until the button label contains "(5", which shows the label keeps being rewritten
        // after the request.
        AppTestSupport.idleUntil(() -> ((TextView) register.findViewById(R.id.btnGetVerCode)).getText().toString().contains("(5"));

        // The code the server actually issued for PHONE, so this attempt is the correct one.
        type(register, R.id.edit_verCode, api.codeFor(PHONE));
        // Registration is done once the screen finishes.
        clickAndWait(register.findViewById(R.id.btnReg), register::isFinishing);
        assertTrue(register.isFinishing());
        // The phone is saved in two places: the "extra.phone" preference and the static
        // TApp.phone.
        assertEquals(PHONE, FileUtils.getPreferences(register, "extra.phone"));
        assertEquals(PHONE, TApp.phone);
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerActivity2RefusesBadInputAndWrongCodes() throws Exception {
        RegisterActivity2 register = openFirstRunRegistration();
        // Ten digits, one short of PHONE.
        type(register, R.id.edit_phone, "1380013800");
        // The rejection is expected without waiting for the server, so the condition is met at
        // once.
        clickAndWait(register.findViewById(R.id.btnGetVerCode), () -> true);
        assertEquals("ཨང་གྲངས་ནོར་འདུག", AppTestSupport.latestToastText());
        // Null proves the screen never sent the bad number to the server.
        assertNull(api.codeFor("1380013800"));
        // The button is not disabled after a refused number, so the user can try again.
        assertTrue(register.findViewById(R.id.btnGetVerCode).isEnabled());

        type(register, R.id.edit_phone, PHONE);
        clickAndWait(register.findViewById(R.id.btnGetVerCode), () -> ShadowToast.getLatestToast() != null);
        // A three-digit code, rejected on the screen before any server call, which is why the next
        // click does not wait for a toast.
        type(register, R.id.edit_verCode, "123");
        clickAndWait(register.findViewById(R.id.btnReg), () -> true);
        assertEquals("དཔང་ཡིག་བཤེར་བའི་ཨང་གྲངས་འདི་མི་འདུག", AppTestSupport.latestToastText());
        // The progress bar is hidden again after the refusal.
        assertEquals(View.GONE, register.findViewById(R.id.progressBar1).getVisibility());

        // Picks a four-digit code sure to differ from the issued one: "1111" if the server gave
        // "0000", otherwise "0000".
        String wrong = api.codeFor(PHONE).equals("0000") ? "1111" : "0000";
        type(register, R.id.edit_verCode, wrong);
        // This code is well-formed, so the refusal comes back from the server and the click waits
        // for its toast.
        clickAndWait(register.findViewById(R.id.btnReg), () -> ShadowToast.getLatestToast() != null);
        assertEquals("དཔང་ཡིག་བཤེར་བའི་ཨང་གྲངས་འདི་མི་འདུག", AppTestSupport.latestToastText());
        assertEquals(View.GONE, register.findViewById(R.id.progressBar1).getVisibility());
        assertFalse(register.isFinishing());
        // No phone is saved after a failed attempt.
        assertNull(FileUtils.getPreferences(register, "extra.phone"));
    }

    /**
     * The register button is reached by position: it is taken to be the last child of the parent
     * of reg_vercode_btn, so reordering that layout would make this return another view.
     */
    private static View registerButton(RegistActivity regist) {
        ViewGroup root = (ViewGroup) regist.findViewById(R.id.reg_vercode_btn).getParent();
        return root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void registActivityKeepsTheUserIdAndOpensTheMainScreen() throws Exception {
        // Built directly rather than through the splash.
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((WheelView) regist.findViewById(R.id.country)).getChildAt(2).performClick();
        // The click on the wheel child at index 2, just above, must set area_code to "1".
        assertEquals("1", areaCode(regist));
        type(regist, R.id.reg_phone_edit, PHONE);
        clickAndWait(regist.findViewById(R.id.reg_vercode_btn), () -> ShadowToast.getLatestToast() != null);
        assertEquals(regist.getString(R.string.reg_vercocde_sended), AppTestSupport.latestToastText());
        assertFalse(regist.findViewById(R.id.reg_vercode_btn).isEnabled());

        type(regist, R.id.reg_vercode_edit, api.codeFor(PHONE));
        clickAndWait(registerButton(regist), regist::isFinishing);
        assertEquals(regist.getString(R.string.reg_success_text), AppTestSupport.latestToastText());
        // The user id is saved under the key spelled "uesrId". The default of 0 makes a missing
        // key fail the check against 1.
        assertEquals(1, regist.getSharedPreferences("TIBET_CALENDAR_SETTINGS", Context.MODE_PRIVATE).getInt("uesrId", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(regist).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registActivityRefusesEmptyOrWrongCodesAndAnotherPhone() throws Exception {
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(regist, R.id.reg_phone_edit, PHONE);
        clickAndWait(regist.findViewById(R.id.reg_vercode_btn), () -> ShadowToast.getLatestToast() != null);

        // No code typed yet: refused on the screen, so no wait.
        clickAndWait(registerButton(regist), () -> true);
        assertEquals(regist.getString(R.string.reg_check_vercode), AppTestSupport.latestToastText());
        // A different phone with PHONE's valid code must be refused as a phone mismatch.
        type(regist, R.id.reg_phone_edit, "13900139000");
        type(regist, R.id.reg_vercode_edit, api.codeFor(PHONE));
        clickAndWait(registerButton(regist), () -> true);
        assertEquals(regist.getString(R.string.reg_dis_phone), AppTestSupport.latestToastText());
        // Back to the phone that requested the code, but with a code sure to be wrong, as in the
        // other registration test.
        type(regist, R.id.reg_phone_edit, PHONE);
        type(regist, R.id.reg_vercode_edit, api.codeFor(PHONE).equals("0000") ? "1111" : "0000");
        // This refusal comes from the server, so the click waits for its toast.
        clickAndWait(registerButton(regist), () -> ShadowToast.getLatestToast() != null);
        assertEquals(regist.getString(R.string.reg_vercode_wrong), AppTestSupport.latestToastText());
        assertFalse(regist.isFinishing());
    }

    @Test
    public void fileUtilsDownloadKeepsTheLinesAndAFailedOneWritesNothing() throws Exception {
        // A temporary folder whose files the DownloadServer serves by name.
        File served = Files.createTempDirectory("served").toFile();
        Files.write(new File(served, "lines.txt").toPath(), "one\ntwo\n".getBytes());
        DownloadServer server = AppTestSupport.startDownloadServer(served);
        try {
            // DoDownload returns true on success, and the second path is relative to the app's
            // data folder.
            assertTrue(FileUtils.DoDownload("http://downloads.example:9501/lines.txt", "titc/lines.txt"));
            assertEquals("one\ntwo\n", FileUtils.DoReadTextFile("titc/lines.txt"));
            // A name the folder does not hold: the download reports false.
            assertFalse(FileUtils.DoDownload("http://downloads.example:9501/missing.txt", "titc/missing.txt"));
            // A failed download leaves no file behind, not even an empty one.
            assertFalse(new File(FileUtils.getFullPath("titc/missing.txt")).exists());
            // Listing a folder that does not exist gives an empty array, not null.
            assertEquals(0, FileUtils.getFileOrDirNameList("titc/none").length);
        } finally {
            // Stopped in finally so that a failed assertion still frees the server.
            server.stop();
        }
    }

    @Test
    public void webActivityPageLoadsTheAddressWithThePhoneAndPushId() {
        // Set before the activity is built, because the page address is built from TApp.phone.
        TApp.phone = PHONE;
        Intent push = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("push_id", "42");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, push).setup().get();
        // The loaded address carries user_id=0, the phone and the push_id extra as query
        // parameters, in that order.
        assertEquals("http://203.0.113.20:8090/calendar/activity_page.php?user_id=0&user_phone=" + PHONE + "&push_id=42",
                shadowOf((WebView) page.findViewById(R.id.wb)).getLastLoadedUrl());
        // The back button reuses the id of the about page's back button.
        page.findViewById(R.id.btn_back_from_about).performClick();
        assertTrue(page.isFinishing());
    }
}
