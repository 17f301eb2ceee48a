/*
 * Stand-in for the speech engine SDK's InitListener (com.iflytek.cloud, served by no package registry): told
 * once whether the engine started (0) or not (an error code, 21001 when the engine service is not installed).
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
