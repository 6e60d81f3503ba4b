/*
 * Plays luck audio clips through a static MediaPlayer shared by every instance, toggling on
 * repeated presses. play routes through switchStartStopPlayAudio, which stops a playing clip and
 * then either starts a new name or, for the same name, just stops. startPlayLuckAudioFor prefers a
 * file in the SplashActivity.getPath() directory and falls back to a bundled asset of that name.
 * On completion the player is released and notifications are cleared, so isPlayingAudio turns
 * false and the next press starts again. autoPlayOn separately streams the current month's clip
 * from a remote server.
 */
package lanrolix.titc.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import lanrolix.titc.activity.DayViewActivity;
import lanrolix.titc.activity.MainActivity;
import lanrolix.titc.activity.R;
import lanrolix.titc.activity.SplashActivity;
import lanrolix.titc.receiver.ListenerReceiver;

public class MyMediaPlayer {

    private static MediaPlayer s_player = new MediaPlayer();
    /**
     * Holds the name last requested and is not cleared on stop or completion; it is compared only
     * while audio is playing.
     */
    private static String s_date_for_which_audio_is_playing = null;
    private Context m_context;


    public void play(String childName) {
        Log.d("TCalendar","--------------MainActivity.s_shared_context---------------------" + MainActivity.s_shared_context);
        // StopPlay shows no toast; each of the other two results shows one message.
        MyMediaPlayer.XAction xa = switchStartStopPlayAudio(childName);

        if (xa == XAction.StartPlay) {
            String press_again_to_stop_playing = MainActivity.s_shared_context.getString(R.string.press_again_to_stop_playing);
            ToastTextHelper.showToastTextInTibet(m_context, press_again_to_stop_playing);
        }

        if (xa == XAction.AudioFileNotFound) {
            String audio_file_not_found = MainActivity.s_shared_context.getString(R.string.audio_file_not_found);
            ToastTextHelper.showToastTextInTibet(m_context, audio_file_not_found);
        }

    }

    public void autoPlayOn() {
        Calendar date = Calendar.getInstance();
        final String audio_asset_name = "luck_"
                + DayViewActivity.getYearMonthString_always_use_2_digits(date)+".ogg";
        final String childUrl = "http://tibetftp.example:9501/" + audio_asset_name;
        Thread th = new Thread() {
            public void run() {
                super.run();
                try {

                    // This local player is separate from s_player, so isPlayingAudio and
                    // stopPlayLuckAudio neither see nor stop it; prepare blocks while the stream
                    // loads, which is why this runs on its own thread.
                    final MediaPlayer player = new MediaPlayer();
                    player.setDataSource(childUrl);

                    player.prepare();
                    player.setVolume(1.0f, 1.0f);
                    player.setLooping(false);
                    player.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        th.start();
    }

    public static enum XAction {StartPlay, StopPlay, AudioFileNotFound}

    public MyMediaPlayer(Context ctx) {
        m_context = ctx;
    }

    public static XAction switchStartStopPlayAudio(String childName) {
        XAction r = XAction.StartPlay;
        if (isPlayingAudio()) {
            MyMediaPlayer.stopPlayLuckAudio();
            // Pressing the same name while it plays stops it and reports StopPlay; another name
            // switches to that clip.
            if (!childName.equals(s_date_for_which_audio_is_playing)) {
                s_date_for_which_audio_is_playing = childName;
                XAction r_play_audio = MyMediaPlayer.startPlayLuckAudioFor(childName);
                if (r_play_audio == XAction.AudioFileNotFound) r = XAction.AudioFileNotFound;
            } else {
                r = XAction.StopPlay;
            }
        } else {
            s_date_for_which_audio_is_playing = childName;
            XAction r_play_audio = MyMediaPlayer.startPlayLuckAudioFor(childName);
            if (r_play_audio == XAction.AudioFileNotFound) r = XAction.AudioFileNotFound;
        }

        return r;
    }

    public static String getDateForWhichAudioIsPlaying() {
        return s_date_for_which_audio_is_playing;
    }

    public static synchronized boolean isPlayingAudio() {
        try {
            // isPlaying throws IllegalStateException on a player in a bad state, such as a
            // released one, so that case counts as not playing.
            return s_player!=null && s_player.isPlaying();
        } catch (IllegalStateException exp) {
            return false;
        }
    }

    public static synchronized void stopPlayLuckAudio() {
        if (s_player != null) {
            try {
                s_player.stop();
                s_player.release();
            } catch (Exception exp) {
            }
            // Nulling the field after release makes isPlayingAudio return false and keeps a
            // released player from being reused.
            s_player = null;
        }
    }

    public static synchronized XAction startPlayLuckAudioFor(String childName) {
        XAction r = XAction.StartPlay;
        Log.d("TCalendar","TibetDayPageCenter.OnClick_Speaker_Listener.onClick: "+childName);
        String audio_file_name = SplashActivity.getPath() + "/" + childName;
        AssetFileDescriptor descriptor = null;

        try {
            s_player = new MediaPlayer();

            class MediaPlayer_OnCompletionListener implements MediaPlayer.OnCompletionListener {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (ListenerReceiver.mNM != null) {
                        ListenerReceiver.mNM.cancelAll();
                    }
                    stopPlayLuckAudio();
                }
            };
            // When a clip ends, the listener clears all of ListenerReceiver.mNM's notifications
            // and releases the player through stopPlayLuckAudio.
            s_player.setOnCompletionListener(new MediaPlayer_OnCompletionListener() );

            File audio_file = new File(audio_file_name );

            // A downloaded file takes precedence; an asset with the same name is tried only when
            // no such file exists.
            if (audio_file.exists())
            {
                s_player.setDataSource(audio_file_name);
            }
            else {
                try {
                    descriptor = MainActivity.s_shared_asset_manager.openFd(childName);
                } catch (Exception ignore) { }
                if (descriptor == null) {
                    if (ListenerReceiver.mNM != null) {
                        ListenerReceiver.mNM.cancelAll();
                    }
                    Log.w("TCalendar","Fail to find audio file: " + audio_file_name);
                    s_player.release();
                    s_player = null;
                    r = XAction.AudioFileNotFound;
                    // Returning here skips prepare; the finally block still runs, but descriptor
                    // is null.
                    return r;
                }

                s_player.setDataSource(
                        descriptor.getFileDescriptor(),
                        descriptor.getStartOffset(),
                        descriptor.getLength());
            }

            s_player.prepare();
            s_player.setVolume(1.0f, 1.0f);
            s_player.setLooping(false);
            s_player.start();
            r = XAction.StartPlay;
        } catch (Exception ex) {
            File audio_file = new File(audio_file_name);
            audio_file.delete();
            Log.e("TCalendar","TibetDayPageCenter.playLuckAudioFor: " + ex.toString());
            // the unplayable file is gone, so it is fetched again at the next press
            r = XAction.AudioFileNotFound;
        } finally {
            try {
                // setDataSource with a file descriptor lets the caller close it once the call
                // returns, so it can be closed here after start.
                if (descriptor != null) descriptor.close();
            } catch (Exception ignore) {
            }
        }

        return r;
    }
}
