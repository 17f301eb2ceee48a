/*
 * Draws the current page and runs page turns as timed animations. turn() moves inside the chapter
 * and turnPage() plays the turn out of it; both go through startTurn, which records the leaving
 * page in fromPage and posts endTurn TURN_MS later. While fromPage is 0 or more, onDraw works out
 * the progress from the elapsed time and keeps asking for frames. endTurn then clears the turn and
 * tells the callback. fromPage >= 0 is the one "turn running" flag, checked by turn, turnPage,
 * isSpeakReady and scrollToNextPage. Listen mode adds a highlighted character range, which
 * drawPage paints behind the text.
 */
package com.qd.smreader.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.qd.smreader.setting.ReadStyle;
import com.qd.smreader.setting.SettingManager;
import com.qd.smreader.util.DisplayUtils;

/**
 * The reader's page view: draws the current page of its TextReader with the reading settings
 * (font size, line spacing, day or night colours) and turns pages, with the page-turn animation
 * when that setting is on. A touch that ends goes to the touch handler as its MotionEvent.
 */
public class TextDraw extends View {
    /**
     * Both the endTurn delay and the progress t in onDraw use this value, so t reaches 1 when
     * endTurn fires.
     */
    private static final int TURN_MS = 300;

    /** What the reader hears from the view. */
    public interface Callback {
        /** The view got its size: the pages can be laid out. */
        void onSizeReady();

        /** Another page of the chapter is shown. */
        void onPageChanged();

        /** The turn out of the chapter (turnPage) ended; 1 is back, 2 is forward. */
        void onTurnEnd(int direction);

        /** A tap or swipe ended at this point (screen coordinates). */
        void onTouchPoint(PointF point);
    }

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Camera camera = new Camera();
    private final Matrix turnMatrix = new Matrix();
    private TextReader reader;
    private Callback callback;
    private Handler touchHandler;
    private float downX;
    private boolean waiting;
    /** The page sliding away while a turn runs (-1 when none), the turn's direction and start. */
    private int fromPage = -1;
    private int turnDirection;
    private long turnStart;
    private boolean edgeTurn;
    /** Set once the turn out of the chapter has played: the next chapter opens without another. */
    private boolean turnedOut;
    /**
     * Runs TURN_MS after startTurn and calls the callback without a null check, so the callback
     * must be set before any turn starts.
     */
    private final Runnable endTurn = new Runnable() {
        @Override
        public void run() {
            // The flag is copied first because it is cleared below, before the branch that needs
            // it.
            boolean edge = edgeTurn;
            fromPage = -1;
            edgeTurn = false;
            invalidate();
            if (edge) {
                // This makes isAnimationEnabled false, so the chapter opened next does not play a
                // second turn; turn() clears it again when a page turns inside a chapter.
                turnedOut = true;
                callback.onTurnEnd(turnDirection);
            } else {
                callback.onPageChanged();
            }
        }
    };

    public TextDraw(Context context) {
        super(context);
    }

    public void setReader(TextReader reader) {
        this.reader = reader;
    }

    public TextReader getReader() {
        return reader;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setTouchHandler(Handler touchHandler) {
        this.touchHandler = touchHandler;
    }

    /** Lays the reader's text out for this view's size and the current settings. */
    public void layoutPages() {
        paint.setTextSize(DisplayUtils.dipToPxFloat(SettingManager.getInstance().getFontSize()));
        // Example: 40px text with a line spacing of 20 gives 40 * (1.3 + 0.2) = 60px. drawPage
        // uses the same formula, so the two must change together.
        float lineHeight = paint.getTextSize() * (1.3f + SettingManager.getInstance().getLineSpacing() / 100f);
        int margin = DisplayUtils.dipToPx(16);
        // Leaves a 16dip margin on every side and takes another 24dip off the height.
        // getWidth/getHeight are 0 before the view is sized, so call this after onSizeReady.
        reader.layout(paint, getWidth() - 2 * margin, getHeight() - 2 * margin - DisplayUtils.dipToPx(24), lineHeight);
        invalidate();
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
        invalidate();
    }

    /** Whether chapter changes play the turn animation now: the setting is on and none has played. */
    public boolean isAnimationEnabled() {
        return SettingManager.getInstance().isPageAnimationEnabled() && !turnedOut;
    }

    /** The position in the chapter: 0 on the first page, 1 on the last. */
    public float getPercent() {
        int count = reader.getPageCount();
        // Example: page 2 of 5 gives 2 / 4 = 0.5. A chapter with one page reads 1, which also
        // keeps the divisor from being 0.
        return count <= 1 ? 1f : reader.getPage() / (float) (count - 1);
    }

    /** Turns a page back (1) or forward (2) inside the chapter; false at the chapter's edge. */
    public boolean turn(int direction) {
        // Only 2 moves forward; any other value moves back.
        int target = reader.getPage() + (direction == 2 ? 1 : -1);
        // While a turn runs this returns true and changes nothing. With no turn running it returns
        // false at the chapter's edge; for example, going back from page 0 gives target -1.
        if (fromPage >= 0 || target < 0 || target >= reader.getPageCount()) {
            return fromPage >= 0;
        }
        turnedOut = false;
        int from = reader.getPage();
        // The page changes before the animation starts, so onDraw shows the new page under the
        // leaving fromPage.
        reader.setPage(target);
        // With animation off, onPageChanged fires at once instead of after TURN_MS.
        if (!SettingManager.getInstance().isPageAnimationEnabled()) {
            invalidate();
            callback.onPageChanged();
            return true;
        }
        startTurn(from, direction, false);
        return true;
    }

    /** Turns the page out of the chapter, back (1) or forward (2); the reader then opens the chapter there. */
    public void turnPage(int direction) {
        // Ignored while another turn runs. The reader's page stays as it is; the turn only plays,
        // and onTurnEnd follows.
        if (fromPage < 0) {
            startTurn(reader.getPage(), direction, true);
        }
    }

    /** Stops a running turn where it is. */
    public void cancelTurn() {
        // With endTurn removed, neither onPageChanged nor onTurnEnd fires for this turn. A page
        // already set by turn() stays set.
        removeCallbacks(endTurn);
        fromPage = -1;
        edgeTurn = false;
    }

    private void startTurn(int from, int direction, boolean edge) {
        fromPage = from;
        turnDirection = direction;
        edgeTurn = edge;
        // uptimeMillis is the same clock onDraw reads, so the two can be compared.
        turnStart = SystemClock.uptimeMillis();
        invalidate();
        postDelayed(endTurn, TURN_MS);
    }

    public float getDownX() {
        return downX;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // If no callback is set yet, onSizeReady is not sent for this size.
        if (w > 0 && h > 0 && callback != null) {
            callback.onSizeReady();
        }
    }

    // Listen mode: the spoken text's highlight and the page moves that follow the speech.
    private final ListenHelper listenHelper = new ListenHelper(this);
    private final Paint speakPaint = new Paint();
    private boolean playBookMode;
    /** The spoken text [speakStart, speakEnd) of the chapter; -1 when none. */
    private int speakStart = -1;
    private int speakEnd = -1;

    public ListenHelper getListenHelper() {
        return listenHelper;
    }

    /** The listen settings cover the page; the page reads and highlights on under them. */
    public void setListenSettingShow(boolean show) {
    }

    /** Listen mode reads the page: the spoken text is highlighted. */
    public void setPlayBookMode(boolean playBookMode) {
        this.playBookMode = playBookMode;
        invalidate();
    }

    /** No page turn is running: the highlight can follow the speech. */
    public boolean isSpeakReady() {
        return fromPage < 0;
    }

    /** Highlights the chapter's [start, end); false when that is highlighted already. */
    public boolean highlight(int start, int end) {
        // A repeated range returns false with no redraw, so callers can tell a new range from a
        // repeat.
        if (start == speakStart && end == speakEnd) {
            return false;
        }
        speakStart = start;
        speakEnd = end;
        invalidate();
        return true;
    }

    public void clearSpeakHighlight() {
        // There is no invalidate here, so the highlight only disappears at the next redraw.
        speakStart = -1;
        speakEnd = -1;
    }

    /** The speech has gone past the page's end (and another page follows). */
    public boolean needsPageTurn() {
        // Example: the page ends at 500 and speakEnd is 520 with a page after it, giving true.
        // With no highlight, speakEnd is -1, which never passes a page end.
        return speakEnd > reader.getPageEnd(reader.getPage()) && reader.getPage() + 1 < reader.getPageCount();
    }

    /** Where listening is: the start of the highlighted text, else of the page. */
    public float getReadPosition() {
        return speakStart >= 0 ? speakStart : reader.getPageStart(reader.getPage());
    }

    public int getSpeakEnd() {
        return speakEnd;
    }

    /** Listen mode's next page: with the turn animation (if the setting has it) when animate. */
    public void turnToNextPage(boolean animate) {
        if (animate) {
            // turn(2) animates only when the setting is on. On the chapter's last page it returns
            // false, and that result is dropped here.
            turn(2);
        } else {
            scrollToNextPage();
        }
    }

    /** Listen mode's next page at once, with no turn animation. */
    public void scrollToNextPage() {
        // Does nothing during a turn or on the last page.
        if (fromPage < 0 && reader.getPage() + 1 < reader.getPageCount()) {
            reader.setPage(reader.getPage() + 1);
            invalidate();
            callback.onPageChanged();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Raw X is in screen coordinates, not view coordinates.
            downX = event.getRawX();
        } else if (event.getAction() == MotionEvent.ACTION_UP && touchHandler != null) {
            // The event goes out as a copy made with MotionEvent.obtain, in a message with what 0,
            // because the framework reuses the passed event after dispatch.
            touchHandler.sendMessage(touchHandler.obtainMessage(0, MotionEvent.obtain(event)));
        }
        // Always consuming the event, ACTION_DOWN included, is what lets this view receive the
        // later ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ReadStyle style = ReadStyle.pageStyle();
        int background = style.getBackgroundColor();
        paint.setColor(style.getTextColor());
        if (fromPage < 0) {
            canvas.drawColor(background);
            drawPage(canvas, reader.getPage());
            return;
        }
        // The old page slides (cover) or swings (3D) away over the new one (or over a blank page when leaving the chapter).
        float t = Math.min(1f, (SystemClock.uptimeMillis() - turnStart) / (float) TURN_MS);
        canvas.drawColor(background);
        // A turn out of the chapter draws no new page underneath, only the background.
        if (!edgeTurn) {
            drawPage(canvas, reader.getPage());
        }
        canvas.save();
        if (SettingManager.getInstance().getPageTurnMode() == 0) {
            // 3D turn: the old page swings away about its left (forward) or right (back) edge
            camera.save();
            // The angle grows to 90 degrees either way, so the page is edge-on at t = 1.
            camera.rotateY((turnDirection == 2 ? 90 : -90) * t);
            camera.getMatrix(turnMatrix);
            camera.restore();
            float pivot = turnDirection == 2 ? 0 : getWidth();
            // Moving the pivot to the origin and back makes the Y rotation turn about the page's
            // left or right edge at mid-height, not about the top-left corner.
            turnMatrix.preTranslate(-pivot, -getHeight() / 2f);
            turnMatrix.postTranslate(pivot, getHeight() / 2f);
            canvas.concat(turnMatrix);
        } else {
            // In a slide, forward moves the page left and back moves it right, by the full width
            // at t = 1.
            canvas.translate((turnDirection == 2 ? -t : t) * getWidth(), 0);
        }
        // The clip is in the moved coordinates, so drawColor fills only the leaving page's area.
        // That keeps the new page from showing through the old page's gaps.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawColor(background);
        drawPage(canvas, fromPage);
        canvas.restore();
        // Keeps asking for frames until endTurn clears fromPage.
        postInvalidateOnAnimation();
    }

    private void drawPage(Canvas canvas, int page) {
        // While waiting with no text, the page is left as background only.
        if (waiting && !reader.hasText()) {
            return;
        }
        float margin = DisplayUtils.dipToPxFloat(16);
        float lineHeight = paint.getTextSize() * (1.3f + SettingManager.getInstance().getLineSpacing() / 100f);
        // The first baseline sits one text size below the top margin.
        float y = margin + paint.getTextSize();
        String text = reader.getText();
        for (int line = reader.getFirstLine(page); line < reader.getLastLine(page); line++) {
            int from = Math.max(speakStart, reader.getLineStart(line));
            int to = Math.min(speakEnd, reader.getLineEnd(line));
            if (playBookMode && from < to) {
                // The highlight's left edge is the measured width of the line's text before from.
                float left = margin + paint.measureText(text, reader.getLineStart(line), from);
                speakPaint.setColor(0x55E8554D);
                canvas.drawRect(left, y - paint.getTextSize(), left + paint.measureText(text, from, to), y + paint.descent(), speakPaint);
            }
            canvas.drawText(text, reader.getLineStart(line), reader.getLineEnd(line), margin, y, paint);
            y += lineHeight;
        }
    }
}
