/*
 * Builds a plain dialog window from an AlertDialogBuilder. The dialog keeps the builder, and
 * refresh() rebuilds the whole vertical layout from the builder's fields, so changing the builder
 * and then calling refresh() updates an open dialog. Content always goes in this order: title,
 * message, list, custom view, then the button row. The builder's cancel settings are read only
 * once, in the constructor.
 */
package com.qd.smreader.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qd.smreader.common.view.TextView;

/**
 * The app's dialog: a title, a message or a view or a single-choice list, and up to two buttons. A button
 * click calls its listener and dismisses; Back cancels (the cancel listener runs) even when touches outside
 * don't.
 */
public class AlertDialog extends Dialog {

    private final AlertDialogBuilder builder;
    private final LinearLayout root;

    AlertDialog(AlertDialogBuilder builder) {
        super(builder.context);
        this.builder = builder;
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        root = new LinearLayout(builder.context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, truncated toward zero; at density 2.0 that is 32 px.
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(0xFFFFFFFF);
        setContentView(root);
        // Only outside touches follow the builder's flag; Back is handled in onBackPressed.
        setCanceledOnTouchOutside(builder.cancelable);
        setOnCancelListener(builder.cancelListener);
        refresh();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    /** Lays the builder's content out again. */
    public void refresh() {
        // Clearing first lets refresh run again without duplicating views.
        root.removeAllViews();
        Context context = builder.context;
        if (builder.title != null) {
            TextView title = new TextView(context);
            title.setText(builder.title);
            title.setTextSize(18);
            title.setTextColor(0xFF222222);
            root.addView(title);
        }
        if (builder.message != null) {
            TextView message = new TextView(context);
            message.setText(builder.message);
            message.setTextColor(0xFF444444);
            root.addView(message);
        }
        if (builder.items != null) {
            ListView list = new ListView(context);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, builder.items));
            // Marks the builder's checkedItem. Picking an item calls itemListener with its
            // position but does not dismiss the dialog or update checkedItem, so a refresh marks
            // the earlier choice again.
            list.setItemChecked(builder.checkedItem, true);
            // Inside the lambda, `this` is the dialog, which the listener receives as its
            // DialogInterface.
            list.setOnItemClickListener((parent, view, position, id) -> builder.itemListener.onClick(this, position));
            root.addView(list);
        }
        if (builder.view != null) {
            // A view can have only one parent, so it is first detached from wherever the caller
            // placed it.
            if (builder.view.getParent() != null) {
                ((ViewGroup) builder.view.getParent()).removeView(builder.view);
            }
            root.addView(builder.view);
        }
        // hideButtons overrides any button texts, and with neither text set no empty row is added.
        if (builder.showButtons && (builder.positiveText != null || builder.negativeText != null)) {
            LinearLayout buttons = new LinearLayout(context);
            // Negative is added first, so it sits on the left and positive on the right.
            addButton(buttons, builder.negativeText, builder.negativeListener, BUTTON_NEGATIVE);
            addButton(buttons, builder.positiveText, builder.positiveListener, BUTTON_POSITIVE);
            root.addView(buttons);
        }
    }

    private void addButton(LinearLayout buttons, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        if (text == null) {
            return;
        }
        Button button = new Button(builder.context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AlertDialog.this, which);
                }
                // Dismisses after the listener, so the listener runs while the dialog is still
                // open.
                dismiss();
            }
        });
        // Zero width with weight 1 splits the row equally between two buttons, or gives a lone
        // button the whole row.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Its fields are package-visible, so AlertDialog reads them directly on every refresh.
     */
    public static class AlertDialogBuilder {
        final Context context;
        CharSequence title;
        CharSequence message;
        View view;
        CharSequence[] items;
        int checkedItem = -1;
        DialogInterface.OnClickListener itemListener;
        CharSequence positiveText;
        CharSequence negativeText;
        DialogInterface.OnClickListener positiveListener;
        DialogInterface.OnClickListener negativeListener;
        DialogInterface.OnCancelListener cancelListener;
        /**
         * Governs only touches outside the dialog, not Back.
         */
        boolean cancelable = true;
        boolean showButtons = true;

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        public AlertDialogBuilder setTitle(int resId) {
            return setTitle(context.getText(resId));
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(int resId) {
            this.message = context.getText(resId);
            return this;
        }

        public AlertDialogBuilder setView(View view) {
            this.view = view;
            return this;
        }

        public AlertDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.checkedItem = checkedItem;
            this.itemListener = listener;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getText(resId);
            this.positiveListener = listener;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getText(resId);
            this.negativeListener = listener;
            return this;
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public AlertDialogBuilder hideButtons() {
            this.showButtons = false;
            return this;
        }

        /**
         * Each call makes a separate dialog that reads this builder, so later setter calls show in
         * any of them at its next refresh.
         */
        public AlertDialog create() {
            return new AlertDialog(this);
        }
    }
}
