/*
 * Builds a bottom bar of three equal-width buttons for listen mode and serves as the UI side of a
 * ListenController. start attaches the bar to the activity's content frame once, creates a
 * controller only when none exists, and begins playback unless the state is 1 or 2. start reads
 * view.controller right after constructing the controller, so the controller must be handed back
 * through setPlayerUiController by then. Clicks, the back key and detachment all route to that
 * controller. exit releases it and clears the field, so a later start builds a fresh one.
 */
package com.qd.smreader.bookread.text;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.lrlisten.R;
import com.qd.smreader.common.MessageUtil;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.tts.ListenController;
import com.qd.smreader.tts.ReaderUi;
import com.qd.smreader.util.DisplayUtils;

/**
 * 听书模式的控制条（阅读页底部）：暂停/继续、听书设置、退出听书。它也是 ListenController 的 ReaderUi；
 * 暂停按钮跟随播放器的状态。
 */
public class TextViewerListenUIView extends LinearLayout implements ReaderUi, View.OnClickListener {

    private final TextViewerActivity activity;
    private final TextView playButton;
    ListenController controller;

    TextViewerListenUIView(TextViewerActivity activity) {
        super(activity);
        this.activity = activity;
        setBackgroundResource(R.color.common_white);
        setVisibility(GONE);
        playButton = addButton(R.string.listen_pause);
        addButton(R.string.listen_setting);
        addButton(R.string.listen_exit);
    }

    private TextView addButton(int text) {
        TextView button = new TextView(getContext());
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.listen_tone_bg);
        button.setTextColor(getResources().getColor(R.color.common_black));
        button.setText(text);
        // The tag holds the string resource id that onClick switches on; the pause button keeps
        // the listen_pause tag even after setPlaying changes its text to listen_resume.
        button.setTag(text);
        button.setOnClickListener(this);
        // Width 0 with weight 1 splits the row evenly among the three buttons.
        LayoutParams params = new LayoutParams(0, DisplayUtils.dipToPx(40), 1);
        params.setMargins(DisplayUtils.dipToPx(4), DisplayUtils.dipToPx(4), DisplayUtils.dipToPx(4), DisplayUtils.dipToPx(4));
        addView(button, params);
        return button;
    }

    /**
     * 阅读菜单的听书按钮：进入听书模式，从当前页开始朗读。
     */
    static void start(TextViewerActivity activity) {
        // The bar is created and added to the content frame only on the first call; later calls
        // reuse the same view.
        if (activity.listenView == null) {
            activity.listenView = new TextViewerListenUIView(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.bottomMargin = DisplayUtils.dipToPx(28);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(activity.listenView, params);
        }
        TextViewerListenUIView view = activity.listenView;
        // Listen mode is switched on and a controller built only when none exists, so repeated
        // taps do not stack controllers.
        if (view.controller == null) {
            AppConfig.getInstance().setListenMode(true);
            new ListenController(activity, activity.textView, view, view).initSettings();
        }
        // State 1 is reading and 2 is paused; in both cases the player is left alone, so a paused
        // session is not restarted from the page.
        if (view.controller.getPlayerState() != 1 && view.controller.getPlayerState() != 2) {
            view.controller.startPlayback(true);
        }
    }

    public void setPlayerUiController(ListenController controller) {
        this.controller = controller;
    }

    /** 播放器的状态：1 朗读中，0 停止，2 暂停。 */
    public void setPlayState(int state) {
        // Only state 1 counts as playing; paused (2) and stopped (0) both show the resume label.
        setPlaying(state == 1);
    }

    public void showStopped() {
        setPlaying(false);
    }

    /** 退出听书模式。 */
    void exit() {
        // Clearing the flag first makes onBackPressed return false from now on, and nulling the
        // controller afterwards turns clicks into no-ops until start runs again.
        AppConfig.getInstance().setListenMode(false);
        if (controller != null) {
            controller.release();
        }
        controller = null;
        hideControls();
        activity.textView.setPlayBookMode(false);
    }

    /** 回到阅读页（比如从引擎的设置回来）：补齐默认发音人，按引擎选中的发音人接着读。 */
    void resume() {
        if (controller != null) {
            controller.applySelectedVoice();
        }
    }

    /** 听书时的返回键：朗读中先问是否退出，否则直接退出听书模式。 */
    boolean onBackPressed() {
        // Returning false leaves the back key to the activity's normal handling when listening is
        // not active.
        if (controller == null || !AppConfig.getInstance().isListenMode()) {
            return false;
        }
        // When the controller does not consume the key, the activity leaves listen mode; either
        // way the key counts as handled.
        if (!controller.handleBackKey(KeyEvent.KEYCODE_BACK)) {
            activity.exitListenMode();
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (controller == null) {
            return;
        }
        // The tags are the Integer resource ids set in addButton; any tag other than pause or
        // settings falls to the exit dialog.
        switch ((Integer) view.getTag()) {
            case R.string.listen_pause:
                // The button cycles on the player state: 1 pauses, 2 resumes, anything else starts
                // playback with false, unlike the true that start passes.
                if (controller.getPlayerState() == 1) {
                    controller.pausePlayer();
                } else if (controller.getPlayerState() == 2) {
                    controller.resumePlayer();
                } else {
                    controller.startPlayback(false);
                }
                break;
            case R.string.listen_setting:
                controller.showSettings();
                break;
            default:
                controller.showExitDialog();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching while a controller exists runs the full exit, so the player is released along
        // with the window.
        if (controller != null) {
            exit();
        }
    }

    @Override
    public void showControls() {
        setVisibility(VISIBLE);
        refreshControls();
    }

    @Override
    public void hideControls() {
        setVisibility(GONE);
    }

    @Override
    public void refreshControls() {
        // With no controller the button shows the resume label.
        setPlaying(controller != null && controller.getPlayerState() == 1);
    }

    @Override
    public void showMusicBusy() {
        MessageUtil.showToast(R.string.listen_music_busy);
    }

    @Override
    public void setPlaying(boolean playing) {
        // Only the text changes; the tag used by onClick stays listen_pause.
        playButton.setText(playing ? R.string.listen_pause : R.string.listen_resume);
    }
}
