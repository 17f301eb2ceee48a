/*
 * Builds a padded vertical layout in code: a message from the "message" extra and, when the "href"
 * extra is present, a tappable link text below it handed to DisplayUtils.handleLink.
 */
package com.qd.smreader.zone.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.app.lrlisten.R;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.util.DisplayUtils;

/**
 * Shows a message to the user (extra "message"), and a link under it when the extra "href" is given,
 * opened through DisplayUtils.handleLink.
 */
public class ShowResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 20 dp serves as both the outer padding and the gap above the link.
        int padding = DisplayUtils.dipToPx(20f);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(getResources().getColor(R.color.common_white));

        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("message"));
        message.setTextSize(17f);
        message.setTextColor(getResources().getColor(R.color.common_title_color));
        layout.addView(message);

        final String href = getIntent().getStringExtra("href");
        // With no href, only the message is shown.
        if (!TextUtils.isEmpty(href)) {
            TextView link = new TextView(this);
            link.setText(R.string.show_result_link);
            link.setTextSize(15f);
            link.setTextColor(getResources().getColor(R.color.main_theme_color));
            // Top padding only, separating the link from the message.
            link.setPadding(0, padding, 0, 0);
            link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DisplayUtils.handleLink(ShowResultActivity.this, href);
                }
            });
            layout.addView(link);
        }
        setContentView(layout);
    }
}
