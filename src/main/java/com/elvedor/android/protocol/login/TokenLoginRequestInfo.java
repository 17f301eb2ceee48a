/*
 * Builds the login-by-token request for action 110002. Its content carries only the token and
 * sends it as a single LoginToken:value pair through KeyValues.toJson.
 */
package com.elvedor.android.protocol.login;

import com.elvedor.android.protocol.base.BaseContent;
import com.elvedor.android.protocol.base.BaseRequestInfo;
import com.qd.smreaderlib.d.KeyValues;

/**
 * 通过登录Token进行的登录
 */
public class TokenLoginRequestInfo extends BaseRequestInfo {

    /**
     * Token登录的参数对象
     */
    public class TokenLoginRequestContent extends BaseContent {

        public String mLoginToken = "";


        @Override
        public String toString() {
            String requestdata = null;
            try {
                StringBuilder sbBuilder = new StringBuilder();
                sbBuilder.append("LoginToken:" + mLoginToken);
                requestdata = KeyValues.toJson(sbBuilder.toString(), ",").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This is null if building the payload threw.
            return requestdata;
        }

    }


    public TokenLoginRequestInfo() {

        Content = new TokenLoginRequestContent();
        ActionID = 110002;
        // Copying ActionID instead of repeating the literal keeps the header in step with the
        // request if the number changes.
        RequestHeader.mActionID = ActionID;

    }

}
