/*
 * Tests PayDialogManager's recharge dialog under Robolectric against a local ContentServer, whose
 * address is stored as the USERDATA server_url preference before each test. Tests build the dialog
 * from order JSON files under stubs/data/pay and find views by type or by exact text. They tap
 * channels, amount cards and buttons, then read back what the server received through
 * server.posts, or which activity was started. The manager refuses a build within a second of the
 * previous one, so show retries until a build succeeds. Other tests cover default amount choice,
 * card credits, PayConfigParser lookup and DisplayUtils.handleLink.
 */
package com.qd.smreader.zone.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.widget.PayDialogChannelView;
import com.elvedor.android.widget.PayItemView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.qd.smreader.BaseActivity;
import com.qd.smreader.common.ResultMessage;
import com.qd.smreader.util.DisplayUtils;
import com.qd.smreader.util.PreferenceUtil;
import com.qd.smreader.zone.account.ShowResultActivity;
import com.qd.smreader.zone.ndaction.RechargeOrderNdaction;
import com.qd.smreader.zone.novelzone.TROChapterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {

    private ContentServer server;
    /**
     * A plain BaseActivity that hosts the dialog; the back-press test uses a TROChapterActivity
     * host instead.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer(null);
        // The preference is stored before the activity is built, so the dialog's order requests
        // reach this test's server.
        PreferenceUtil.put("USERDATA", "server_url", server.url(), String.class);
        activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The path is relative to the working directory, so tests must run from the folder that holds
     * stubs. Each call parses a new object that the caller is free to change.
     */
    private static JSONObject json(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/pay", file)), StandardCharsets.UTF_8));
    }

    /**
     * Takes order.json and replaces its payItems with one item for each pair of arguments: a
     * categoryCode and a defaultAmount. append creates the array on the first pair and adds to it
     * after that. For example, items("3", "", "2", "") gives two items, for categories 3 and 2,
     * both with an empty default. An odd number of arguments throws on the missing amount.
     */
    private static JSONObject items(String... codeAndDefault) throws Exception {
        JSONObject message = json("order.json");
        message.remove("payItems");
        for (int i = 0; i < codeAndDefault.length; i += 2) {
            message.append("payItems", new JSONObject().put("categoryCode", codeAndDefault[i]).put("defaultAmount", codeAndDefault[i + 1]));
        }
        return message;
    }

    /** Shows the dialog (waiting out the manager's one-second guard between builds). */
    private Dialog show(Activity host, ResultMessage message, DialogInterface.OnClickListener listener) throws Exception {
        // A refused build returns null, so polling every 100 ms takes about ten tries at most
        // after a recent build. The serial order-7 passed here is what the order post must carry
        // as CooperatorOrderSerial.
        while (PayDialogManager.getInstance().buildDialog(host, message, listener, true, "order-7") == null) {
            Thread.sleep(100);
        }
        // Robolectric's most recently shown dialog is taken to be the one just built.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Unlike the helper in ThemeHomeActivityTest, this one keeps searching inside a matching view,
     * so nested matches such as the TextViews inside a PayItemView are returned too. Class.cast
     * gives the result its type.
     */
    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(view, TextView.class)) {
            texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first TextView in the dialog whose text matches exactly; if there is none, the
     * test fails with an AssertionError naming the missing text.
     */
    private static View text(Dialog dialog, String text) {
        for (TextView view : find(dialog.getWindow().getDecorView(), TextView.class)) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    private static List<PayDialogChannelView> channels(Dialog dialog) {
        return find(dialog.getWindow().getDecorView(), PayDialogChannelView.class);
    }

    /** Amount cards as "centre/bottom" texts, the selected one marked with '*'. */
    private static List<String> cards(Dialog dialog) {
        List<String> cards = new ArrayList<>();
        for (PayItemView card : find(dialog.getWindow().getDecorView(), PayItemView.class)) {
            // A card's first TextView is read as its amount and its second as its credit, so a
            // selected card reads like *30元/2500书币.
            cards.add((card.isSelected() ? "*" : "") + texts(card).get(0) + "/" + texts(card).get(1));
        }
        return cards;
    }

    /**
     * Gives the amount part of the first selected card, the text between '*' and '/', for example
     * 50元 from *50元/5000书币; gives null when no card is selected.
     */
    private static String selected(Dialog dialog) {
        for (String card : cards(dialog)) {
            if (card.startsWith("*")) {
                return card.substring(1, card.indexOf('/'));
            }
        }
        return null;
    }

    /**
     * Polls the application's started-activity record for up to 150 rounds of 20 ms (about three
     * seconds), idling the main looper each round so the handled reply can start its activity.
     * Returns null if nothing was started, which the failing-network case relies on. Each call
     * takes the intent it returns out of the record.
     */
    private static Intent nextStarted() throws Exception {
        Intent intent = null;
        for (int i = 0; i < 150 && intent == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent;
    }

    /**
     * The server logs each post as its path, a space and the body; the last post must be to
     * pay/order, and its body is parsed as the order JSON.
     */
    private JSONObject lastPost() throws Exception {
        String post = server.posts.get(server.posts.size() - 1);
        assertTrue(post.startsWith("pay/order "));
        return new JSONObject(post.substring("pay/order ".length()));
    }

    /**
     * Channel labels in view order, with '*' on the selected one.
     */
    private static List<String> names(Dialog dialog) {
        List<String> names = new ArrayList<>();
        for (PayDialogChannelView channel : channels(dialog)) {
            names.add((channel.isSelected() ? "*" : "") + channel.getText());
        }
        return names;
    }

    @Test
    public void showsMessageChannelsAmountsAndImageLink() throws Exception {
        // imageLink is set to an outside page so that the tap on the dialog's image below can be
        // checked; whether the image loads does not matter here.
        JSONObject message = json("order.json").put("imageUrl", server.url() + "pay/none.png").put("imageLink", "https://help.test/recharge");
        Dialog dialog = show(activity, new ResultMessage(message), null);
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("余额不足", message.getString("content"),
                "查看更多充值方式 >", "立即充值", message.getString("tip"))));
        assertEquals(Arrays.asList("*支付宝", "微信支付"), names(dialog));
        assertEquals(Arrays.asList("10元/1000书币", "20元/2000书币", "30元/2500书币", "*50元/5000书币", "100元/10000书币", "200元/20000书币"), cards(dialog));

        find(dialog.getWindow().getDecorView(), SimpleDraweeView.class).get(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://help.test/recharge", view.getDataString());
    }

    @Test
    public void tappingChannelRebuildsAmountsAndTappingCardMovesSelection() throws Exception {
        Dialog dialog = show(activity, new ResultMessage(json("order.json")), null);
        // Selecting the second channel rebuilds the cards from that channel's amounts: four cards,
        // with its own default selected.
        channels(dialog).get(1).performClick();
        assertEquals(Arrays.asList("支付宝", "*微信支付"), names(dialog));
        assertEquals(Arrays.asList("10元/1000书币", "*20元/2000书币", "50元/5000书币", "100元/10000书币"), cards(dialog));
        // Tapping the fourth card moves the single selection mark to it.
        find(dialog.getWindow().getDecorView(), PayItemView.class).get(3).performClick();
        assertEquals(Arrays.asList("10元/1000书币", "20元/2000书币", "50元/5000书币", "*100元/10000书币"), cards(dialog));
    }

    @Test
    public void orderButtonPostsChosenChannelAndAmountAndShowsTheAnswer() throws Exception {
        Dialog dialog = show(activity, new ResultMessage(json("order.json")), null);
        // A build within a second is refused and leaves the shown dialog's order and channel.
        assertNull(PayDialogManager.getInstance().buildDialog(activity, new ResultMessage(json("order.json")), null, true, "order-8"));
        // The third card of the first channel is 30元 for 2500, which the post must carry.
        find(dialog.getWindow().getDecorView(), PayItemView.class).get(2).performClick();
        text(dialog, "立即充值").performClick();
        // The reply's content becomes the message extra of a started ShowResultActivity.
        Intent result = nextStarted();
        assertEquals(ShowResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(json("order.json").getString("content"), result.getStringExtra("message"));
        JSONObject order = lastPost();
        // PayType 3 and PayId 301 belong to category 3 (channelIsFoundByCategoryCode checks 301).
        // OrderMoney 30 and ExtInfo 2500 come from the chosen card. The serial is order-7 from
        // show, not order-8 from the refused build.
        assertEquals(Arrays.asList("3", "301", "30", "2500", "order-7", "1", "书币"), Arrays.asList(order.getString("PayType"),
                order.getString("PayId"), order.getString("OrderMoney"), order.getString("ExtInfo"),
                order.getString("CooperatorOrderSerial"), order.getString("MerchandiseID"), order.getString("MerchandiseName")));

        // setPaid is static on ContentServer, so it lasts beyond this server instance; the next
        // order's answer carries the content of order-paid.json.
        ContentServer.setPaid(true);
        text(dialog, "立即充值").performClick();
        assertEquals(json("order-paid.json").getString("content"), nextStarted().getStringExtra("message"));

        // With the server stopped the post fails: nothing is started and the network-error toast
        // is shown instead.
        server.stop();
        text(dialog, "立即充值").performClick();
        assertNull(nextStarted());
        assertEquals("网络异常，订单未能提交，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreChannelsShowsEveryCategoryAndOrdersThroughAny() throws Exception {
        Dialog dialog = show(activity, new ResultMessage(json("order.json")), null);
        // Sleeping past the one-second guard lets the more-channels tap build a second dialog.
        Thread.sleep(1001);
        text(dialog, "查看更多充值方式 >").performClick();
        Dialog more = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, more);
        assertTrue(more.isShowing());
        assertFalse(dialog.isShowing()); // its state is replaced: it closes
        // The second dialog lists three channels, with the first still selected.
        assertEquals(Arrays.asList("*支付宝", "微信支付", "充值卡"), names(more));
        channels(more).get(2).performClick();
        find(more.getWindow().getDecorView(), PayItemView.class).get(1).performClick();
        text(more, "立即充值").performClick();
        nextStarted();
        JSONObject order = lastPost();
        // The third channel's second card is 50 for 4500, the same rate that
        // cardCreditsValueLessPremiumTimesRate checks.
        assertEquals(Arrays.asList("2", "50", "4500"), Arrays.asList(order.getString("PayType"), order.getString("OrderMoney"), order.getString("ExtInfo")));
    }

    @Test
    public void backCallsListenerShowsCancelMessageAndFinishesChapterHost() throws Exception {
        // The host is a TROChapterActivity, which the back press must finish.
        Activity host = Robolectric.buildActivity(TROChapterActivity.class).setup().get();
        final List<Integer> clicks = new ArrayList<>();
        Dialog dialog = show(host, new ResultMessage(json("order.json")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clicks.add(which);
            }
        });
        dialog.onBackPressed();
        // Idling the looper runs the posted back handling before the listener's calls are checked;
        // 0 is the which value the listener receives.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(0), clicks);
        assertTrue(host.isFinishing());
        Intent intent = shadowOf(host).getNextStartedActivity();
        // dialogId 5 and the cancel href are what ShowResultActivity reads below to show the
        // cancel message and a details link.
        assertEquals(5, intent.getIntExtra("dialogId", 0));
        assertEquals(json("order.json").getString("cancelHref"), intent.getStringExtra("href"));

        // The captured intent is fed to a real ShowResultActivity to check what it shows and where
        // its link goes.
        Activity result = Robolectric.buildActivity(ShowResultActivity.class, intent).setup().get();
        View content = result.findViewById(android.R.id.content);
        assertEquals(Arrays.asList(json("order.json").getString("cancelMessage"), "查看详情"), texts(content));
        find(content, TextView.class).get(1).performClick();
        assertEquals(json("order.json").getString("cancelHref"), shadowOf(result).getNextStartedActivity().getDataString());
    }

    @Test
    public void defaultAmountIsStoredIndexThenDefaultAmountThenTwentyElseNone() throws Exception {
        // The pay items in order are: (3, 50元), (11, none), (2, none), (3, 50元) and (11, 999元).
        // Clicking each channel in turn, the first takes its default 50元, and the second falls
        // back to 20元. The third has no default and no 20元 card, so nothing is selected. The
        // fourth's stored index 0 beats its default and picks the first card, 10元. The fifth's
        // 999元 matches no card, so it falls back to 20元.
        ResultMessage message = new ResultMessage(items("3", "50元", "11", "", "2", "", "3", "50元", "11", "999元"));
        // The stored index is set on the item itself, before the dialog reads it.
        message.getPayItems().get(3).selectedAmountIndex = 0;
        Dialog dialog = show(activity, message, null);
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            channels(dialog).get(i).performClick();
            chosen.add(selected(dialog));
        }
        assertEquals(Arrays.asList("50元", "20元", null, "10元", "20元"), chosen);
        // An item with no selectable amount records -1 as its index.
        assertEquals(-1, message.getPayItems().get(2).selectedAmountIndex);
    }

    @Test
    public void cardCreditsValueLessPremiumTimesRate() throws Exception {
        // The first channel's 30元 card gives 2500, but the second channel gives 90 per yuan: 30
        // gives 2700, 50 gives 4500 and 100 gives 9000.
        Dialog dialog = show(activity, new ResultMessage(items("3", "", "2", "")), null);
        assertEquals("30元/2500书币", cards(dialog).get(2));
        channels(dialog).get(1).performClick();
        assertEquals(Arrays.asList("30元/2700书币", "50元/4500书币", "100元/9000书币"), cards(dialog));
    }

    @Test
    public void channelIsFoundByCategoryCode() {
        PayConfigParser parser = PayConfigParser.getInstance();
        assertEquals("301", parser.getChannelByCategoryCode("3").payId);
        assertEquals("1101", parser.getChannelByCategoryCode("11").payId);
        assertEquals("201", parser.getChannelByCategoryCode("2").payId);
        // A category code with no channel gives null.
        assertNull(parser.getChannelByCategoryCode("99"));
    }

    @Test
    public void handleLinkOpensWebLinksAndRunsNdactions() throws Exception {
        // Only the http and https links start activities; ftp, an ndaction with an unknown name
        // and null start nothing.
        DisplayUtils.handleLink(activity, "http://help.test/a");
        DisplayUtils.handleLink(activity, "https://help.test/b");
        DisplayUtils.handleLink(activity, "ftp://help.test/c");
        DisplayUtils.handleLink(activity, "ndaction:unknown(x)");
        DisplayUtils.handleLink(activity, null);
        // The most recently started intent comes out first, so b is read before a, and then the
        // record is empty.
        assertEquals("https://help.test/b", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("http://help.test/a", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Static fields on RechargeOrderNdaction supply the rechargeorder action's channel and
        // amount; category 11 is the channel with PayId 1101.
        RechargeOrderNdaction.categoryCode = "11";
        RechargeOrderNdaction.amount = "20";
        DisplayUtils.handleLink(activity, "ndaction:rechargeorder()");
        // The order post is waited for by way of the activity it starts; the post must carry
        // channel 11's PayId.
        nextStarted();
        assertEquals("1101", lastPost().getString("PayId"));
    }
}
