/*
 * A bottom popup menu in the text viewer, offering bookmark, book detail and auto-buy rows. All
 * taps go to TextMenuClickListener, which dismisses the menu and forwards row taps to the listener
 * set with setListener. updateAutoBuy either hides the purchase rows or sets the auto-buy tick.
 * The bookmark row's label is switched between add and remove by showAddBookMark and
 * showRemoveBookMark.
 */
package com.qd.smreader.setting.listen;

import android.content.Context;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;

import com.app.lrlisten.R;
import com.qd.smreader.bookread.text.TextViewerActivity;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.setting.popup.BaseSettingMenu;

public final class TextMenu extends BaseSettingMenu {
    /**
     * May stay null if setListener is never called. Row taps then only dismiss the menu.
     */
    TextViewerActivity.ViewClickListener listener;
    private View.OnClickListener clickListener = new TextMenuClickListener(this);
    private TextView addBookMarkView;
    private ImageView autoBuyTick;

    public final void setListener(TextViewerActivity.ViewClickListener viewClickListener) {
        listener = viewClickListener;
    }

    public TextMenu(Context context) {
        super(context, false, null);
        setContentView(R.layout.layout_textview_plus_menu);
        addBookMarkView = findViewById(R.id.textView_plus_menu_addBookMark);
        autoBuyTick = findViewById(R.id.textView_plus_menu_autoBuyTick);
        // The empty backdrop area is wired to the same listener, so tapping it closes the menu.
        findViewById(R.id.textView_plus_menu_empty).setOnClickListener(clickListener);
        addBookMarkView.setOnClickListener(clickListener);
        findViewById(R.id.textView_plus_menu_bookDetail).setOnClickListener(clickListener);
        findViewById(R.id.textView_plus_menu_autoBuy).setOnClickListener(clickListener);
    }

    /**
     * When purchase items are not shown, the detail and auto-buy rows and their divider lines are
     * set to GONE and the tick is left as it was. Otherwise the tick shows autoBuyEnabled.
     */
    public final void updateAutoBuy(boolean showPurchaseItems, boolean autoBuyEnabled) {
        if (!showPurchaseItems) {
            findViewById(R.id.textView_plus_menu_detailLine).setVisibility(View.GONE);
            findViewById(R.id.textView_plus_menu_bookDetail).setVisibility(View.GONE);
            findViewById(R.id.textView_plus_menu_autoBuyLine).setVisibility(View.GONE);
            findViewById(R.id.textView_plus_menu_autoBuy).setVisibility(View.GONE);
            return;
        }
        autoBuyTick.setSelected(autoBuyEnabled);
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return null;
    }

    @Override
    public final void onActionModeStarted(ActionMode actionMode) {
    }

    @Override
    public final void onActionModeFinished(ActionMode actionMode) {
    }

    @Override
    protected final void showMenu() {
        // The bar is made visible before the show animation starts.
        View bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.VISIBLE);
        bottomBar.startAnimation(bottomInAnimation());
    }

    @Override
    protected final void hideMenu() {
        // The bar is set to GONE and then the slide-out animation is started on it.
        View bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.GONE);
        bottomBar.startAnimation(bottomOutAnimation());
    }

    /**
     * Only the label changes. The same row and listener handle both add and remove.
     */
    public final void showAddBookMark() {
        addBookMarkView.setText(R.string.add_book_mark);
    }

    public final void showRemoveBookMark() {
        addBookMarkView.setText(R.string.remove_book_mark);
    }
}
