/*
 * Checks the JSON that each request type sends. The data helper asserts that the request's
 * ActionID and its header's action id match the expected code, and returns the content parsed back
 * from its text. Each test fills a few content fields and checks their JSON names and the total
 * number of keys, so an added or dropped field shows up as a changed count.
 */
package com.elvedor.android.protocol;

import static org.junit.Assert.assertEquals;

import com.elvedor.android.app.UserInfo;
import com.elvedor.android.protocol.base.BaseRequestInfo;
import com.elvedor.android.protocol.login.GetAccountInfoRequestInfo;
import com.elvedor.android.protocol.login.LoginRequestInfo;
import com.elvedor.android.protocol.login.TokenLoginRequestInfo;
import com.elvedor.android.protocol.pay.OrderCreateRequestInfo;
import com.elvedor.android.protocol.pay.RechargeRequestInfo;
import com.qd.smreaderlib.d.KeyValues;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestInfoTest {

    private static JSONObject data(BaseRequestInfo info, int action) throws Exception {
        assertEquals(action, info.ActionID);
        assertEquals(action, info.RequestHeader.mActionID);
        return new JSONObject(info.Content.toString());
    }

    @Test
    public void login() throws Exception {
        LoginRequestInfo info = new LoginRequestInfo();
        LoginRequestInfo.LoginRequestContent content = (LoginRequestInfo.LoginRequestContent) info.Content;
        content.mUserName = "reader";
        content.mPassword = "p:w";
        // The exact text also fixes the key order and shows that the ':' in the password is sent
        // as is.
        assertEquals("{\"UserName\":\"reader\",\"Password\":\"p:w\"}", info.Content.toString());
        data(info, 110001);
    }

    @Test
    public void tokenLogin() throws Exception {
        TokenLoginRequestInfo info = new TokenLoginRequestInfo();
        ((TokenLoginRequestInfo.TokenLoginRequestContent) info.Content).mLoginToken = "tk";
        assertEquals("tk", data(info, 110002).getString("LoginToken"));
    }

    @Test
    public void accountInfo() throws Exception {
        GetAccountInfoRequestInfo info = new GetAccountInfoRequestInfo();
        ((GetAccountInfoRequestInfo.GetAccountInfoRequestContent) info.Content).mUserID = "42";
        assertEquals("42", data(info, 110010).getString("UserID"));
    }

    @Test
    public void orderCreate() throws Exception {
        // The login token comes from the UserInfo singleton, set before the request is built, not
        // from a content field.
        UserInfo.getInstance().mLoginToken = "token-1";
        OrderCreateRequestInfo info = new OrderCreateRequestInfo();
        OrderCreateRequestInfo.OrderCreateContent content = (OrderCreateRequestInfo.OrderCreateContent) info.Content;
        content.PayType = "7";
        content.OrderMoney = "20";
        content.Remark = "r";
        JSONObject json = data(info, 120006);
        assertEquals("token-1", json.getString("LoginToken"));
        assertEquals("7", json.getString("PayType"));
        assertEquals("20", json.getString("OrderMoney"));
        assertEquals("r", json.getString("Remark"));
        // There are 23 keys although only four values were given, so the fields left unset are
        // sent too.
        assertEquals(23, json.length());
        // setActionID changes the header's action id as well, here from 120006 to 120008.
        info.setActionID(120008);
        assertEquals(120008, info.RequestHeader.mActionID);
    }

    @Test
    public void recharge() throws Exception {
        RechargeRequestInfo info = new RechargeRequestInfo();
        ((RechargeRequestInfo.RechargeRequestContent) info.Content).PayId = "12";
        JSONObject json = data(info, 120007);
        assertEquals("12", json.getString("PayId"));
        // Amount is sent as "50.0" although the test never sets it.
        assertEquals("50.0", json.getString("Amount"));
        assertEquals(9, json.length());
    }

    @Test
    public void pairsSplitOnSeparatorKeepColonsInValuesAndSkipEmptyTrailingPair() throws Exception {
        // The trailing ';' gives an empty last piece that is dropped, and only the first ':' in
        // each pair splits key from value.
        JSONObject json = KeyValues.toJson("A:1;Url:http://h:8/x;", ";");
        assertEquals(2, json.length());
        assertEquals("1", json.getString("A"));
        assertEquals("http://h:8/x", json.getString("Url"));
        // ',' is not the separator here, so "1,2" stays one value.
        assertEquals("{\"A\":\"1,2\"}", KeyValues.toJson("A:1,2", ";").toString());
    }
}
