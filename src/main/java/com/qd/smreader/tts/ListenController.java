/*
 * Coordinates listen mode for the text viewer: it owns one XunFei speech player, the listen
 * settings menu, the timer panel, and the exit and install dialogs. startPlayback checks the
 * engine; startListening then fills a SpeakSegments buffer from TextDraw's listen helper and
 * starts the engine. SynthesizerCallback draws progress highlights and, on completion, calls
 * startListening again, turns the page, moves to the next chapter or finishes. Speed and voice
 * changes go through applySpeed, which stops reading and restarts 300 ms later through
 * SpeakRunnable. The helper listener classes all work on this controller's package-private fields.
 */
package com.qd.smreader.tts;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.KeyEvent;

import com.app.lrlisten.R;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.qd.smreader.ReaderActivity;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.text.TextViewerListenUIView;
import com.qd.smreader.bookread.text.position.TextPosition;
import com.qd.smreader.bookread.text.textpanel.TextDraw;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.common.widget.dialog.AlertDialog;
import com.qd.smreader.setting.listen.ListenMenu;
import com.qd.smreader.util.DisplayUtils;
import com.qd.smreader.util.PreferenceUtil;
import com.qd.smreaderlib.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 听书模式的控制器：管理朗读引擎、听书设置面板和退出确认框。
 */
public final class ListenController {
    TextViewerActivity activity;
    AlertDialog exitDialog;
    TextViewerListenUIView listenView;
    /**
     * Set by SettingCallback when the user comes back from the TTS settings; applySelectedVoice
     * then restarts with the selected tone and clears it.
     */
    boolean playlistPending;
    /**
     * Set when the timer panel is opened from the menu; read through isResumePending and cleared
     * by clearPending.
     */
    boolean resumePending;
    ListenPanel listenPanel;
    private AlertDialog hintDialog;
    /**
     * Set by ConfirmClickListener when it starts a component install; initSettings and
     * applySelectedVoice clear it.
     */
    boolean restartNeeded;
    /**
     * While true, dismissSettings does nothing; every dismiss path in this class sets it to false
     * first.
     */
    private boolean settingsLocked;
    ReaderUi controlBar;
    ListenMenu settingsDialog;
    private float progress;
    TextDraw textDraw;
    /**
     * currentPlayer receives all playback calls, while player is the owned instance that release
     * frees; after construction or switchToTts both refer to the same XunFei player.
     */
    SpeechPlayer currentPlayer;
    SpeechPlayer player;
    RetryCounter retryCounter;
    private SpeechPlayer.PlayerListener playerListener;
    /**
     * Makes PlayerEventListener show the stopped view on the next state-3 change; cleared there,
     * or as soon as listen mode turns out to be off.
     */
    boolean stopPending;
    /**
     * Time the last speed drag ended. A new drag that starts within 1500 ms keeps savedPosition,
     * so quick repeated drags all restart from where the first drag began.
     */
    long lastSeekTime;
    /**
     * Read position captured when a speed drag starts and used when it ends; -1 until the first
     * capture.
     */
    float savedPosition;

    public final void setPendingStop() {
        stopPending = true;
    }

    public final boolean isResumePending() {
        return resumePending;
    }

    public final void setTextDraw(TextDraw textDraw) {
        this.textDraw = textDraw;
    }

    /**
     * The player listener is created before the player so the player can be wired to it.
     * ReadTonesSettings.init runs before the player is built because the BaseSpeechPlayer
     * constructor reads the saved speed.
     */
    public ListenController(TextViewerActivity activity, TextDraw textDraw, ReaderUi controlBar, TextViewerListenUIView listenView) {
        this.playerListener = new PlayerEventListener(this);
        this.restartNeeded = false;
        this.player = null;
        this.currentPlayer = null;
        this.exitDialog = null;
        this.stopPending = false;
        this.lastSeekTime = 0;
        this.savedPosition = -1.0F;
        this.playlistPending = false;
        this.resumePending = false;
        this.activity = activity;
        this.settingsLocked = false;
        this.textDraw = textDraw;
        this.controlBar = controlBar;
        this.listenView = listenView;
        this.progress = 0.0F;
        if (this.listenView != null) {
            this.listenView.setPlayerUiController(this);
        }
        ReadTonesSettings.init();
        if (this.player == null) {
            this.player = new XunFeiSpeechPlayer(this.activity);
            this.player.setPlayerListener(this.playerListener);
        }
        this.currentPlayer = this.player;
        if (this.retryCounter != null) {
            this.retryCounter.reset();
        }
        this.retryCounter = new RetryCounter();
    }

    /**
     * Resets the per-session flags and lazily builds the settings menu, and the timer panel only
     * together with it; later calls reuse the existing instances.
     */
    public final void initSettings() {
        progress = 0.0F;
        settingsLocked = false;
        restartNeeded = false;
        if (activity != null && settingsDialog == null) {
            settingsDialog = new ListenMenu(activity, settingListener);
            if (listenPanel == null) {
                listenPanel = new ListenPanel(activity, panelListener);
            }
        }
    }

    public final void setProgress(float progress) {
        this.progress = progress;
    }

    public final void switchToTts() {
        if (player == null) {
            player = new XunFeiSpeechPlayer(activity);
            player.setPlayerListener(playerListener);
        }

        player.setState(3);
        currentPlayer = player;
    }

    public final boolean isSettingsShowing() {
        return (settingsDialog != null) && (settingsDialog.isShowing());
    }

    /**
     * Shows the menu and tells TextDraw it is visible; any exception, such as a null textDraw, is
     * logged and swallowed.
     */
    public final void showSettings() {
        try {
            if ((settingsDialog != null) && (settingsDialog.isShowing())) {
                settingsLocked = false;
            }

            if (settingsDialog != null) {
                settingsDialog.show();
            }

            textDraw.setListenSettingShow(true);
        } catch (Exception ex) {
            LogUtil.error("$$$ try catch NullPointerException.");
            return;
        }
    }

    public final void scheduleSpeedChange(int index) {
        applySpeed(index);
    }

    public final void applySpeedIndex(int index) {
        applySpeed(index);
    }

    /**
     * Stops reading but keeps play-book mode and shows the waiting state. After 300 ms on handler,
     * SpeakRunnable restarts reading with the value taken as a TextPosition.
     */
    void applySpeed(float speed) {
        finishReading(false);
        if (textDraw != null) {
            textDraw.setWaiting(true);
        }

        if (handler != null) {
            handler.postDelayed(new SpeakRunnable(this, speed), 300);
        }
    }

    /**
     * 在听书设置中选中发音人后调用，按选中的发音人重新开始朗读。
     */
    public final void applySelectedVoice() {
        if (restartNeeded) {
            restartNeeded = false;
        }

        // Without the speech service installed, the stored tone settings are wiped; otherwise the
        // menu makes sure the default tones exist.
        if (!SpeechUtility.getUtility().checkServiceInstalled()) {
            PreferenceUtil.clear("ReadTones");
        } else if (settingsDialog != null) {
            settingsDialog.ensureDefaultTones();
        }

        // Runs only after a return from the TTS settings. It finds the first tone whose selected
        // field is 1, shows it in the menu and restarts from the current read position; entries
        // that fail to parse are skipped.
        if (playlistPending) {
            JSONArray array = ReadTonesSettings.getTones();
            int position = 0;

            while (position < array.length()) {
                JSONObject tone;
                try {
                    tone = (JSONObject)array.get(position);
                    int selected = tone.getInt("selected");
                    if (selected == 1) {
                        if (settingsDialog != null) {
                            settingsDialog.updateTone(ReadTonesSettings.parseToneIndex(tone));
                        }

                        // 以新的发音人从正在读的句子接着读
                        applySpeed(textDraw.getReadPosition());
                        break;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                position++;
            }

            // Cleared even when no tone is selected, so the scan runs once per return.
            playlistPending = false;
        }
    }

    /**
     * Returns true when the key was consumed. An open menu is closed first; otherwise, when the
     * player state is not 3 and the key is BACK, the exit dialog is shown. In state 3, or for
     * other keys, it returns false so the caller handles the key.
     */
    public final boolean handleBackKey(int keyCode) {
        boolean ret = true;
        if (isSettingsShowing()) {
            settingsLocked = false;
            dismissSettings();
        } else if (getPlayerState() != 3 && keyCode == KeyEvent.KEYCODE_BACK) {
            if ((settingsDialog != null) && (settingsDialog.isShowing())) {
                settingsLocked = false;
                dismissSettings();
            } else {
                showExitDialog();
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Used when the timer runs out or play is pressed in the menu: it forces the menu closed, then
     * resets playback.
     */
    public final void resetAndStop() {
        settingsLocked = false;
        dismissSettings();
        resetPlayback();
    }

    /**
     * Leaves play-book mode and parks the player in state 3. In state 0 nothing is speaking, so it
     * only closes the menu and controls; in any other state it first runs finishReading(true) and
     * also resets the timer panel.
     */
    final void resetPlayback() {
        textDraw.setPlayBookMode(false);
        if (currentPlayer.getState() == 0) {
            if ((settingsDialog != null) && (settingsDialog.isShowing())) {
                dismissSettings();
            }

            controlBar.hideControls();
            controlBar.refreshControls();
            currentPlayer.setState(3);
        } else {
            if (currentPlayer.getState() != 0) {
                finishReading(true);
                if ((settingsDialog != null) && (settingsDialog.isShowing())) {
                    dismissSettings();
                }
            }

            controlBar.hideControls();
            controlBar.refreshControls();
            currentPlayer.setState(3);
            if (listenPanel != null) {
                listenPanel.reset();
            }
        }
    }

    public final void dismissSettings() {
        if (!settingsLocked) {
            if (settingsDialog != null) {
                settingsDialog.dismiss();
            }

            if (textDraw != null) {
                textDraw.setListenSettingShow(false);
            }
        }
    }

    /**
     * 结束朗读
     */
    public final void finishReading(boolean forced) {
        // Clears both waiting indicators even when there is no player. With a player, it turns
        // listen mode off on the activity, stops the engine (state 0, segments reset), removes the
        // highlight and redraws. forced also leaves play-book mode; applySpeed passes false so its
        // restart keeps it.
        activity.hideWaiting();

        if (textDraw != null) {
            textDraw.setWaiting(false);
        }

        if (currentPlayer != null) {
            notifyActivity(false);
            currentPlayer.stopSpeaking();

            textDraw.clearSpeakHighlight();
            if (forced) {
                textDraw.setPlayBookMode(false);
            }

            textDraw.invalidate();
            controlBar.refreshControls();
        }
    }

    /**
     * Same as finishReading but keeps the speak highlight and play-book mode; SettingCallback uses
     * it when a speed drag starts.
     */
    public final void finishWaiting() {
        activity.hideWaiting();
        if (textDraw != null) {
            textDraw.setWaiting(false);
        }

        if (currentPlayer != null) {
            notifyActivity(false);
            currentPlayer.stopSpeaking();

            textDraw.invalidate();
            controlBar.refreshControls();
        }
    }

    /**
     * Checks that the player exists and its engine is installed; ConfirmClickListener uses it to
     * decide whether an install is still needed.
     */
    static boolean isPlayerActive(SpeechPlayer speechPlayer) {
        return (speechPlayer != null) && (speechPlayer.isAvailable());
    }

    /**
     * Reports 0 when there is no current player, the same state stopSpeaking sets.
     */
    public final int getPlayerState() {
        return (currentPlayer != null) ? currentPlayer.getState() : 0;
    }

    /**
     * 暂停朗读。
     */
    public final void pausePlayer() {
        if (currentPlayer != null) {
            currentPlayer.pauseSpeaking();
        }
    }

    /**
     * 从暂停状态恢复朗读。
     */
    public final void resumePlayer() {
        if (currentPlayer != null) {
            currentPlayer.resumeSpeaking();
        }
    }

    /**
     * Frees the timer panel and the owned player, unhooking its listener and segments.
     * currentPlayer still refers to the old player; switchToTts builds a new one because player is
     * null.
     */
    public final void release() {
        if (listenPanel != null) {
            listenPanel.destroy();
            listenPanel = null;
        }

        if (player != null) {
            player.releaseEngine();
            player.setSynthListener(null);
            player.setSegments(null);
            player = null;
        }

        if (retryCounter != null) {
            retryCounter = null;
        }
    }

    /**
     * 朗读引擎不可用时弹出安装提示，返回引擎是否可用。
     */
    public final boolean showPlayerHint() {
        boolean available = false;

        // Any earlier hint is dismissed so only one is open. The dialog appears only if the
        // activity can host it, but the listener is told state 0 either way.
        if (!isPlayerActive(currentPlayer)) {
            final SpeechPlayer component = currentPlayer;

            if (hintDialog != null) {
                hintDialog.dismiss();
            }

            AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(activity);
            builder.setTitle(R.string.hite_humoral);
            builder.setMessage(R.string.read_local_guid);
            builder.setPositiveButton(R.string.common_btn_confirm, new ConfirmClickListener(this, component));
            builder.setNegativeButton(R.string.label_install_later, new LaterClickListener(this));
            if (DisplayUtils.canShowDialog(activity)) {
                (hintDialog = builder.create()).show();
            }

            if (playerListener != null) {
                playerListener.onPlayerStateChanged(0);
            }

            available = false;
        } else {
            available = true;
        }

        return available;
    }

    /**
     * Starts from the current position only when the engine is installed; otherwise the install
     * hint is shown and false is returned.
     */
    public final boolean startPlayback(boolean bgTry) {
        boolean playable = false;

        if (showPlayerHint()) {
            playable = startListening(bgTry, null);
        }

        return playable;
    }

    /**
     * Returns true when reading is already running or a new segment was started, and false when
     * other audio stays active or no text is left.
     */
    public final boolean startListening(boolean bgTry, TextPosition pos) {
        boolean started = false;

        // For a user start, if music is playing and this player is neither speaking (1) nor paused
        // (2), it waits 200 ms on the calling thread and checks again.
        if (bgTry) {
            AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager.isMusicActive() && (currentPlayer.getState() != 1) && (currentPlayer.getState() != 2)) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e) {
                    LogUtil.debug(e);
                }

                // 稍等后仍有其他音频在播放，则不开始朗读
                if (audioManager.isMusicActive()) {
                    controlBar.showMusicBusy();
                    return false;
                }
            }
        }

        // Records reading mode 1 in the USERDATA preferences when a user start happens in listen
        // mode.
        if ((bgTry) && (AppConfig.getInstance().isListenMode())) {
            PreferenceUtil.put("USERDATA", "readingMode", 1, Integer.TYPE);
        }

        // If the listen helper is already busy, nothing new starts. The play control is updated
        // unless the timer panel reports it is not idle, and it shows playing only while the exit
        // dialog is not open.
        if ((textDraw != null) && (textDraw.getListenHelper().isBusy())) {
            if (listenPanel != null && !(listenPanel.isClockIdle())) {
            } else {
                if (exitDialog != null) {
                    controlBar.setPlaying(!exitDialog.isShowing());
                } else {
                    controlBar.setPlaying(true);
                }
            }

            return true;
        } else {
            // The first call creates the segment buffer and hooks synthListener to the player;
            // later calls refill the same buffer.
            SpeakSegments segments = currentPlayer.getSegments();
            if (segments == null) {
                segments = new SpeakSegments();
                segments.reset();
                currentPlayer.setSegments(segments);
                currentPlayer.setSynthListener(synthListener);
                controlBar.showControls();
            }

            if (textDraw != null) {
                // 从指定位置取出下一段要朗读的文字
                if (!textDraw.getListenHelper().fillSegments(segments, pos)) {
                    // At the end of the text, play-book mode is turned off; otherwise the false
                    // result lets SynthesizerCallback turn the page.
                    if (textDraw.getListenHelper().isAtEnd()) {
                        textDraw.setPlayBookMode(false);
                    }
                    return false;
                }

                if (!activity.isWaiting() && textDraw != null) {
                    textDraw.setWaiting(true);
                }

                // Listen mode and play-book mode are set before startEngine. On its first call,
                // startEngine only creates the synthesizer; speech starts once EngineInitListener
                // reports success.
                notifyActivity(true);

                textDraw.setPlayBookMode(true);

                currentPlayer.startEngine();
                controlBar.showControls();
            }
        }
        started = true;

        return started;
    }

    /**
     * Builds the dialog once and reuses it. ExitClickListener does the teardown, and
     * DismissClickListener only closes the dialog.
     */
    public final void showExitDialog() {
        if (exitDialog == null) {
            AlertDialog.AlertDialogBuilder builder = new AlertDialog.AlertDialogBuilder(activity);
            builder.setTitle(R.color.transparent);
            builder.setTitle(R.string.title_listen_dialog);
            builder.setMessage(R.string.confirm_exit_listenmode);
            builder.setPositiveButton(R.string.common_btn_confirm, new ExitClickListener(this));
            builder.setNegativeButton(R.string.cancel, new DismissClickListener(this));

            exitDialog = builder.create();
        }
        exitDialog.show();
    }

    /**
     * Message code that CompletionHandler turns into an error-free onCompleted;
     * SynthesizerCallback sends it 300 ms after a page turn.
     */
    static final int MSG_WHAT_NOTIFYLEFT = 0;

    public final void clearPending() {
        resumePending = false;
    }

    /**
     * Only activities that are ReaderActivity instances are told about listen-mode changes.
     */
    private void notifyActivity(boolean hasNotify) {
        if (activity != null && activity instanceof ReaderActivity) {
            activity.setListenMode(hasNotify);
        }
    }

    public final boolean isSettingsVisible() {
        return (settingsDialog != null) && (settingsDialog.isShowing());
    }

    /**
     * Created at field initialization with the no-argument Handler constructor, so it binds to the
     * looper of the thread that builds the controller.
     */
    public Handler handler = new CompletionHandler(this);

    private ListenPanel.PanelListener panelListener = new PanelCallback(this);

    private ListenMenu.ListenMenuListener settingListener = new SettingCallback(this);

    /**
     * Registered on the player by startListening when the segment buffer is first created.
     */
    SynthesizerListener synthListener = new SynthesizerCallback(this);

    /**
     * Holds a retry limit of 2 and a count; SynthesizerCallback resets the count each time speech
     * begins.
     */
    final class RetryCounter {
        private int maxRetries = 2;
        private int retryCount = 0;

        public RetryCounter() {}

        public final void reset() {
            retryCount = 0;
            LogUtil.debug("...... Reset XunFei retry count!");
        }
    }
}
