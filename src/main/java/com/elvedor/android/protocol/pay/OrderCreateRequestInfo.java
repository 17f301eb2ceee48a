/*
 * Builds the order-creation request, which uses action 120006 unless setActionID changes it. The
 * constructor creates the content object, which records the login token and device identifiers as
 * it is built. Callers fill in the remaining payment fields before sending. toString then joins
 * every field into comma-separated Key:Value text for KeyValues.toJson and returns null if that
 * fails.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.app.UserInfo;
import com.elvedor.android.protocol.base.BaseRequestInfo;
import com.elvedor.android.util.Deviceinfo;
import com.qd.smreaderlib.d.KeyValues;

/**
 * 创建订单
 */
public class OrderCreateRequestInfo extends BaseRequestInfo {


    /**
     * Updates ActionID and the header's mActionID together so the two never disagree. Call it
     * after construction, because the constructor sets both to 120006.
     */
    public void setActionID(int i) {
        this.ActionID = i;
        RequestHeader.mActionID = i;
    }

    /**
     * 创建订单的参数对象
     */
    public class OrderCreateContent extends RequestContent {
        public String LoginToken = "";
        /**
         * The device identifiers are read once, when the content is created, and not each time the
         * payload is built.
         */
        public String MAC = Deviceinfo.getPhoneMac();
        public String IMEI = Deviceinfo.getPhoneIMEI();
        public String IMSI = Deviceinfo.getPhoneIMSI();

        public OrderCreateContent() {
            // The token is copied from the UserInfo singleton at construction. A token that
            // changes later reaches the payload only if LoginToken is set again.
            LoginToken = UserInfo.getInstance().mLoginToken;
        }


        @Override
        public String toString() {
            String requestdata = null;
            try {
                StringBuilder sbBuilder = new StringBuilder();
                // Fields are read at call time, so values set after construction appear in the
                // payload. The last pair, Remark, has no trailing comma.
                sbBuilder
                        .append("LoginToken:" + LoginToken + ",")
                        .append("MAC:" + MAC + ",")
                        .append("IMEI:" + IMEI + ",")
                        .append("IMSI:" + IMSI + ",")
                        .append("PayType:" + PayType + ",")
                        .append("PayId:" + PayId + ",")
                        .append("UserID:" + UserID + ",")
                        .append("UserName:" + UserName + ",")
                        .append("MerchandiseID:" + MerchandiseID + ",")
                        .append("MerchandiseName:" + MerchandiseName + ",")
                        .append("CooperatorOrderSerial:" + CooperatorOrderSerial + ",")
                        .append("CardNumber:" + CardNumber + ",")
                        .append("CardPassword:" + CardPassword + ",")
                        .append("PhoneNumber:" + PhoneNumber + ",")
                        .append("BankCode:" + BankCode + ",")
                        .append("CheckPayPassword:" + CheckPayPassword + ",")
                        .append("PayPassword:" + PayPassword + ",")
                        .append("OrderMoney:" + OrderMoney + ",")
                        .append("ReturnUrl:" + ReturnUrl + ",")
                        .append("NotifyUrl:" + NotifyUrl + ",")
                        .append("ExtInfo:" + ExtInfo + ",")
                        .append("IPAddress:" + IPAddress + ",")
                        .append("Remark:" + Remark);

                requestdata = KeyValues.toJson(sbBuilder.toString(), ",").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return requestdata;
        }

    }

    /**
     * 支付类型
     */
    public int PayType = 0;

    /**
     * 支付ID
     */
    public int PayID = 0;


    /**
     * 构造
     */
    public OrderCreateRequestInfo() {
        Content = new OrderCreateContent();
        ActionID = 120006;
        RequestHeader.mActionID = 120006;


    }

}
