/*
 * Drives the reader's listen mode with the test speech engine. Each test sets the engine's
 * behaviour through SpeechUtility and SpeechSynthesizer, and its progress follows the main
 * looper's simulated clock. The helpers open listen mode from the menu, read the highlighted range
 * and the player state, press dialog buttons by their string resource, and idle until a condition
 * holds. The player states seen here are 1 while speaking, 2 while paused and 3 once stopped or at
 * the end. Speed, voices and the sleep timer are kept in preferences.
 */
package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.lrlisten.R;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.setting.listen.ListenMenu;
import com.qd.smreader.tts.ReadTonesSettings;
import com.qd.smreader.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class ListenModeTest extends ReaderTestBase {

    @Before
    public void engine() {
        // Runs before each test, so neither the engine settings nor the AppConfig singleton's
        // listen-mode flag carries over from an earlier test.
        SpeechUtility.setServiceInstalled(true);
        SpeechUtility.setVoices(null);
        SpeechSynthesizer.setStartDelay(100);
        AppConfig.getInstance().setListenMode(false);
    }

    /** The reader menu's listen button; the engine starts within 500 ms. */
    static TextViewerListenUIView listen(TextViewerActivity activity) {
        activity.showMenu();
        activity.menuPopup.menu.findViewById(R.id.menu_top_listen).performClick();
        // 500 ms of simulated time covers the 100 ms start delay set before each test.
        idleFor(500);
        return activity.listenView;
    }

    static String spoken(TextViewerActivity activity) {
        // The highlighted range runs from the read position, cast to int, to the speak end; once
        // speakEnd is -1 after listen mode ends, substring throws.
        return activity.textReader.getText().substring((int) activity.textView.getReadPosition(), activity.textView.getSpeakEnd());
    }

    static int state(TextViewerActivity activity) {
        return activity.listenView.controller.getPlayerState();
    }

    static void press(Dialog dialog, int text) {
        withText(dialog, dialog.getContext().getString(text)).performClick();
    }

    static void idleUntil(java.util.function.BooleanSupplier done) {
        // At most 3000 steps of 100 ms, 300 s of simulated time, with no real waiting.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            idleFor(100);
        }
    }

    @Test
    public void listenHighlightsTheSpokenTextAndTurnsPagesToTheChapterEnd() throws Exception {
        TextViewerActivity activity = local(80); // lines "第N行。\n"
        TextViewerListenUIView view = listen(activity);
        assertTrue(AppConfig.getInstance().isListenMode());
        assertEquals(View.VISIBLE, view.getVisibility());
        // The engine has reported spoken text offsets 4..6: from the second sentence's start to that character.
        idleFor(250);
        // Offset 5 is the start of the line after the first, which takes five characters with its
        // newline.
        assertEquals(5, (int) activity.textView.getReadPosition());
        assertEquals("第1行", spoken(activity));
        idleFor(300);
        assertEquals("第2", spoken(activity));
        // The page's last segment done, the page turns and the next segment starts at the next page.
        int pageEnd = activity.textReader.getPageEnd(0);
        idleUntil(() -> activity.textReader.getPage() == 1);
        idleFor(400);
        assertEquals(pageEnd, (int) activity.textView.getReadPosition());
        // State 3 comes only at the book's end here: the last page is shown, the helper is at the
        // end and the listen bar hides.
        idleUntil(() -> state(activity) == 3);
        assertEquals(activity.textReader.getPageCount() - 1, activity.textReader.getPage());
        assertTrue(activity.textView.getListenHelper().isAtEnd());
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void pauseAndResumeFromTheListenView() throws Exception {
        TextViewerActivity activity = local(80);
        TextView play = (TextView) listen(activity).getChildAt(0);
        // A click on the listen bar's first child pauses and switches its label to the resume
        // text.
        play.performClick();
        assertEquals(2, state(activity));
        assertEquals(activity.getString(R.string.listen_resume), play.getText().toString());
        int end = activity.textView.getSpeakEnd();
        idleFor(2000);
        // Two seconds of pause leave the highlighted end unmoved.
        assertEquals(end, activity.textView.getSpeakEnd());
        play.performClick();
        assertEquals(1, state(activity));
        assertEquals(activity.getString(R.string.listen_pause), play.getText().toString());
        idleFor(500);
        // After resuming, half a second moves it on.
        assertTrue(activity.textView.getSpeakEnd() > end);
    }

    @Test
    public void backAsksToLeaveListenMode() throws Exception {
        TextViewerActivity activity = local(80);
        TextViewerListenUIView view = listen(activity);
        activity.onBackPressed();
        // Cancel in the leave dialog keeps speaking (state 1) and keeps listen mode on.
        press(ShadowDialog.getLatestDialog(), R.string.cancel);
        assertEquals(1, state(activity));
        assertTrue(AppConfig.getInstance().isListenMode());
        activity.onBackPressed();
        press(ShadowDialog.getLatestDialog(), R.string.common_btn_confirm);
        assertFalse(AppConfig.getInstance().isListenMode());
        assertEquals(View.GONE, view.getVisibility());
        // Confirm ends listen mode, hides the bar and sets speakEnd to -1.
        assertEquals(-1, activity.textView.getSpeakEnd());
        activity.onBackPressed();
        // With listen mode off, Back no longer asks and finishes the reader.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listenSettingsSpeedAndVoices() throws Exception {
        TextViewerActivity activity = local(80);
        TextViewerListenUIView view = listen(activity);
        view.getChildAt(1).performClick();
        ListenMenu menu = (ListenMenu) ShadowDialog.getLatestDialog();
        // Speed: reading restarts at the saved position, faster; the speed is kept for the next time.
        SeekBar bar = menu.findViewById(R.id.listen_volume_seekBar);
        // The bar starts at 49. The saved speed is one more than the progress, so 89 saves 90, and
        // the reopened menu shows 89 again.
        assertEquals(49, bar.getProgress());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        float position = activity.textView.getReadPosition();
        // The test calls start and stop of tracking around setProgress, as a real drag would.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(89);
        drag.onStopTrackingTouch(bar);
        idleFor(300);
        // The read position stays where it was, so reading at the new speed resumes mid-text
        // instead of from the start.
        assertEquals(position, activity.textView.getReadPosition(), 0);
        int end = activity.textView.getSpeakEnd();
        idleFor(600);
        assertTrue(activity.textView.getSpeakEnd() - end >= 11); // 10 characters (and skipped line ends) at 60 ms each
        assertEquals(90, ReadTonesSettings.getSpeed());
        // A new reader on the same book picks up the saved speed.
        TextViewerActivity again = local(80);
        listen(again).getChildAt(1).performClick();
        assertEquals(89, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.listen_volume_seekBar)).getProgress());

        // Voices: the second default voice, from the sentence being read; the picker makes another voice that slot's.
        position = activity.textView.getReadPosition();
        menu.findViewById(R.id.default_tone_2).performClick();
        idleFor(300);
        // Changing the voice also keeps the read position.
        assertEquals(position, activity.textView.getReadPosition(), 0);
        assertEquals(2, ReadTonesSettings.getSelectedDefaultTone());
        // The engine's voice list, as JSON text, now marks the chosen voice as selected.
        assertTrue(SpeechUtility.getUtility().getVoices().contains("\"xiaochun\",\"nickname\":\"小鲜肉\",\"selected\":1"));
        menu.findViewById(R.id.other_tones).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) find(picker.getWindow().getDecorView(), v -> v instanceof ListView)).performItemClick(null, 3, 3);
        press(picker, R.string.common_btn_confirm);
        idleFor(300);
        // The picked voice replaces slot 2's label and becomes the selected one in the engine's
        // list.
        assertEquals("小梅", ((TextView) menu.findViewById(R.id.default_tone_2)).getText().toString());
        assertTrue(SpeechUtility.getUtility().getVoices().contains("\"xiaomei\",\"nickname\":\"小梅\",\"selected\":1"));
        // "Download more" and, with two voices only, "other voices" open the engine's settings.
        menu.findViewById(R.id.other_tones).performClick();
        press(ShadowDialog.getLatestDialog(), R.string.download_more);
        // The engine settings are started from the application, so the test looks them up there,
        // not on the activity.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpeechUtility.ACTION_SETTINGS, settings.getAction());
        SpeechUtility.setVoices("[{\"name\":\"xiaoyan\",\"nickname\":\"王老师\"},{\"name\":\"xiaochun\",\"nickname\":\"小鲜肉\"}]");
        menu.findViewById(R.id.other_tones).performClick();
        assertEquals(SpeechUtility.ACTION_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void defaultVoicesMissingFromTheEngineAreReplaced() throws Exception {
        TextViewerActivity activity = local(80);
        listen(activity).getChildAt(1).performClick();
        ListenMenu menu = (ListenMenu) ShadowDialog.getLatestDialog();
        // Slot 2 is stored as a voice that the engine list set below does not offer.
        PreferenceUtil.put("ReadTones", "readTonesDefault2", "{\"nickname\":\"小梅\",\"name\":\"xiaomei\"}", String.class);
        ReadTonesSettings.setSelectedDefaultTone(2);
        SpeechUtility.setVoices("[{\"name\":\"xiaoyan\",\"nickname\":\"王老师\"},{\"name\":\"xiaofeng\",\"nickname\":\"小峰\"}]");
        // Resuming the activity makes the reader check the stored default voices against the
        // engine's list.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity); // back from the engine's settings
        // Slot 2 falls back to a voice the engine offers and stays selected.
        assertEquals("小鲜肉", ((TextView) menu.findViewById(R.id.default_tone_2)).getText().toString());
        assertEquals(2, ReadTonesSettings.getSelectedDefaultTone());
        SpeechUtility.setVoices("[{\"name\":\"xiaofeng\",\"nickname\":\"小峰\"}]");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        // With slot 1's voice missing as well, slot 1 is reset to xiaoyan.
        assertEquals("xiaoyan", ReadTonesSettings.getDefaultTone(1).optString("name"));
        assertEquals(1, ReadTonesSettings.getSelectedDefaultTone()); // both were missing
    }

    @Test
    public void sleepTimerEndsAfterItsMinutesOrItsChapters() throws Exception {
        TextViewerActivity activity = local(20);
        TextViewerListenUIView view = listen(activity);
        view.getChildAt(1).performClick();
        ListenMenu menu = (ListenMenu) ShadowDialog.getLatestDialog();
        TextView clock = menu.findViewById(R.id.btn_clock);
        clock.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clock_15).performClick();
        // The choice is stored under ClockSetting clockState as the button's id name.
        assertEquals("clock_15", PreferenceUtil.getString("ClockSetting", "clockState", null));
        assertEquals("15:00", clock.getText().toString());
        view.getChildAt(0).performClick(); // paused, so that reading lasts
        // 60.5 s takes the count from 15:00 to 14:00; the next 14 minutes, 15 in all, end it and
        // stop the player.
        idleFor(60500);
        assertEquals("14:00", clock.getText().toString());
        idleFor(14 * 60000);
        assertEquals(3, state(activity));
        // Once the timer is done, the label returns to the plain clock text.
        assertEquals(activity.getString(R.string.listen_clock), clock.getText().toString());

        // Chapters: time does not end it; the chapter ends that reading reaches do.
        listen(activity);
        clock.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clock_2c).performClick();
        view.getChildAt(0).performClick();
        // The chapter timer ignores time: 20 minutes of pause still leave 2 chapters.
        idleFor(20 * 60000);
        assertEquals("剩2章", clock.getText().toString());
        view.getChildAt(0).performClick();
        idleUntil(() -> state(activity) == 3);
        idleFor(1000);
        // Reaching the chapter end counts one chapter off.
        assertEquals("剩1章", clock.getText().toString());
        // Going back to the start of the book lets reading reach a chapter end a second time.
        activity.jumpToPercent(0);
        listen(activity);
        // The second end uses up the timer: the label resets and the player stops.
        idleUntil(() -> clock.getText().toString().equals(activity.getString(R.string.listen_clock)));
        assertEquals(3, state(activity));
    }

    @Test
    public void listeningGoesOnIntoTheNextChapterUntilTheChaptersTimerEnds() throws Exception {
        // online(0) opens the first chapter of the online book, so listening can continue into the
        // next chapter.
        TextViewerActivity first = online(0);
        listen(first).getChildAt(1).performClick();
        ((ListenMenu) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_clock).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.clock_2c).performClick();
        // At the end of the chapter, the next chapter's reader is started.
        idleUntil(() -> shadowOf(first).peekNextStartedActivity() != null);
        TextViewerActivity second = open(shadowOf(first).getNextStartedActivity());
        assertEquals("第二章 旧书店", second.chapterName);
        idleFor(500);
        // The new reader speaks on its own, with one chapter of the timer left.
        assertEquals(1, state(second));
        second.listenView.getChildAt(1).performClick();
        assertEquals("剩1章", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_clock)).getText().toString());
        idleUntil(() -> state(second) == 3);
        assertTrue(second.textView.getListenHelper().isAtEnd());
        // At the second end the timer is used up, so no third chapter opens.
        assertEquals(null, shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void withoutTheEngineTheInstallHintInstallsItsComponent() throws Exception {
        SpeechUtility.setServiceInstalled(false);
        TextViewerActivity activity = local(20);
        listen(activity);
        // The component is saved in the app's files folder as listen/speech_service.apk.
        File component = new File(activity.getFilesDir(), "listen/speech_service.apk");
        press(ShadowDialog.getLatestDialog(), R.string.common_btn_confirm); // the install hint
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(component.getPath(), install.getData().getPath());
        // The saved file matches stubs/data/listen/speech_service.apk, compared as text.
        assertEquals(new String(Files.readAllBytes(new File("stubs/data/listen/speech_service.apk").toPath())), new String(Files.readAllBytes(component.toPath())));
        listen(activity);
        // The second time the file is already there, so the install intent comes at once, with no
        // wait.
        press(ShadowDialog.getLatestDialog(), R.string.common_btn_confirm); // already downloaded: installed at once
        assertEquals(component.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());

        // An engine that does not start within 2 s.
        SpeechUtility.setServiceInstalled(true);
        // A start delay of 3000 ms is past the 2 s limit. The 500 ms in listen() plus 1600 ms,
        // 2100 ms in all, is enough for the label_xunfei_problem toast and a stopped player.
        SpeechSynthesizer.setStartDelay(3000);
        TextViewerActivity slow = local(20);
        listen(slow);
        idleFor(1600);
        assertEquals(slow.getString(R.string.label_xunfei_problem), ShadowToast.getTextOfLatestToast());
        assertEquals(3, state(slow));
    }
}
