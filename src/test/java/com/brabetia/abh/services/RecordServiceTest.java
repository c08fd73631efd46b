/*
 * Robolectric tests for RecordService, the screen recorder overlay. A fake back camera and
 * high-quality profile let the MediaRecorder be set up. Tapping the main icon reveals the record
 * icon, and the timer advances with main-looper time while pause freezes it. Stopping through the
 * stop icon, the one-hour cap or a RecordStopEvent saves the video with a media row and returns
 * the recorder to its initial state. Without a profile, setup fails and video recording is marked
 * unsupported.
 */
package com.brabetia.abh.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.brabetia.abh.R;
import com.brabetia.abh.model.events.RecordStopEvent;
import com.brabetia.abh.model.entities.QatMedia;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {
    /**
     * Capture supplies settings, media rows and frames from a single-colour picture, and is closed
     * after each test.
     */
    private final Capture capture = new Capture(Capture.picture(Color.RED));

    @After
    public void tearDown() {
        capture.close();
    }

    /** The device's back camera and its high-quality profile, which the recorder is set up from. */
    private static void camcorder() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The profile lists, in order, duration, quality, container, video codec, video bit rate,
        // frame rate, width, height, audio codec, audio bit rate, sample rate and channel count.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2_000_000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96_000, 44_100, 1));
    }

    /**
     * The up comes 10 ms after the down, and the looper is idled so the icons the tap shows are in
     * place before the next step.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        Capture.idle();
    }

    /** The overlay icon that shows this drawable. */
    private static View icon(RecordService service, int drawable) {
        // The shadow window manager lists every overlay view; the icon is matched by the resource
        // its drawable came from, and get throws if none matches.
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().stream().filter(view -> view instanceof ImageView
                && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == drawable).findFirst().get();
    }

    private static void seconds(int seconds) {
        // Advancing the main looper's clock is what drives the recording timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static ShadowMediaRecorder recorder(RecordService service) {
        return Shadow.extract(RecordService.getMediaRecorder(service));
    }

    private void assertSaved(RecordService service) {
        List<QatMedia> rows = Capture.rows();
        assertEquals(1, rows.size());
        // This service writes rows of type 2, while ScreenShotService writes type 1.
        assertEquals(2, rows.get(0).getType());
        File video = new File(rows.get(0).getPath());
        assertEquals(new File(capture.settings.getScreenRecordDestination()), video.getParentFile());
        assertTrue(video.getName().matches("Video_\\d{4}(-\\d\\d){5}\\.mp4"));
        assertEquals(video.getAbsolutePath(), recorder(service).getOutputPath());
        // The recorder must be back in its initial state after saving.
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, recorder(service).getState());
    }

    @Test
    public void recordPauseResumeAndStopSaveTheVideo() {
        camcorder();
        RecordService service = capture.start(RecordService.class).get();
        assertEquals(MediaRecorder.VideoSource.SURFACE, recorder(service).getVideoSource());

        tap(service.getMainIcon());
        service.getRecordIcon().performClick();
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder(service).getState());
        seconds(3);
        // The timer shows minutes and seconds, zero-padded: 3 seconds read "00:03".
        assertEquals("00:03", service.getTimerView().getText().toString());

        // Tapping the timer reveals the pause and play icons.
        tap(service.getTimerView());
        icon(service, R.drawable.ic_pause).performClick();
        String paused = service.getTimerView().getText().toString();
        seconds(5);
        assertEquals(paused, service.getTimerView().getText().toString());
        icon(service, R.drawable.ic_play).performClick();
        seconds(2);
        // The timer text has a fixed zero-padded width, so string order matches time order.
        assertTrue(service.getTimerView().getText().toString().compareTo(paused) > 0);

        tap(service.getTimerView());
        service.getStopIcon().performClick();
        assertSaved(service);
        assertFalse(service.getMainIcon().isAttachedToWindow());
    }

    /** The service, recording after its main icon and then its record icon were tapped. */
    private RecordService recording() {
        camcorder();
        RecordService service = capture.start(RecordService.class).get();
        tap(service.getMainIcon());
        service.getRecordIcon().performClick();
        return service;
    }

    @Test
    public void theHourCapStopsAndSavesTheVideo() {
        RecordService service = recording();
        // 3597 plus 2 seconds reaches 3599, shown as "59:59", where the cap stops the recording
        // and saves it.
        service.setElapsedSeconds(3597);
        seconds(2);
        assertEquals("59:59", service.getTimerView().getText().toString());
        assertSaved(service);
    }

    @Test
    public void aStopEventWhilePausedSavesTheVideo() {
        RecordService service = recording();
        tap(service.getTimerView());
        icon(service, R.drawable.ic_pause).performClick();
        // A recording that is paused is still saved when the stop event arrives.
        EventBus.getDefault().post(new RecordStopEvent());
        assertSaved(service);
    }

    @Test
    public void aRecorderThatCannotBePreparedMarksRecordingUnsupported() {
        // No camcorder profile is registered here, so the recorder cannot be prepared, yet the
        // main icon is still shown.
        RecordService service = capture.start(RecordService.class).get();
        assertTrue(service.getMainIcon().isAttachedToWindow());
        assertFalse(capture.settings.isVideoRecordingSupported());
    }
}
