/*
 * Builds and sends a recharge order from four static fields that the caller must fill before
 * createOrder runs. categoryCode picks the pay channel in the pay config, whose payType and payId
 * go into the request along with the config's merchandise id and name. The fields are shared by
 * every order, so writing them again before a pending createOrder runs changes what that order
 * sends.
 */
package com.qd.smreader.zone.ndaction;

import com.elvedor.android.protocol.pay.OrderCreateRequestInfo;
import com.elvedor.android.protocol.pay.PayConfigParser;
import com.elvedor.android.protocol.pay.PayRequestResponseCallback;
import com.elvedor.android.protocol.pay.configs.Channel;
import com.qd.a.a.b.HttpPoster;
import com.qd.smreader.common.config.AppConfig;

/**
 * 创建充值订单: the recharge dialog writes the chosen pay category, amount and merchandise amount here
 * before it hands over the "ndaction:rechargeorder(...)" link.
 */
public class RechargeOrderNdaction {

    public static String categoryCode;
    public static String orderId;
    /** 充值金额, as the pay config gives it. */
    public static String amount;
    /** 到账数量 of the merchandise. */
    public static String merchandiseAmount;

    /** Posts the order for the chosen channel and amount to the pay server; LoginResponseManager tells the answer. */
    static void createOrder() {
        PayConfigParser parser = PayConfigParser.getInstance();
        Channel channel = parser.getChannelByCategoryCode(categoryCode);
        OrderCreateRequestInfo info = new OrderCreateRequestInfo();
        OrderCreateRequestInfo.OrderCreateContent content = (OrderCreateRequestInfo.OrderCreateContent) info.Content;
        content.PayType = channel.payType;
        content.PayId = channel.payId;
        content.MerchandiseID = parser.getMerchandise().id;
        content.MerchandiseName = parser.getMerchandiseName();
        // orderId goes out as CooperatorOrderSerial, amount as OrderMoney and merchandiseAmount as
        // ExtInfo.
        content.CooperatorOrderSerial = orderId;
        content.OrderMoney = amount;
        content.ExtInfo = merchandiseAmount;
        // The body is the content's JSON text, and the answer is routed by the request's ActionID
        // given to PayRequestResponseCallback.
        HttpPoster.post(AppConfig.getServerUrl() + "pay/order", info.Content.toString(), new PayRequestResponseCallback(info.ActionID));
    }
}
