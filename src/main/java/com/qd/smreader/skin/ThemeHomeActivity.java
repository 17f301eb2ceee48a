/*
 * Shows the theme store page: a two-column grid of themes under a banner pager and a caption
 * header, inside a pull-to-refresh layout below a title bar. onCreate wires the views and the
 * helper listeners, registers with SkinManager and calls loadThemes, which requests NdThemeData
 * from the URL given in the intent. ThemeDataCallback hands the result to bindTheme, which builds
 * the headers on the first load and only updates their content on later loads. The helper classes
 * in this package read the package-private view fields directly.
 */
package com.qd.smreader.skin;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.lrlisten.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.netprotocol.NdThemeData;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.adapter.BannerAdapter;
import com.qd.smreader.common.StringUtils;
import com.qd.smreader.common.net.RequestManager;
import com.qd.smreader.common.net.RequestManager.RequestType;
import com.qd.smreader.common.view.HeaderGridView;
import com.qd.smreader.common.view.PagerView;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.skin.theme.SkinManager;
import com.qd.smreader.skin.view.ThemeItemView;
import com.qd.smreader.util.DisplayUtils;
import com.qd.smreader.util.skin.SkinViewUtils;
import com.qd.smreader.view.ListItemAdapter;

import java.util.List;

import qd.android.support.v4.widget.SwipeRefreshLayout;

public class ThemeHomeActivity extends BaseActivity implements SkinManager.OnSkinChangeListener {
    /**
     * Package-private so that ThemeScrollListener and ThemeDataCallback can reach these views.
     */
    HeaderGridView gridView;
    SwipeRefreshLayout refreshLayout;
    private TextView backButton;
    RelativeLayout titleLayout;
    /**
     * Stays null until the first bindTheme; ThemeScrollListener checks this before using it.
     */
    FrameLayout advContainer;
    View topLine;
    TextView titleLabel;
    private String caption, visitUrl;
    private FrameLayout rootLayout;
    private PagerView advPager;
    private AdvAdapter advAdapter;
    private ThemeItemAdapter themeAdapter;
    private RequestManager dataLoader;
    private TextView listCaptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_home);
        dataLoader = new RequestManager();
        // The address the theme data is requested from; loadThemes converts it on every pull.
        visitUrl = getIntent().getStringExtra("code_visit_url");
        themeAdapter = new ThemeItemAdapter(this);
        this.rootLayout = findViewById(R.id.theme_root);
        this.titleLabel = findViewById(R.id.name_label);
        this.backButton = findViewById(R.id.common_back);
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.topLine = findViewById(R.id.common_top_bottom_line);
        this.titleLayout = findViewById(R.id.common_top_title_layout);
        this.refreshLayout = findViewById(R.id.swipeRefreshLayout);
        this.refreshLayout.setOnRefreshListener(new ThemeRefreshListener(this));
        this.gridView = findViewById(R.id.theme_gridview);
        // ThemeScrollListener uses this column count to tell how far the banner rows have
        // scrolled.
        this.gridView.setNumColumns(2);
        this.gridView.setOnScrollListener(new ThemeScrollListener(this));
        this.gridView.setOnItemClickListener(new ThemeItemClickListener(this));
        // Paired with removeListener in onDestroy, so SkinManager holds no reference to a
        // destroyed activity.
        SkinManager.getInstance().addListener(this);
        loadThemes();
    }

    @Override
    protected void onDestroy() {
        SkinManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /** A theme was applied: the cells are drawn again in its colours. */
    @Override
    public void onSkinChanged() {
        themeAdapter.notifyDataSetChanged();
    }

    final void loadThemes() {
        if (this.dataLoader != null) {
            // The cache key uses the same request type, id and result class as the pull below.
            String cacheKey = RequestManager.buildKey(RequestType.ACT, 1030, null, null, NdThemeData.class);
            this.dataLoader.pull(RequestType.ACT, 1030, StringUtils.convert(this.visitUrl.toString()), NdThemeData.class, null, cacheKey, new ThemeDataCallback(this), true);
        }
    }

    public final void bindTheme(NdThemeData ndThemeData) {
        this.caption = ndThemeData.caption;
        this.titleLabel.setText(this.caption);
        // Created once and reused, so a refresh only swaps its data.
        if (this.advAdapter == null) {
            this.advAdapter = new AdvAdapter(this);
        }
        // The banner header is added only on the first bind; adding it again on each refresh would
        // stack duplicate banners in the grid.
        if (advPager == null) {
            this.advContainer = new FrameLayout(this);
            this.advPager = new PagerView(this);
            this.gridView.addHeaderView(this.advContainer);
            this.advContainer.addView(advPager);
        }
        // With no banner entries the pager wraps its content; otherwise it gets a fixed 191 dp
        // height.
        if (ndThemeData.themeAdvList.isEmpty()) {
            this.advPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            this.advPager.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(191.0f)));
        }
        if (ndThemeData.themeListInfo != null) {
            // The caption header is built once; later loads only change its text.
            if (listCaptionView == null) {
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                this.listCaptionView = new TextView(this);
                this.listCaptionView.setText(ndThemeData.themeListInfo.title);
                this.listCaptionView.setTextColor(getResources().getColor(R.color.black));
                this.listCaptionView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(33.5f));
                layoutParams.leftMargin = DisplayUtils.dipToPx(16.5f);
                linearLayout.addView(this.listCaptionView, layoutParams);
                linearLayout.setBackgroundColor(getResources().getColor(R.color.catalog_caption_bg_color));
                View view = new View(this);
                view.setBackgroundColor(getResources().getColor(R.color.common_div_line));
                linearLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(0.5f)));
                this.gridView.addHeaderView(linearLayout);
            } else {
                this.listCaptionView.setText(ndThemeData.themeListInfo.title);
            }
            // When the response has no theme list, the grid keeps its previous adapter data.
            if (ndThemeData.themeListInfo.themeInfoList != null) {
                themeAdapter.setData(ndThemeData.themeListInfo.themeInfoList);
                this.gridView.setAdapter(themeAdapter);
                themeAdapter.notifyDataSetChanged();
            }
        }
        // Banner data is replaced on every bind, including with an empty list.
        advAdapter.setData(ndThemeData.themeAdvList);
        this.advPager.setAdapter(advAdapter);
        this.advAdapter.refresh();
        // Without banners, nothing sits behind the title bar, so the refresh layout is pushed
        // below it, and below the status bar too when that is translucent; with banners the margin
        // is 0 and the banner runs under the bar.
        int marginTop = ndThemeData.themeAdvList.isEmpty() ? DisplayUtils.hasTranslucentStatus() ? (int) (getResources().getDimension(R.dimen.syt_title_bar_height) + getResources().getDimension(R.dimen.syt_status_bar_height)) : (int) getResources().getDimension(R.dimen.syt_title_bar_height) : 0;
        // The cast requires the refresh layout's parent in the layout file to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.refreshLayout.getLayoutParams();
        layoutParams.topMargin = marginTop;
        this.refreshLayout.setLayoutParams(layoutParams);
    }

    /**
     * Builds one image view per banner entry, loading its img and opening its href on tap through
     * AdvClickListener.
     */
    static final class AdvAdapter extends BannerAdapter<NdThemeData.ThemeAdvInfo> {
        public AdvAdapter(Context context) {
            super(context);
        }

        @Override
        protected final View createItemView(int position, List<NdThemeData.ThemeAdvInfo> list) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this.context);
            simpleDraweeView.setImageURI(list.get(position).img);
            simpleDraweeView.setOnClickListener(new AdvClickListener(this, list, position));
            return simpleDraweeView;
        }
    }

    /**
     * Creates a new ThemeItemView for every position without reusing convertView, binds the item
     * with its index and the two-column count, then applies the current skin to it.
     */
    private static final class ThemeItemAdapter extends ListItemAdapter<NdThemeData.ThemeInfo> {
        private Context context;
        private int columns = 2;

        public ThemeItemAdapter(Context context) {
        	this.context = context;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ThemeItemView themeItemView = new ThemeItemView(context);
            themeItemView.bind(getItem(position), position, columns);
            // Applied after binding, so the cell takes the colours of the current theme;
            // onSkinChanged redraws the cells through notifyDataSetChanged.
            SkinViewUtils.applySkin(this.context, themeItemView, "nonskinattr", 0);
            return themeItemView;
        }

    }
}
