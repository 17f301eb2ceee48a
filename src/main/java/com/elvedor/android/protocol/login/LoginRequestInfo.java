/*
 * Builds the login request for action 110001. The constructor attaches a content object holding a
 * user name and password. Its toString flattens them into comma-separated Key:Value text and hands
 * that text to KeyValues.toJson.
 */
package com.elvedor.android.protocol.login;

import com.elvedor.android.protocol.base.BaseContent;
import com.elvedor.android.protocol.base.BaseRequestInfo;
import com.qd.smreaderlib.d.KeyValues;

/**
 * 登陆类接口
 */
public class LoginRequestInfo extends BaseRequestInfo {

    /**
     * 登陆的参数对象
     */
    public class LoginRequestContent extends BaseContent {

        public String mUserName = "";
        public String mPassword = "";
        public String mIPAddress = "";


        @Override
        public String toString() {
            String requestdata = null;
            try {
                StringBuilder sbBuilder = new StringBuilder();
                // Only UserName and Password are written. Each pair ends in a comma, the same
                // separator passed to toJson.
                sbBuilder
                        .append("UserName:" + mUserName + ",")
                        .append("Password:" + mPassword + ",");

                requestdata = KeyValues.toJson(sbBuilder.toString(), ",").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return requestdata;
        }

    }

    /**
     * 登陆类构造器
     */
    public LoginRequestInfo() {
        Content = new LoginRequestContent();
        // ActionID and the header's mActionID must hold the same number, so both are set here.
        ActionID = 110001;
        RequestHeader.mActionID = 110001;

    }

}
