/*
 * Drives the reader's settings popup through the taps a user makes and checks the effect on window
 * brightness, stored settings, page count, page-turn drawing and background colour. Each test
 * opens a local book with local, opens the popup from the reader menu with popup, then presses
 * controls with click, which idles the main looper so posted work runs before the assertions.
 * Settings live in the SettingManager singleton, so several tests open a second reader to show a
 * change was kept. The page helper draws the text view into a bitmap so frames and colours can be
 * compared pixel by pixel.
 */
package com.qd.smreader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.lrlisten.R;
import com.qd.smreader.common.config.AppConfig;
import com.qd.smreader.setting.ReadStyle;
import com.qd.smreader.setting.ReadStyleManager;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.setting.listen.CustomStyleMenu;
import com.qd.smreader.setting.listen.ReadSettingPopup;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The reading settings popup, opened from the reader menu's settings button, acting on the open book. */
public class ReadSettingPopupTest extends ReaderTestBase {

    /**
     * The settings button lives inside the reader menu, so the menu is shown first. The popup is
     * then taken as the latest dialog, so nothing else may show a dialog between the click and the
     * cast.
     */
    static ReadSettingPopup popup(TextViewerActivity activity) {
        activity.showMenu();
        activity.menuPopup.menu.findViewById(R.id.b_menu_setting_btn).performClick();
        return (ReadSettingPopup) ShadowDialog.getLatestDialog();
    }

    /**
     * All ids are pressed before a single idle, so posted work from earlier clicks runs only after
     * the last one. A test that needs work to run between two presses must call click twice.
     */
    static void click(ReadSettingPopup popup, int... ids) {
        for (int id : ids) {
            popup.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The value is on the 0..1 window scale, and -1 means the window follows the system
     * brightness, as the last assertion of brightness checks.
     */
    static float windowBrightness(TextViewerActivity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /** The page as drawn now. */
    static Bitmap page(TextViewerActivity activity) {
        // The bitmap takes the text view's size, so the view must already be laid out. ARGB_8888
        // keeps exact colours for the getPixel and sameAs comparisons.
        Bitmap bitmap = Bitmap.createBitmap(activity.textView.getWidth(), activity.textView.getHeight(), Bitmap.Config.ARGB_8888);
        activity.textView.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void brightness() throws Exception {
        TextViewerActivity activity = local(50);
        ReadSettingPopup popup = popup(activity);
        // While the reader follows system brightness the plus button is disabled. Leaving that
        // mode enables it.
        assertFalse(popup.findViewById(R.id.btn_maxish_brightness).isEnabled());
        click(popup, R.id.btn_system_bright, R.id.btn_maxish_brightness);
        // From the default, one press of plus gives 138, which is 138/255 on the window scale and
        // 138 on the slider.
        assertEquals(138 / 255f, windowBrightness(activity), 0.001f);
        SeekBar bar = popup.findViewById(R.id.brightness_seekbar);
        assertEquals(138, bar.getProgress());
        // A drag to 200 is followed by one minus press, which gives 190, so one press moves the
        // level by 10.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 200, true);
        click(popup, R.id.btn_minish_brightness);
        assertEquals(190 / 255f, windowBrightness(activity), 0.001f);
        assertEquals(190, bar.getProgress());
        // A newly opened reader starts at 190, so the level is stored and not only applied to this
        // window.
        assertEquals(190 / 255f, windowBrightness(local(50)), 0.001f);
        // Following system brightness again disables the slider and sets the window back to -1.
        click(popup, R.id.btn_system_bright);
        assertTrue(SettingManager.getInstance().isFollowSystemBrightness());
        assertFalse(bar.isEnabled());
        assertEquals(-1f, windowBrightness(activity), 0f);
    }

    @Test
    public void fontSizeAndLineSpacing() throws Exception {
        TextViewerActivity activity = local(300);
        int pages = activity.textReader.getPageCount();
        ReadSettingPopup popup = popup(activity);
        // Two plus presses from the default size show 20. A bigger font fits less text on a page,
        // so the page count rises.
        click(popup, R.id.font_add, R.id.font_add);
        assertEquals("20", ((TextView) popup.findViewById(R.id.font_size_value)).getText().toString());
        int bigger = activity.textReader.getPageCount();
        assertTrue(bigger > pages);
        // read_height_3 widens the line spacing and adds more pages. read_height_1 narrows it
        // until the count is below even the bigger-font count.
        click(popup, R.id.read_height_3);
        int spaced = activity.textReader.getPageCount();
        assertTrue(spaced > bigger);
        click(popup, R.id.read_height_1);
        assertTrue(activity.textReader.getPageCount() < bigger);
        click(popup, R.id.read_height_3);
        // A new reader of the same 300-line book gets the same count, so both font size and
        // spacing were kept.
        assertEquals(spaced, local(300).textReader.getPageCount());
    }

    @Test
    public void fontBoundsAndBrightnessBounds() throws Exception {
        // The values start one step inside the lower bounds. Two minus presses from 13 stop at 12,
        // and brightness 5 minus one step of 10 clamps at 0 rather than going negative.
        SettingManager.getInstance().setFontSize(13);
        SettingManager.getInstance().setFollowSystemBrightness(false);
        SettingManager.getInstance().setBrightness(5);
        ReadSettingPopup popup = popup(local(50));
        click(popup, R.id.font_sub, R.id.font_sub, R.id.btn_minish_brightness);
        assertEquals(12, SettingManager.getInstance().getFontSize());
        assertEquals(0, SettingManager.getInstance().getBrightness());
        // Upper bounds: two plus presses from 59 stop at 60, and 250 plus 10 clamps at 255.
        SettingManager.getInstance().setFontSize(59);
        SettingManager.getInstance().setBrightness(250);
        popup = popup(local(50));
        click(popup, R.id.font_add, R.id.font_add, R.id.btn_maxish_brightness);
        assertEquals(60, SettingManager.getInstance().getFontSize());
        assertEquals(255, SettingManager.getInstance().getBrightness());
    }

    @Test
    public void holdingRepeatsThenStops() throws Exception {
        TextViewerActivity activity = local(300);
        int pages = activity.textReader.getPageCount();
        View add = popup(activity).findViewById(R.id.font_add);
        // Only ACTION_DOWN is sent, so the button stays held. idleFor advances the looper clock
        // for the repeats, and the sleep lets real time pass as well.
        long now = SystemClock.uptimeMillis();
        add.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idleFor(600);
        Thread.sleep(700);
        idleFor(10);
        assertTrue(SettingManager.getInstance().getFontSize() >= 20);
        // While the button is held the size has grown to at least 20, yet the page count is
        // unchanged, so the book is not laid out again on each repeat.
        assertEquals(pages, activity.textReader.getPageCount());
        // After release and a short wait the book is laid out once with the larger font.
        add.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Thread.sleep(300);
        idleFor(400);
        int size = SettingManager.getInstance().getFontSize();
        assertTrue(activity.textReader.getPageCount() > pages);
        // More time passes with no change in size, so the release stopped the repeats.
        Thread.sleep(600);
        idleFor(600);
        assertEquals(size, SettingManager.getInstance().getFontSize());
    }

    @Test
    public void pageTurn() throws Exception {
        TextViewerActivity activity = local(300);
        ReadSettingPopup popup = popup(activity);
        Bitmap[] turning = new Bitmap[2];
        // The loop index matches the button order: 3d is mode 0, cover is 1 and none is 2, as the
        // getPageTurnMode check confirms.
        for (int mode = 0; mode < 3; mode++) {
            click(popup, new int[]{R.id.page_turn_3d, R.id.page_turn_cover, R.id.page_turn_none}[mode]);
            assertEquals(mode, SettingManager.getInstance().getPageTurnMode());
            // A tap near the right edge turns forward. The frame drawn 100 ms in is compared with
            // the page after another 400 ms.
            tap(activity, activity.textView.getWidth() - 10);
            idleFor(100);
            Bitmap drawn = page(activity);
            idleFor(400);
            // In the two animated modes the mid-turn frame differs from the settled page. With no
            // animation the turn is already complete, so the two frames match.
            if (mode < 2) {
                turning[mode] = drawn;
                assertFalse(drawn.sameAs(page(activity)));
            } else {
                assertTrue(drawn.sameAs(page(activity)));
            }
        }
        // The 3D turn and the cover turn draw different middle frames.
        assertFalse(turning[0].sameAs(turning[1]));
    }

    @Test
    public void backgroundPresetLeavesNightAndCustomIsMadeOnceThenReused() throws Exception {
        // The test starts in night mode to show that choosing a preset switches back to day mode.
        SettingManager.getInstance().setDayMode(false);
        TextViewerActivity activity = local(50);
        ReadSettingPopup popup = popup(activity);
        click(popup, R.id.read_style2);
        assertTrue(SettingManager.getInstance().isDayMode());
        // Pixel (1,1) is read as the page background. read_style2 maps to presets index 1, and a
        // fresh reader shows the same colour, so the choice was kept.
        assertEquals(ReadStyleManager.getPresets()[1].getBackgroundColor(), page(activity).getPixel(1, 1));
        assertEquals(ReadStyleManager.getPresets()[1].getBackgroundColor(), page(local(50)).getPixel(1, 1));

        // The first tap on custom opens CustomStyleMenu and applies the first day custom colour at
        // once.
        click(popup(activity), R.id.read_style_custom);
        CustomStyleMenu menu = (CustomStyleMenu) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals(SettingManager.getDayCustomColors()[0], page(activity).getPixel(1, 1));
        SeekBar hue = menu.findViewById(R.id.custom_style_hue);
        // Moving the hue slider recolours the page while the menu is still open.
        shadowOf(hue).getOnSeekBarChangeListener().onProgressChanged(hue, 200, true);
        int edited = page(activity).getPixel(1, 1);
        assertNotEquals(SettingManager.getDayCustomColors()[0], edited);
        // After custom_style_top, choosing preset 1 and then custom again restores the edited
        // colour, not the first default custom colour, so the edit was saved.
        menu.findViewById(R.id.custom_style_top).performClick();
        click(popup(activity), R.id.read_style1, R.id.read_style_custom);
        assertEquals(edited, ReadStyle.current().getBackgroundColor());
        assertEquals(edited, page(activity).getPixel(1, 1));
    }

    @Test
    public void moreSettingsAndClose() throws Exception {
        TextViewerActivity activity = local(50);
        ReadSettingPopup popup = popup(activity);
        // more_setting closes this popup and shows another dialog. Its first CheckBox turns on
        // sync in AppConfig.
        click(popup, R.id.more_setting);
        assertFalse(popup.isShowing());
        View sync = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), view -> view instanceof CheckBox);
        sync.performClick();
        assertTrue(AppConfig.getInstance().isSyncEnabled());
        popup = popup(activity);
        // A tap on top_bar also dismisses the popup.
        click(popup, R.id.top_bar);
        assertFalse(popup.isShowing());
    }
}
