/*
 * Exercises the app's downloads over local HTTP. Speaker buttons on the month and day views fetch
 * an audio file into the data folder and play it through MyMediaPlayer. The month text tab fetches
 * a year's XML, keeps it and plays a month's audio, and HttpUtil's four request kinds each deliver
 * what they fetched. setUp wipes the data folder, starts a server over a fresh temporary folder
 * and opens MainActivity, and tests add files with serve before touching a screen. Tests that stop
 * the server start it again before ending, so tearDown always has a running one to stop.
 */
package lanrolix.titc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xmlpull.v1.XmlPullParser;

import lanrolix.titc.activity.DayViewActivity;
import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.MonthTextActivity;
import lanrolix.titc.activity.MonthViewActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.activity.SplashActivity;
import lanrolix.titc.common.Constants;
import lanrolix.titc.common.HttpUtil;
import lanrolix.titc.common.MyMediaPlayer;
import stubserver.DownloadServer;

/** Speaker audio and month texts, served by the download server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AudioAndMonthTextTest {

    private File served;
    private DownloadServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshDataFolder();
        served = Files.createTempDirectory("served").toFile();
        server = AppTestSupport.startDownloadServer(served);
        main = AppTestSupport.startMain();
    }

    @After
    public void tearDown() {
        server.stop();
        // MyMediaPlayer is driven through static methods, so audio left playing would still be
        // reported as playing in the next test.
        MyMediaPlayer.stopPlayLuckAudio();
    }

    /** Serves a file, and tells Robolectric's player what it holds once downloaded (the host's part). */
    private void serve(String path, String content) throws Exception {
        // The served path may have subfolders, but the local copy is expected directly in the data
        // folder under the file name alone. For example, month-data/Y/month-3.ogg is expected as
        // month-3.ogg there.
        File f = new File(served, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        String local = SplashActivity.getPath() + "/" + f.getName();
        // The media info tells Robolectric's player about that local path. It gives a duration of
        // 60000 ms and no preparation delay, so playing the downloaded file can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private void tapAndWait(View speaker, View progressBar) throws Exception {
        // Clearing the toasts first means latestToastText afterwards can only read a toast raised
        // by this tap.
        ShadowToast.reset();
        speaker.performClick();
        // The bar is visible as soon as the click returns, so the download runs in the background.
        // idleUntil then polls every 10 ms for up to 500 rounds until the bar is gone again.
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        AppTestSupport.idleUntil(() -> progressBar.getVisibility() == View.GONE);
    }

    @Test
    public void monthViewSpeakerDownloadsPlaysAndStops() throws Exception {
        // Rows exist for both days so both cells carry data, but audio is served only for the
        // first of them.
        AppTestSupport.insertDay(2020, 12, 2, 1, "d", null);
        AppTestSupport.insertDay(2020, 12, 3, 1, "d", null);
        serve("luck_2020-12-02.ogg", "ogg");
        MonthViewActivity month = AppTestSupport.startTab(main, Constants.TAB_INDEX_MONTH_VIEW, MonthViewActivity.class);
        // The pager's pages must be laid out before cell can find a day in them.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // month0 is zero-based, so 11 selects the twelfth month.
        AppTestSupport.cell(month, 2020, 11, 2).performClick();
        View speaker = month.findViewById(R.id.tibet_luck_speaker);
        View progress = month.findViewById(R.id.progressBar);

        // The first tap downloads the file, starts playing it and toasts the hint to press again
        // to stop.
        tapAndWait(speaker, progress);
        assertTrue(new File(SplashActivity.getPath(), "luck_2020-12-02.ogg").exists());
        assertTrue(MyMediaPlayer.isPlayingAudio());
        assertEquals(main.getString(R.string.press_again_to_stop_playing), AppTestSupport.latestToastText());
        // A second tap on the same speaker stops playback rather than downloading again.
        tapAndWait(speaker, progress);
        assertFalse(MyMediaPlayer.isPlayingAudio());

        // Playback is started again here so the next step can check that selecting another day
        // stops it.
        tapAndWait(speaker, progress);
        AppTestSupport.cell(month, 2020, 11, 3).performClick();
        assertFalse(MyMediaPlayer.isPlayingAudio());

        tapAndWait(speaker, progress); // 2020-12-03 is not on the server
        // For a date with no served file, the tap ends with the not-found toast and nothing
        // playing.
        assertEquals(main.getString(R.string.audio_file_not_found), AppTestSupport.latestToastText());
        assertFalse(MyMediaPlayer.isPlayingAudio());
    }

    @Test
    public void dayPageSpeakerDownloadsAndPlays() throws Exception {
        DayViewActivity day = AppTestSupport.startTab(main, Constants.TAB_INDEX_DAY_VIEW, DayViewActivity.class);
        Calendar shown = Constants.getCalendarFor(((ViewPager) day.findViewById(R.id.dayViewPager)).getCurrentItem());
        // The file name is built with the activity's own formatter from the shown page's date, so
        // it matches whatever day the pager starts on.
        serve("luck_" + DayViewActivity.getYearMonthString_always_use_2_digits(shown) + ".ogg", "ogg");
        View page = AppTestSupport.shownDayPage(day);
        tapAndWait(page.findViewById(R.id.tibet_luck_speaker), day.findViewById(R.id.progressBar));
        assertTrue(MyMediaPlayer.isPlayingAudio());
    }

    @Test
    public void anAudioDownloadCutShortLeavesNoFile() throws Exception {
        // The regular server is stopped so a raw socket can take its port and answer with a broken
        // response.
        server.stop();
        try (ServerSocket cut = new ServerSocket(DownloadServer.PORT, 5, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket s = cut.accept()) {
                    // Reading the request first means the client has finished sending before the
                    // reply starts.
                    s.getInputStream().read(new byte[4096]);
                    // The reply announces a chunked body and sends one chunk of 10 bytes (hex a),
                    // but never the closing zero-length chunk. Closing the socket then ends the
                    // stream early.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            DayViewActivity day = AppTestSupport.startTab(main, Constants.TAB_INDEX_DAY_VIEW, DayViewActivity.class);
            Calendar shown = Constants.getCalendarFor(((ViewPager) day.findViewById(R.id.dayViewPager)).getCurrentItem());
            tapAndWait(AppTestSupport.shownDayPage(day).findViewById(R.id.tibet_luck_speaker), day.findViewById(R.id.progressBar));
            // A download cut short is reported like a missing file, and no partial file is left
            // under the expected name.
            assertEquals(main.getString(R.string.audio_file_not_found), AppTestSupport.latestToastText());
            assertFalse(new File(SplashActivity.getPath(), "luck_" + DayViewActivity.getYearMonthString_always_use_2_digits(shown) + ".ogg").exists());
        }
        // A new server is started over the same folder for tearDown to stop.
        server = AppTestSupport.startDownloadServer(served);
    }

    /**
     * Builds one data element for each month from 1 to months. Each element names the audio
     * month-m.ogg and holds the text "ཟླ་བ Text m", so a call with 5 gives an incomplete year.
     */
    private static String monthTexts(int year, int months) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><datas>");
        for (int m = 1; m <= months; m++) {
            xml.append("<data><ogg>month-").append(m).append(".ogg</ogg><text>ཟླ་བ Text ").append(m).append("</text></data>");
        }
        return xml.append("</datas>").toString();
    }

    /**
     * Reads the page view at index month0 from the adapter's mListViews, not from the pager's
     * children, so months that are not on screen can be read too.
     */
    private static String pageText(MonthTextActivity texts, int month0) {
        ViewPager pager = (ViewPager) texts.findViewById(R.id.month_text_pager);
        MonthTextActivity.MyPagerAdapter adapter = (MonthTextActivity.MyPagerAdapter) pager.getAdapter();
        return ((TextView) adapter.mListViews.get(month0).findViewById(R.id.month_text)).getText().toString();
    }

    @Test
    public void monthTextsAreFetchedKeptAndPlayed() throws Exception {
        // The tab fetches the file for the current year and opens on the current month, so the
        // expected paths and titles are built from the clock.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month0 = Calendar.getInstance().get(Calendar.MONTH);
        serve("month-data/" + year + "/" + year + "-month-datas.xml", monthTexts(year, 12));
        // Only the current month's audio is served, which is the one speaker tapped below.
        serve("month-data/" + year + "/month-" + (month0 + 1) + ".ogg", "ogg");

        MonthTextActivity texts = AppTestSupport.startTab(main, Constants.TAB_INDEX_MONTH_TEXT_VIEW, MonthTextActivity.class);
        // The fetch completes on another thread, so the pager and its adapter appear only after
        // the main looper has handled the response.
        AppTestSupport.idleUntil(() -> texts.findViewById(R.id.month_text_pager) != null
                && ((ViewPager) texts.findViewById(R.id.month_text_pager)).getAdapter() != null);
        ViewPager pager = (ViewPager) texts.findViewById(R.id.month_text_pager);
        assertEquals(12, pager.getAdapter().getCount());
        assertEquals(month0, pager.getCurrentItem());
        // Page index 4 holds the fifth month's text.
        assertEquals("ཟླ་བ Text 5", pageText(texts, 4));
        TextView top = (TextView) texts.findViewById(R.id.gregorian_top_date);
        // The title is the year, a dash and the one-based month with no padding. For example,
        // month0 2 shows year-3.
        assertEquals(year + "-" + (month0 + 1), top.getText().toString());

        View speaker = ((MonthTextActivity.MyPagerAdapter) pager.getAdapter()).mListViews.get(month0).findViewById(R.id.speaker);
        tapAndWait(speaker, texts.findViewById(R.id.progressBar));
        assertTrue(new File(SplashActivity.getPath(), "month-" + (month0 + 1) + ".ogg").exists());
        assertTrue(MyMediaPlayer.isPlayingAudio());

        // January has no earlier month in the pager, so it moves forward to 1. Any other month
        // moves back one, for example 5 to 4.
        int other = month0 == 0 ? 1 : month0 - 1;
        texts.findViewById(month0 == 0 ? R.id.btn_next_month : R.id.btn_pre_month).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(other, pager.getCurrentItem());
        assertEquals(year + "-" + (other + 1), top.getText().toString());
        texts.findViewById(R.id.btn_reset_to_current_month).performClick();
        assertEquals(month0, pager.getCurrentItem());

        server.stop();
        // The server is down, yet the new instance shows the texts right away, so they come from
        // what the first fetch kept.
        MonthTextActivity again = AppTestSupport.startTab(main, Constants.TAB_INDEX_MONTH_TEXT_VIEW, MonthTextActivity.class);
        assertEquals("ཟླ་བ Text 12", pageText(again, 11));
        server = AppTestSupport.startDownloadServer(served);
    }

    @Test
    public void monthTextsMissingMonthsAreRefusedAndNotKept() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // A file with only five months is refused by the tab.
        serve("month-data/" + year + "/" + year + "-month-datas.xml", monthTexts(year, 5));
        MonthTextActivity texts = AppTestSupport.startTab(main, Constants.TAB_INDEX_MONTH_TEXT_VIEW, MonthTextActivity.class);
        AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("加载数据出错", AppTestSupport.latestToastText());
        // Nothing is stored under the file's name in the shared preferences, so the refused data
        // is not kept.
        assertEquals("", MainActivity.s_shared_preference.getString(year + "-month-datas.xml", ""));

        serve("month-data/" + year + "/" + year + "-month-datas.xml", monthTexts(year, 12));
        // Nothing was kept from the refused file, so this instance fetches again and gets the full
        // year now served.
        MonthTextActivity again = AppTestSupport.startTab(main, Constants.TAB_INDEX_MONTH_TEXT_VIEW, MonthTextActivity.class);
        AppTestSupport.idleUntil(() -> again.findViewById(R.id.month_text_pager) != null
                && ((ViewPager) again.findViewById(R.id.month_text_pager)).getAdapter() != null);
        assertEquals("ཟླ་བ Text 12", pageText(again, 11));
    }

    @Test
    public void aFailedMonthTextFetchToastsItsError() throws Exception {
        // Nothing is served for the year, so the fetch fails. The test checks for the error toast
        // and that the loading dialog is closed again.
        MonthTextActivity texts = AppTestSupport.startTab(main, Constants.TAB_INDEX_MONTH_TEXT_VIEW, MonthTextActivity.class);
        AppTestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("加载数据出错", AppTestSupport.latestToastText());
        assertFalse(texts.loadingDialog.isShowing());
    }

    @Test
    public void httpUtilRequestsDeliverWhatTheyFetched() throws Exception {
        serve("plain.txt", "plain text");
        serve("tibetan.txt", "ཟླ་བ");
        serve("doc.xml", "<doc><item>one</item></doc>");
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG is written as raw bytes, because serve would store its content as UTF-8 text.
        Files.write(new File(served, "image.png").toPath(), png.toByteArray());

        HttpUtil http = new HttpUtil(RuntimeEnvironment.getApplication());
        AtomicReference<String> plain = new AtomicReference<>();
        AtomicReference<String> utf8 = new AtomicReference<>();
        AtomicReference<String> xmlItem = new AtomicReference<>();
        // Each request gets a listener that stores its result and no error listener. The Tibetan
        // text checks that doUtf8StringRequest delivers UTF-8 intact.
        http.doStringRequest("http://downloads.example:9501/plain.txt", plain::set, null);
        http.doUtf8StringRequest("http://downloads.example:9501/tibetan.txt", utf8::set, null);
        http.doXmlRequest("http://downloads.example:9501/doc.xml", parser -> {
            try {
                // Skips events until the start tag of item; nextText then returns its text.
                while (parser.next() != XmlPullParser.START_TAG || !"item".equals(parser.getName())) { }
                xmlItem.set(parser.nextText());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, null);
        ImageView image = new ImageView(main);
        http.doImageRequest(image, "http://downloads.example:9501/image.png");
        // All four results arrive through the main looper, so the wait is on all of them together.
        AppTestSupport.idleUntil(() -> plain.get() != null && utf8.get() != null && xmlItem.get() != null && image.getDrawable() != null);
        assertEquals("plain text", plain.get());
        assertEquals("ཟླ་བ", utf8.get());
        assertEquals("one", xmlItem.get());
        assertNotNull(image.getDrawable());
        // A width of 3 shows that the drawable is the decoded image that was served.
        assertEquals(3, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
