/*
 * Builds the listen popup: a speech-speed bar, a play control, a clock button, two default-tone
 * labels and an other-tones entry. Each control is wired to a small listener class that holds a
 * reference back to this menu, reads its package-private fields and reports actions through
 * ListenMenuListener. Tone choices are stored in ReadTonesSettings, and refreshToneViews and
 * updateTone only copy stored values onto the labels. ensureDefaultTones checks the stored default
 * slots against the available tone list, rewrites missing ones and refreshes the labels.
 */
package com.qd.smreader.setting.listen;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;

import com.app.lrlisten.R;
import com.iflytek.cloud.SpeechUtility;
import com.qd.smreader.common.view.SeekBarUtil;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.menu.AbsPopupMenu;
import com.qd.smreader.skin.attr.SkinApplier;
import com.qd.smreader.skin.theme.SkinManager;
import com.qd.smreader.tts.ReadTonesSettings;
import com.qd.smreader.util.DrawableUtil;
import com.qd.smreader.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ListenMenu extends AbsPopupMenu {

	/**
	 * Drag, tone and TTS-settings callbacks are skipped when listener is null, but
	 * PlayClickListener calls onPlayClicked without a check, so a tap on play needs a non-null
	 * listener.
	 */
	public interface ListenMenuListener {

		void onProgressDragStart();

		/**
		 * Receives the bar itself; its progress is the speed minus one, as set in the constructor.
		 */
		void onProgressDragEnd(SeekBar seekBar);

		void onToneChanged();

		void onTtsSettingsReturned();

		void onPlayClicked();

		void onClockClicked();
	}

	Activity mActivity;
	ListenMenuListener listener;
	private TextView btnClock;
	TextView defaultTone1;
	TextView defaultTone2;
	/**
	 * ToneClickListener sets both to the list index of the current voice; they stay 0 until a
	 * match is found and keep their old values when there is no match.
	 */
	int indexSelected;
	int indexLast;

	/**
	 * Field initializers run before the constructor body, so this listener and the two click
	 * listeners below already exist when the constructor wires them up.
	 */
	private SeekBar.OnSeekBarChangeListener progressListener = new ListenSeekListener(this);

	public ListenMenu(Activity activity, ListenMenuListener listener) {
		super(activity);
		this.mActivity = activity;
		this.listener = listener;
		setContentView(R.layout.read_ui_layout);

		// The speed bar shows the stored speed minus one, so a speed of 5 appears as progress 4.
		findViewById(R.id.textviewer_listen_menu_empty).setOnClickListener(new CloseClickListener(this));
		((SeekBar) findViewById(R.id.listen_volume_seekBar)).setOnSeekBarChangeListener(progressListener);
		((SeekBar) findViewById(R.id.listen_volume_seekBar)).setProgress(ReadTonesSettings.getSpeed() - 1);
		SeekBarUtil.applyTheme(((SeekBar) findViewById(R.id.listen_volume_seekBar)));
		findViewById(R.id.close_play).setOnClickListener(playClickListener);
		btnClock = findViewById(R.id.btn_clock);
		btnClock.setOnClickListener(new ClockButtonListener(this));
		refreshToneViews();
	}

	private View.OnClickListener playClickListener = new PlayClickListener(this);
	private View.OnClickListener toneClickListener = new ToneClickListener(this);

	/**
	 * Looks the labels up again and reloads both nicknames on every call, so the labels match
	 * slots rewritten by ensureDefaultTones. A stored tone without a nickname only logs the
	 * exception and leaves that label's text unchanged.
	 */
	private void refreshToneViews() {
		defaultTone1 = findViewById(R.id.default_tone_1);
		defaultTone2 = findViewById(R.id.default_tone_2);

		JSONObject jsonObject1 = ReadTonesSettings.getDefaultTone(1);
		try {
			defaultTone1.setText(jsonObject1.getString("nickname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONObject jsonObject2 = ReadTonesSettings.getDefaultTone(2);
		try {
			defaultTone2.setText(jsonObject2.getString("nickname"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A value other than 1 or 2 changes neither label.
		int tone = ReadTonesSettings.getSelectedDefaultTone();
		if (tone == 1) {
			defaultTone1.setSelected(true);
			defaultTone2.setSelected(false);
		} else if (tone == 2) {
			defaultTone1.setSelected(false);
			defaultTone2.setSelected(true);
		}
		defaultTone1.setOnClickListener(toneClickListener);
		defaultTone2.setOnClickListener(toneClickListener);
		findViewById(R.id.other_tones).setOnClickListener(toneClickListener);
	}

	/**
	 * ToneClickListener calls this when there is no tone list or it holds two or fewer tones.
	 */
	final void openTtsSettings() {
		SpeechUtility.getUtility().openEngineSettings("tts");
		if (this.listener != null) {
			this.listener.onTtsSettingsReturned();
		}
	}

	/**
	 * Only updates the screen; unlike a tap on a label, it does not store the selected slot. If
	 * the nickname can't be read, voice stays null and is still passed to setText.
	 */
	public final void updateTone(int tone) {
		JSONObject jsonObject = ReadTonesSettings.getDefaultTone(tone);
		String voice = null;
		try {
			voice = jsonObject.getString("nickname");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (tone == 1) {
			defaultTone1.setSelected(true);
			defaultTone2.setSelected(false);
			defaultTone1.setText(voice);
		} else if (tone == 2) {
			defaultTone1.setSelected(false);
			defaultTone2.setSelected(true);
			defaultTone2.setText(voice);
		}
	}

	// Replaces default tones that are missing from the tone list; false if there is no tone list.
	public final boolean ensureDefaultTones() {
		boolean hasDefaultTones = true;
		JSONArray arr = ReadTonesSettings.getTones();
		if (arr != null) {
			JSONObject jsonDefault1 = ReadTonesSettings.getDefaultTone(1);
			JSONObject jsonDefault2 = ReadTonesSettings.getDefaultTone(2);
			try {
				boolean hasDefault1 = false;
				boolean hasDefault2 = false;
				// Because of the else-if, an entry that matches slot 1 is never counted for slot
				// 2: if both slots hold the same name, slot 2 is reported missing and rewritten.
				// The loop stops as soon as both are found.
				for (int k = 0; k < arr.length(); k++) {
					JSONObject iTone = arr.getJSONObject(k);
					if (iTone.getString("name").equals(jsonDefault1.getString("name"))) {
						hasDefault1 = true;
					} else if (iTone.getString("name").equals(jsonDefault2.getString("name"))) {
						hasDefault2 = true;
					}
					if (hasDefault1 && hasDefault2) {
						break;
					}
				}
				// A missing default is replaced with whichever fallback voice the other slot is
				// not using, so the slots never repeat. For example, if slot 2 is "xiaoyan", slot
				// 1 becomes "xiaochun". Slot 2's check reads slot 1 after its replacement.
				if (!hasDefault1) {
					if (jsonDefault2.getString("name").equals("xiaoyan")) {
						PreferenceUtil.put("ReadTones", "readTonesDefault1", "{\"nickname\":\"小鲜肉\",\"name\":\"xiaochun\"}", String.class);
					} else {
						PreferenceUtil.put("ReadTones", "readTonesDefault1", "{\"nickname\":\"王老师\",\"name\":\"xiaoyan\"}", String.class);
					}
				}
				if (!hasDefault2) {
					if (ReadTonesSettings.getDefaultTone(1).getString("name").equals("xiaochun")) {
						PreferenceUtil.put("ReadTones", "readTonesDefault2", "{\"nickname\":\"王老师\",\"name\":\"xiaoyan\"}", String.class);
					} else {
						PreferenceUtil.put("ReadTones", "readTonesDefault2", "{\"nickname\":\"小鲜肉\",\"name\":\"xiaochun\"}", String.class);
					}
				}
				if (!hasDefault1 && !hasDefault2) {
					ReadTonesSettings.setSelectedDefaultTone(1);
				}
				refreshToneViews();
			} catch (JSONException e) {
				// An entry without a name stops the rest of the work, including the refresh, but
				// keeps any preference writes already made; the method still returns true.
				e.printStackTrace();
			}
		} else {
			hasDefaultTones = false;
		}
		// False only when there is no tone list at all.
		return hasDefaultTones;
	}

	/**
	 * The popup turns down search requests and window action modes.
	 */
	@Override
	public final boolean onSearchRequested(android.view.SearchEvent searchEvent) {
		return false;
	}

	@Override
	public final android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback) {
		return null;
	}

	@Override
	public final android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback, int i) {
		return null;
	}

	@Override
	public final void onActionModeStarted(android.view.ActionMode actionMode) {
	}

	@Override
	public final void onActionModeFinished(android.view.ActionMode actionMode) {
	}

	@Override
	protected final void showMenu() {
		View view = findViewById(R.id.LinearLayoutSetting);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(bottomInAnimation());
	}

	@Override
	protected final void hideMenu() {
		View view = findViewById(R.id.LinearLayoutSetting);
		view.setVisibility(View.GONE);
		 view.startAnimation(bottomOutAnimation());
	}

	/**
	 * When on is true, the clock icon is tinted with the theme colour and the text uses the theme
	 * colour; otherwise the selector icon and the skinned text colour are used. Nothing happens if
	 * the clock button was not found.
	 */
	public final void setClockText(String text, boolean on) {
		if (btnClock != null) {
			btnClock.setText(text);
			if (on) {
				Drawable icon = mActivity.getResources().getDrawable(R.drawable.ic_listen_clock);
				icon = DrawableUtil.tint(icon, "main_theme_color");
				btnClock.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                if (mActivity != null) {
                    btnClock.setTextColor(SkinManager.getInstance().getColor(R.color.main_theme_color));
                }
			} else {
				Drawable icon = mActivity.getResources().getDrawable(R.drawable.ic_clock_selector);
				icon = DrawableUtil.tint(icon, "dn_color_text_000000_90a5b0|main_theme_color");
				btnClock.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
                SkinApplier.applyTextColor(btnClock, "dn_color_text_000000_90a5b0|main_theme_color");
			}
		}
	}

	/**
	 * Restores the default clock label, using empty text when there is no activity, and shows the
	 * black clock icon tinted with the skin colour.
	 */
	public final void resetClockText() {
		if (btnClock != null) {
			btnClock.setText(mActivity != null ? mActivity.getString(R.string.listen_clock) : "");
			Drawable icon = mActivity.getResources().getDrawable(R.drawable.icon_clock_black);
			icon = DrawableUtil.tint(icon, "dn_color_text_000000_90a5b0");
			btnClock.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            SkinApplier.applyTextColor(btnClock, "dn_color_text_000000_90a5b0|main_theme_color");
		}
	}
}
