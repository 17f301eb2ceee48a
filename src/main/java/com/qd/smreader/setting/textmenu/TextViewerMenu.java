/*
 * Shows and hides the reader's popup menu: a top bar, a bottom bar with chapter, catalog, settings
 * and progress controls, a night switch and an optional caption bar. Most controls share one
 * MenuClickListener, which passes the view to the activity's ViewClickListener and then dismisses,
 * hides or keeps the menu depending on the view id, so setClickListener must be called before the
 * menu is used. Progress is held in tenths of a percent on a 1000-step bar. After a drag,
 * ProgressButtonListener switches between jumping back and jumping forward. Showing chains
 * animations: the night switch and caption bar follow once the top bar's slide-in ends.
 */
package com.qd.smreader.setting.textmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.app.lrlisten.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.bookread.text.textpanel.TextPanelCallback;
import com.qd.smreader.common.view.GlobalPushReadView;
import com.qd.smreader.common.view.SeekBarUtil;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.setting.popup.BaseSettingMenu;
import com.qd.smreader.util.DisplayUtils;
import com.qd.smreader.view.TextViewerDayNightSwitcher;

public final class TextViewerMenu extends BaseSettingMenu {
    MenuClickListener menuClickListener;
    TextViewerDayNightSwitcher nightSwitch;
    private Context context;
    private TextView bookmarkView;
    private View menuView;
    private View downloadView;
    private View topBackView;
    private View topBar;
    /**
     * Package-private so ProgressSeekListener can reveal the progress readout during a drag.
     */
    View bottomBar;
    /**
     * Starts hidden; while it is visible, Back or Menu hides it instead of reaching the menu.
     */
    View reportWrongView;
    private ImageView nightSwitchImage;
    private TextView progressTitleView;
    private TextView progressValueView;
    private SeekBar percentBar;
    private ProgressButtonState state;
    /**
     * MenuClickListener uses this without a null check.
     */
    private TextViewerActivity.ViewClickListener clickListener;
    private View bookSearchView;
    private View captionBar;
    /**
     * Read only when the top bar's slide-in ends, so a change takes effect at the next show.
     */
    private boolean showCaptionBar;
    /**
     * Set when the menu is closed by a tap on the expand panel, the middle view or the back
     * button, and never cleared, so all later dismissals skip the push view.
     */
    private boolean tapDismissed;

    /**
     * disableStateChange is the starting state, in which the progress button does nothing; a
     * finished drag moves to enableJumpPrev, and each button tap then switches between the two
     * enabled states.
     */
    enum ProgressButtonState {
        disableStateChange,
        enableJumpPrev,
        enableJumpToNext
    }

    /**
     * The progress button gets its own listener, the report view gets ReportWrongClickListener and
     * the night switch gets an event listener; most other views share menuClickListener.
     */
    public TextViewerMenu(Context context, TextPanelCallback textPanel) {
        super(context, false, textPanel);
        this.showCaptionBar = false;
        this.tapDismissed = false;
        setContentView(R.layout.layout_textview_popmenu);
        this.context = context;
        this.menuClickListener = new MenuClickListener();
        findViewById(R.id.expand_menu_panel).setOnClickListener(menuClickListener);
        this.topBackView = findViewById(R.id.top_back);
        topBackView.setOnClickListener(menuClickListener);
        this.topBar = findViewById(R.id.top_bar);
        // Both bars start hidden, and showMenu makes them visible.
        this.topBar.setVisibility(View.GONE);
        this.downloadView = findViewById(R.id.txt_download);
        this.downloadView.setOnClickListener(menuClickListener);

        this.bookSearchView = findViewById(R.id.txt_booksearch);
        this.bookSearchView.setOnClickListener(menuClickListener);
        this.bookSearchView.setVisibility(View.GONE);

        this.menuView = findViewById(R.id.txt_menu);
        findViewById(R.id.middle_view).setOnClickListener(menuClickListener);
        this.bottomBar = findViewById(R.id.bottom_bar);
        this.bottomBar.setVisibility(View.GONE);

        reportWrongView = findViewById(R.id.wizard_report_wrong);
        reportWrongView.setVisibility(View.GONE);
        reportWrongView.setOnClickListener(new ReportWrongClickListener(this));

        this.progressTitleView = findViewById(R.id.b_menu_progress_title);
        this.progressValueView = findViewById(R.id.b_menu_progress_value);
        setState(ProgressButtonState.disableStateChange);
        findViewById(R.id.b_menu_progress_btn).setOnClickListener(new ProgressButtonListener());
        this.percentBar = findViewById(R.id.b_menu_percent_bar);
        // The bar holds tenths of a percent, so a position of 37.5% becomes progress 375 out of
        // 1000.
        percentBar.setProgress(Math.round(textPanel.getPercent() * 10.0f));
        this.percentBar.setMax(1000);
        // percentListener is a field initializer, so it is already set when this line runs.
        this.percentBar.setOnSeekBarChangeListener(this.percentListener);
        SeekBarUtil.applyTheme(this.percentBar);
        setProgressValue(this.textPanel.getPercent(), false);
        findViewById(R.id.b_menu_pre_chapter).setOnClickListener(menuClickListener);
        findViewById(R.id.b_menu_next_chapter).setOnClickListener(menuClickListener);
        findViewById(R.id.b_menu_pre_btn).setOnClickListener(menuClickListener);
        findViewById(R.id.b_menu_next_btn).setOnClickListener(menuClickListener);
        findViewById(R.id.b_menu_catalog_btn).setOnClickListener(menuClickListener);
        findViewById(R.id.b_menu_setting_btn).setOnClickListener(menuClickListener);
        findViewById(R.id.menu_top_listen).setOnClickListener(menuClickListener);
        findViewById(R.id.b_menu_play_btn).setOnClickListener(menuClickListener);
        findViewById(R.id.b_menu_comment_btn).setOnClickListener(menuClickListener);
        findViewById(R.id.b_menu_sroll_btn).setOnClickListener(menuClickListener);
        nightSwitch = findViewById(R.id.textView_popmenu_night_switch);
        nightSwitch.setOnSwitcherEventListener(new NightSwitchEventListener(this));
        menuView.setOnClickListener(menuClickListener);
        bookmarkView = findViewById(R.id.menu_bookmark);
        captionBar = findViewById(R.id.caption_bar);
        // The same view as nightSwitch, kept as a plain ImageView for the show and hide
        // animations.
        nightSwitchImage = findViewById(R.id.textView_popmenu_night_switch);
    }

    public final void setClickListener(TextViewerActivity.ViewClickListener listener) {
        this.clickListener = listener;
    }

    private SeekBar.OnSeekBarChangeListener percentListener = new ProgressSeekListener(this);

    public final void setShowCaptionBar(boolean showCaptionBar) {
        this.showCaptionBar = showCaptionBar;
    }

    /**
     * Chooses the day button background from the current night-mode setting.
     */
    public final void updateDayButton() {
        if (SettingManager.getInstance().isNightMode()) {
            findViewById(R.id.b_menu_day_btn).setBackgroundResource(R.drawable.read_menu_night_selector);
            return;
        }
        findViewById(R.id.b_menu_day_btn).setBackgroundResource(R.drawable.read_menu_day_selector);
    }

    @Override
    protected final void showMenu() {
        this.topBar.setVisibility(View.VISIBLE);
        Animation topIn = topInAnimation();
        topIn.setAnimationListener(new ShowMenuAnimationListener(topBar));
        this.topBar.startAnimation(topIn);
        this.bottomBar.setVisibility(View.VISIBLE);
        Animation bottomIn = bottomInAnimation();
        bottomIn.setAnimationListener(new ClearAnimationListener(bottomBar, true));
        this.bottomBar.startAnimation(bottomIn);
        // Syncs the bar with the current reading position on each show.
        percentBar.setProgress(Math.round(textPanel.getPercent() * 10.0f));
        // Must come after setProgress: a change made in code still runs ProgressSeekListener,
        // which makes this readout visible.
        bottomBar.findViewById(R.id.b_menu_progress_layout).setVisibility(View.GONE);
    }

    /**
     * Finishes the show sequence: after the top bar settles, the night switch slides in, and the
     * caption bar follows when showCaptionBar is set.
     */
    final class ShowMenuAnimationListener extends ClearAnimationListener {
        public ShowMenuAnimationListener(View view) {
            super(view, false);
        }

        public final void onAnimationEnd(Animation animation) {
            super.onAnimationEnd(animation);
            TextViewerMenu.this.nightSwitchImage.setVisibility(View.VISIBLE);
            TextViewerMenu.this.nightSwitchImage.startAnimation(topInAnimation());
            if (TextViewerMenu.this.showCaptionBar) {
                Animation captionIn = topInAnimation();
                TextViewerMenu.this.captionBar.setVisibility(View.VISIBLE);
                captionIn.setAnimationListener(new ClearAnimationListener(TextViewerMenu.this.captionBar, false));
                TextViewerMenu.this.captionBar.startAnimation(captionIn);
            }
        }
    }

    @Override
    protected final void hideMenu() {
        // Each part is set to GONE before its exit animation starts.
        this.topBar.setVisibility(View.GONE);
        // Values are relative to the view itself: it slides up by its own height over 200
        // ms. The same animation is shared by the top bar and the night switch.
        Animation slideUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
        slideUp.setInterpolator(new AccelerateDecelerateInterpolator());
        slideUp.setDuration(200);
        slideUp.setFillAfter(false);
        slideUp.setAnimationListener(new ClearAnimationListener(topBar, false));
        this.topBar.startAnimation(slideUp);
        nightSwitchImage.setVisibility(View.GONE);
        nightSwitchImage.startAnimation(slideUp);
        this.bottomBar.setVisibility(View.GONE);
        Animation bottomOut = bottomOutAnimation();
        bottomOut.setAnimationListener(new ClearAnimationListener(bottomBar, false));
        this.bottomBar.startAnimation(bottomOut);
        // The caption bar is hidden at once, with no animation.
        captionBar.setVisibility(View.GONE);
    }

    /**
     * Menu is always consumed and never reaches the base class. Back reaches it only when the
     * report view is not visible: with that view showing, the first Back just hides it, and a
     * second Back goes to super.
     */
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) && reportWrongView != null && reportWrongView.getVisibility() == View.VISIBLE) {
            reportWrongView.setVisibility(View.GONE);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * disableStateChange and enableJumpPrev both show the jump-back icon; only enableJumpToNext
     * shows the forward icon.
     */
    void setState(ProgressButtonState state) {
        this.state = state;
        switch (this.state) {
            case disableStateChange:
                ((ImageView) findViewById(R.id.b_menu_progress_btn)).setImageResource(R.drawable.jump_prev_selector);
                return;
            case enableJumpPrev:
                ((ImageView) findViewById(R.id.b_menu_progress_btn)).setImageResource(R.drawable.jump_prev_selector);
                return;
            case enableJumpToNext:
                ((ImageView) findViewById(R.id.b_menu_progress_btn)).setImageResource(R.drawable.jump_next_selector);
                return;
            default:
                return;
        }
    }

    /**
     * value is shown as given with a percent sign, so 37.5 gives 37.5%. With autoProgressSeek, the
     * bar position is read again from the text panel, not from value.
     */
    public final void setProgressValue(float value, boolean autoProgressSeek) {
        if (this.progressValueView != null) {
            this.progressValueView.setText(value + "%");
        }
        if (autoProgressSeek && this.percentBar != null) {
            this.percentBar.setProgress(Math.round(textPanel.getPercent() * 10.0f));
        }
    }

    /**
     * A null or empty title is ignored, and the previous text stays.
     */
    public final void setProgressTitle(String title) {
        if (!TextUtils.isEmpty(title) && this.progressTitleView != null) {
            this.progressTitleView.setText(title);
        }
    }

    /**
     * Unless the menu was closed by a tap, dismissing shows the activity's global push view when
     * the context is a TextViewerActivity and the push is not already showing; the base dismissal
     * runs in every case.
     */
    public final void dismiss() {
        if (!this.tapDismissed && (this.context instanceof TextViewerActivity)) {
            GlobalPushReadView globalPushReadView = ((TextViewerActivity) this.context).getGlobalPushReadView();
            if (globalPushReadView != null && !globalPushReadView.isPushShowing()) {
                globalPushReadView.showPush();
            }
        }
        super.dismiss();
    }

    final class MenuClickListener implements View.OnClickListener {
        MenuClickListener() {
        }

        public final void onClick(View view) {
            // Every click except on the back and middle views first calls preventDoubleClick,
            // keyed by this menu's hash code.
            if (view.getId() != R.id.top_back && view.getId() != R.id.middle_view) {
                DisplayUtils.preventDoubleClick(TextViewerMenu.this.hashCode(), 800);
            }
            // The night switch and day button pass the click on, then dismiss. The listen,
            // chapter, previous, next, play and comment views pass it on, then hide without
            // animation. Download passes it on and leaves the menu open. Any other id dismisses
            // first and then passes it on.
            switch (view.getId()) {
                case R.id.textView_popmenu_night_switch:
                case R.id.b_menu_day_btn:
                    TextViewerMenu.this.clickListener.onClick(view);
                    TextViewerMenu.this.dismiss();
                    return;
                // These taps close the menu, so they set tapDismissed, which makes dismiss skip
                // the push view.
                case R.id.expand_menu_panel:
                case R.id.middle_view:
                case R.id.top_back:
                    TextViewerMenu.this.tapDismissed = true;
                    // falls through: closed by a tap, then handled like any other view
                default:
                    TextViewerMenu.this.dismiss();
                    TextViewerMenu.this.clickListener.onClick(view);
                    return;
                case R.id.menu_top_listen:
                case R.id.b_menu_pre_chapter:
                case R.id.b_menu_next_chapter:
                case R.id.b_menu_pre_btn:
                case R.id.b_menu_next_btn:
                case R.id.b_menu_play_btn:
                case R.id.b_menu_comment_btn:
                    TextViewerMenu.this.clickListener.onClick(view);
                    TextViewerMenu.this.hideMenuWithoutAnimation();
                    return;
                case R.id.txt_download:
                    TextViewerMenu.this.clickListener.onClick(view);
                    return;
            }
        }
    }

    /**
     * Example after a drag: the state is enableJumpPrev, so the first tap jumps to the previous
     * position and switches to enableJumpToNext; the second tap jumps forward and switches back.
     * Clicks from other views are ignored.
     */
    final class ProgressButtonListener implements View.OnClickListener {
        ProgressButtonListener() {
        }

        public final void onClick(View view) {
            switch (view.getId()) {
                case R.id.b_menu_progress_btn:
                    switch (TextViewerMenu.this.state) {
                        case disableStateChange:
                            return;
                        case enableJumpPrev:
                            TextViewerMenu.this.textPanel.jumpToPrevPosition();
                            TextViewerMenu.this.setState(ProgressButtonState.enableJumpToNext);
                            return;
                        case enableJumpToNext:
                            TextViewerMenu.this.textPanel.jumpToNextPosition();
                            TextViewerMenu.this.setState(ProgressButtonState.enableJumpPrev);
                            return;
                        default:
                            return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * No window action modes are started for this menu.
     */
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    public final void onActionModeStarted(ActionMode actionMode) {
    }

    public final void onActionModeFinished(ActionMode actionMode) {
    }

    /**
     * Base listener for the show and hide animations. It clears the view's animation only when the
     * animation repeats and does nothing at start or end; ShowMenuAnimationListener adds to the
     * end step.
     */
    class ClearAnimationListener implements Animation.AnimationListener {
        private View view;
        private boolean show;

        public ClearAnimationListener(View view, boolean show) {
            this.view = view;
            this.show = show;
        }

        public void onAnimationEnd(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
            this.view.clearAnimation();
        }

        public void onAnimationStart(Animation animation) {
        }
    }
}
