/*
 * Builds and shows the recharge dialog from a ResultMessage, and holds the state its listeners
 * read while it is open. buildDialog resets that state, creates the AlertDialog and calls
 * fillContent, which stacks the text, image, channel grid, amount grid, more-channels link,
 * buttons and tip in contentLayout. The listeners in this package keep a reference to the single
 * instance and read or change message, selectedIndex, orderId, dismissed and the container views
 * directly. fillChannelAmounts runs once while building and again, with refresh set, whenever
 * another channel is picked, so amountContainer must already exist by then.
 */
package com.qd.smreader.zone.recharge;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.app.lrlisten.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.protocol.pay.configs.AmountLimit;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.elvedor.android.widget.PayDialogChannelView;
import com.elvedor.android.widget.PayItemData;
import com.elvedor.android.widget.PayItemView;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.PayItem;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.common.view.TextView;
import com.qd.smreader.common.widget.dialog.AlertDialog;
import com.qd.smreader.skin.attr.SkinApplier;
import com.qd.smreader.skin.attr.SkinUtils;
import com.qd.smreader.util.DisplayUtils;
import com.qd.smreader.util.ListUtils;
import com.qd.smreader.util.TextStyleUtils;

import java.util.ArrayList;

public class PayDialogManager {
	/**
	 * Created lazily by getInstance; every dialog shares this one object and its fields.
	 */
	private static PayDialogManager instance = null;
	private long lastShowTime;// 最后一次弹窗时间
	ResultMessage message;// 弹窗消息
	/**
	 * Index into message.getPayItems() of the chosen channel; reset to -1 on each build and set to
	 * 0 when the first channel view is made.
	 */
	int selectedIndex = -1;
	LinearLayout amountContainer;// 金额视图容器
	LinearLayout channelContainer;// 充值渠道容器

	/**
	 * Replaced in each fillContent call; ChannelSelectListener passes it back to
	 * fillChannelAmounts.
	 */
	LinearLayout contentLayout;

	/**
	 * Read at click time by ButtonActionListener and MoreChannelsListener, so they get the id from
	 * the latest build.
	 */
	String orderId;

	/**
	 * Cleared on every build; while it is false, PayCancelListener shows the cancel message.
	 */
	boolean dismissed;

	/**
	 * Assigned only when buildDialog is called with show true; MoreChannelsListener dismisses it.
	 */
	AlertDialog dialog;// 最近弹出的弹窗

	private PayDialogManager() {
	}

	/**
	 * Creates the instance on the first call, checking again inside the class lock so that
	 * concurrent first calls make only one object.
	 */
	public static PayDialogManager getInstance() {
		if (instance == null) {
			synchronized (PayDialogManager.class) {
				if (instance == null) {
					instance = new PayDialogManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 构建弹窗并弹出
	 */
	public final AlertDialog.AlertDialogBuilder buildDialog(Activity activity, ResultMessage msg, DialogInterface.OnClickListener listener,
			boolean show, String orderID) {
		// Builds the dialog for msg and shows it when show is true. Returns null when msg is null
		// or the last build was 1000 ms ago or less; the shown dialog's state is then kept.
		AlertDialog.AlertDialogBuilder builder = null;
		if (msg != null && System.currentTimeMillis() - lastShowTime > 1000L) {
			// The previous dialog's state is overwritten here, so listeners of an older dialog now
			// see the new message and order id.
			message = msg;
			selectedIndex = -1;
			dismissed = false;
			orderId = orderID;
			builder = new AlertDialog.AlertDialogBuilder(activity);
			AlertDialog dlg = null;
			builder.setTitle(msg.getTitle());
			// The cancel listener gets this msg directly, while the other listeners read it
			// through the manager.
			builder.setOnCancelListener(new PayCancelListener(this, listener, activity, msg));
			ScrollView scrollview = new ScrollView(activity);
			scrollview.setFadingEdgeLength(0);
			builder.setView(scrollview);
			builder.setCancelable(false);
			// Buttons come from msg and are drawn inside the content by fillContent, so the
			// builder's own buttons are hidden.
			builder.hideButtons();
			if (show) {
				// With show false, the builder is only returned for the caller to use, and dialog
				// keeps its earlier value.
				dialog = dlg = builder.create();
			}

			LinearLayout content = new LinearLayout(activity);
			content.setOrientation(LinearLayout.VERTICAL);
			// Consumes touches on the content background; child views with click listeners still
			// get their taps first.
			content.setOnTouchListener(new TouchBlockListener(this));

			// Views are filled before the content is attached to the scroll view, and both steps
			// happen before show.
			fillContent(activity, content, msg);

			if (dlg != null) {
				if (dlg.isShowing()) {
					dlg.refresh();
				}
			}
			scrollview.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

			// No dialog is shown for a finishing activity, but the state above is still replaced
			// and lastShowTime is still updated.
			if (activity != null && !activity.isFinishing() && dlg != null) {
				if (show) {
					if (activity instanceof BaseActivity) {
						((BaseActivity) activity).hideWaiting();
					}
					dlg.show();
				}
			}
			// Measured from the end of this build, not from when the dialog appears.
			lastShowTime = System.currentTimeMillis();
		}
		return builder;
	}

	/**
	 * 填充content
	 */
	private void fillContent(Activity activity, LinearLayout layout, final ResultMessage msg) {
		if (activity != null && layout != null && msg != null) {
			contentLayout = new LinearLayout(activity);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);// 水平居中
			layout.addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// 正文
			if (!TextUtils.isEmpty(msg.getContent())) {
				TextView textView = new TextView(activity);
				textView.setTextColor(activity.getResources().getColor(R.color.common_title_color));
				textView.setTextSize(17f);
				float spacingPx = DisplayUtils.dipToPxFloat(6f);
				textView.setLineSpacing(spacingPx, 1f);
				textView.setText(msg.getContent());
				textView.setIncludeFontPadding(false);
				textView.setGravity(Gravity.CENTER_VERTICAL);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				param.leftMargin = param.rightMargin = DisplayUtils.dipToPx(15f);
				param.topMargin = DisplayUtils.dipToPx(13f);
				param.bottomMargin = DisplayUtils.dipToPx(12f);
				contentLayout.addView(textView, param);
			}

			// 图片
			if (!TextUtils.isEmpty(msg.getImageUrl())) {
				SimpleDraweeView draweeView = new SimpleDraweeView(activity);
				com.facebook.drawee.generic.GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
				hierarchy.setPlaceholderImage(R.drawable.zero_screen_rectangle);
				hierarchy.setFailureImage(R.drawable.zero_screen_rectangle);
				draweeView.setImageURI(msg.getImageUrl());
				// A fixed 328 by 129.5 dp banner; the placeholder and failure image fill the same
				// box while loading or on error.
				LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(328f), DisplayUtils.dipToPx(129.5f));
				imageParams.bottomMargin = DisplayUtils.dipToPx(19f);
				contentLayout.addView(draweeView, imageParams);
				if (!TextUtils.isEmpty(msg.getImageLink())) {
					draweeView.setOnClickListener(new LinkClickListener(this, activity, msg));
				}
			}

			ArrayList<PayItem> channelList = msg.getPayItems();
			// 支付渠道不为空时显示渠道和金额
			if (channelList != null && !channelList.isEmpty()) {
				channelContainer = new LinearLayout(activity);
				channelContainer.setOrientation(LinearLayout.VERTICAL);

				LinearLayout.LayoutParams channelViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// 添加到竖直的容器中
				channelViewParams.topMargin = DisplayUtils.dipToPx(9f);
				channelViewParams.bottomMargin = DisplayUtils.dipToPx(17.5f);
				contentLayout.addView(channelContainer, channelViewParams);

				int viewSize = channelList.size();
				// Two channels per row, rounded up: 5 channels give 5 / 2 + 1 = 3 rows.
				int lineSize = viewSize % 2 == 0 ? viewSize / 2 : viewSize / 2 + 1;
				// Weight 1 with zero width splits each row evenly between its two cells; the same
				// params object is reused for every cell.
				LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				lineViewParams.leftMargin = DisplayUtils.dipToPx(15f);

				for (int i = 0; i < lineSize; i++) {
					// 一行
					LinearLayout lineContent = new LinearLayout(activity);
					lineContent.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					linearParams.gravity = Gravity.TOP;
					linearParams.topMargin = DisplayUtils.dipToPx(9f);
					channelContainer.addView(lineContent, linearParams);

					// 一个内容2支付渠道和一条分割线
					for (int ii = 0; ii < 2; ii++) {
						View view = null;
						// Row i holds items 2i and 2i + 1; with 5 channels, row 2 holds item 4 and
						// a filler.
						final int index = i * 2 + ii;// 当前索引
						if (index < viewSize) {
							PayItem item = channelList.get(index);
							if (item != null) {
								PayDialogChannelView channelView = new PayDialogChannelView(activity, item);
								// The tag is the list index; ChannelSelectListener reads it into
								// selectedIndex and finds the other channels by it.
								channelView.setTag(index);
								view = channelView;
								// 第一个默认选中
								if (index == 0) {
									// Matches the fillChannelAmounts call below, which fills the
									// amounts for item 0.
									selectedIndex = 0;
									channelView.setSelected(true);
								}
								channelView.setOnClickListener(new ChannelSelectListener(this, activity));
							}
						} else {
							// The blank view takes the second cell's weight, so a lone channel
							// keeps half the row width.
							view = new View(activity);// 占用空格子
						}
						lineContent.addView(view, lineViewParams);

						// A divider goes only between two real channels; a row whose second cell
						// is a filler gets none.
						if (ii != 1 && index + 1 < viewSize) {// 第一个且后面还有渠道时加divider
							View divider = new View(activity);
							LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DisplayUtils.dipToPx(0.5f), DisplayUtils.dipToPx(42.5f));
							dividerParams.leftMargin = dividerParams.rightMargin = DisplayUtils.dipToPx(3f);
							divider.setBackgroundColor(activity.getResources().getColor(R.color.common_div_line));
							lineContent.addView(divider, dividerParams);
						}

					}
				}
				// 充值渠道金额区
				fillChannelAmounts(activity, contentLayout, channelList.get(0), false);

				// 查看更多充值渠道
				TextView moreChannel = new TextView(activity);
				TextStyleUtils.applyTextStyle(moreChannel, DisplayUtils.getAppContext().getResources().getString(R.string.check_more_recharge_channels),
						R.color.main_theme_color, 15F);
				LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				moreChannel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				moreParams.topMargin = DisplayUtils.dipToPx(10f);
				moreParams.bottomMargin = DisplayUtils.dipToPx(15f);
				moreParams.rightMargin = DisplayUtils.dipToPx(13.5f);
				contentLayout.addView(moreChannel, moreParams);
				// Only messages with channels get this link; a tap on it dismisses the dialog
				// before opening the channel list.
				moreChannel.setOnClickListener(new MoreChannelsListener(this, activity));
			}

			// 底部按钮
			if (!ListUtils.isEmpty(msg.getButtons())) {
				LinearLayout buttonsContainer = new LinearLayout(activity);
				buttonsContainer.setGravity(Gravity.CENTER);
				buttonsContainer.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(37.5f));
				buttonsParams.bottomMargin = DisplayUtils.dipToPx(15f);
				buttonsParams.leftMargin = buttonsParams.rightMargin = DisplayUtils.dipToPx(15f);// 边距
				// index counts every button, skipped ones included, so the spacer test below
				// compares against the full list size.
				int index = 0;
				for (ResultMessage.ActionButton button : msg.getButtons()) {
					index++;
					// A button with neither an action nor text is skipped.
					if (!(TextUtils.isEmpty(button.action) && TextUtils.isEmpty(button.text))) {
						TextView btn = new TextView(activity);
						btn.setGravity(Gravity.CENTER);
						btn.setTextColor(activity.getResources().getColor(R.color.common_white));
						btn.setTextSize(17f);
						btn.setText(button.text);
						// ButtonActionListener reads this tag; an empty action makes the tap do
						// nothing.
						btn.setTag(button.action);

						// Any style other than 0, 1 or 2 keeps the plain TextView with white text
						// and no background.
						if ("1".equals(button.style)) {
							// 橙色背景
							btn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.orange_btn_rect_radius_selector));
						} else if ("0".equals(button.style)) {
							// 主题色背景
							btn.setBackgroundResource(R.drawable.adg_btn_default_selector);
							SkinUtils.applyBackground(btn, "main_theme_color" + "|" + "main_theme_color_selected");
						} else if ("2".equals(button.style)) {
							// 主题色边框
							btn.setBackgroundResource(R.drawable.adg_btn_border_selector);
							SkinUtils.applyBackground(btn, "main_theme_color" + "|" + "main_theme_color_selected");
							btn.setTextColor(activity.getResources().getColor(R.color.common_black));
							SkinApplier.applyTextColor(btn, "common_black" + "|" + "main_theme_color_selected");
						}

						LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
						btn.setOnClickListener(new ButtonActionListener(this, activity));
						buttonsContainer.addView(btn, btnParams);
						// A 20 dp gap follows every kept button except one at the list's last
						// position.
						if (index < msg.getButtons().size()) {// 不是最后一个
							buttonsContainer.addView(new View(activity), new LinearLayout.LayoutParams(DisplayUtils.dipToPx(20f), LayoutParams.MATCH_PARENT));
						}
					}
				}
				contentLayout.addView(buttonsContainer, buttonsParams);
			}

			// 提示
			if (!TextUtils.isEmpty(msg.getTip())) {
				TextView taxTip = new TextView(activity);
				taxTip.setGravity(Gravity.CENTER_VERTICAL);
				taxTip.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.icon_recharge_tip), null, null, null);
				taxTip.setCompoundDrawablePadding(DisplayUtils.dipToPx(3F));
				taxTip.setTextColor(activity.getResources().getColor(R.color.uniform_light_gray));
				taxTip.setTextSize(11f);
				taxTip.setText(msg.getTip());
				LayoutParams taxTipParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				taxTipParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				taxTipParams.topMargin = DisplayUtils.dipToPx(9f);
				taxTipParams.leftMargin = DisplayUtils.dipToPx(10f);
				contentLayout.addView(taxTip, taxTipParams);
			}
		}
	}

	/**
	 * 配值渠道 由于渠道金额和充值的渠道相关
	 */
	final void fillChannelAmounts(Activity activity, LinearLayout structContainer, final PayItem item, boolean refresh) {
		// Builds amount cards for item's channel, three per row. With refresh false, it
		// creates amountContainer and adds it to structContainer. With refresh true, it clears the
		// existing container, so a first call with refresh false must come before. Adds nothing if
		// the channel is not in the pay config.
		if (!refresh) {
			// On the first build, the amount grid sits right after the channel grid in
			// contentLayout.
			amountContainer = new LinearLayout(activity);
			amountContainer.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams amountContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			amountContainerParams.leftMargin = amountContainerParams.rightMargin = DisplayUtils.dipToPx(9f);
			structContainer.addView(amountContainer, amountContainerParams);
		} else {
			// Refresh keeps the container and its place in the layout, and swaps only its cards.
			amountContainer.removeAllViews();
		}

		// The amounts come from the pay config, not from the PayItem; the item only holds the
		// default and the selection.
		Channel channel = PayConfigParser.getInstance().getChannelByCategoryCode(item.getCategoryCode());
		if (channel != null) {
			LinearLayout line = null;
			int index = -1;
			for (int i = 0; i < channel.amountLimits.size(); i++) {
				// 一行
				if (i % 3 == 0) {
					// A new row starts at every third card, so 7 amounts give rows of 3, 3 and 1.
					line = new LinearLayout(activity);
					line.setGravity(Gravity.CENTER_VERTICAL);
					line.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					amountContainer.addView(line, lineParams);
				}

				PayItemData data = new PayItemData();
				AmountLimit limit = channel.amountLimits.get(i);
				data.rectWidth = DisplayUtils.dipToPx(103f);
				data.rectHeight = DisplayUtils.dipToPx(70f);
				data.marginHorizontal = DisplayUtils.dipToPx(6f);
				data.marginVertical = DisplayUtils.dipToPx(6f);
				data.leftText = limit.left;
				// centerText is the value with the channel's unit appended; the default amount
				// must match this whole string to be preselected.
				data.centerText = limit.value + PayConfigParser.getInstance().getUnitOfChannel(channel);
				data.leftRes = R.drawable.icon_pay_money_conner;

				int ratio = PayConfigParser.getInstance().getRateOfChannel(channel);
				int award = TextUtils.isEmpty(limit.premium) ? 0 : Integer.parseInt(limit.premium);
				// The bottom text shows (value - premium) * rate: value 30, premium 5 and rate 100
				// give 2500.
				int actualValue = (Integer.parseInt(limit.value) - award) * ratio;
				data.bottomText = actualValue + PayConfigParser.getInstance().getMerchandiseName();

				PayItemView card = new PayItemView(activity, data);
				// Remembers the last card whose value is exactly 20, used below as the fallback
				// selection.
				index = "20".equals(limit.value) ? i : index;
				// A stored selection wins; only without one is the default amount tried, and a
				// match is saved on the item.
				if (item.selectedAmountIndex != -1) {
					if (item.selectedAmountIndex == i) {
						card.setSelected(true);
					}
				} else {
					if (!TextUtils.isEmpty(item.getDefaultAmount())) {
						if (data.centerText.equals(item.getDefaultAmount())) {
							card.setSelected(true);
							item.selectedAmountIndex = i;
						}
					}
				}
				// The tag is the amountLimits index, used by AmountClickListener to find cards and
				// by ButtonActionListener to read the limit.
				card.setTag(i);
				card.setOnClickListener(new AmountClickListener(this, item));
				LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
				line.addView(card, cardParams);
			}
			// Reached only when neither a stored selection nor the default amount picked a card;
			// if no card has the value 20, nothing is selected.
			if (item.selectedAmountIndex == -1) {// 前一次没有就默认选择20元.
				if (index != -1) {
					PayItemView itemView = amountContainer.findViewWithTag(index);
					item.selectedAmountIndex = index;
					itemView.setSelected(true);
				}
			}
		}
	}

	public interface PayDialogCallback {
	}
}
