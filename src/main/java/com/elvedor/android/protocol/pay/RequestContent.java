/*
 * Holds every pay field as a public string that starts as "", so a field the caller never sets is
 * sent empty rather than null. The class has no behaviour of its own; it only adds these fields.
 */
package com.elvedor.android.protocol.pay;

import com.elvedor.android.protocol.base.BaseContent;

/**
 * The pay fields that the order and recharge contents both send.
 */
public class RequestContent extends BaseContent {
    public String PayType = "";
    public String PayId = "";
    public String UserID = "";
    public String UserName = "";
    public String CardNumber = "";
    public String CardPassword = "";
    public String PhoneNumber = "";
    public String BankCode = "";
    public String MerchandiseID = "";
    public String MerchandiseName = "";
    public String CooperatorOrderSerial = "";
    public String CheckPayPassword = "";
    public String PayPassword = "";
    public String OrderMoney = "";
    public String ReturnUrl = "";
    public String NotifyUrl = "";
    public String ExtInfo = "";
    public String IPAddress = "";
    public String Remark = "";
}
