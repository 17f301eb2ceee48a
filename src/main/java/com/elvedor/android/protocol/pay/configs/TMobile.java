/*
 * Holds one string for each mobile carrier, with no logic.
 */
package com.elvedor.android.protocol.pay.configs;

import com.qd.smreaderlib.d.ConfigBean;

public class TMobile implements ConfigBean {
	/** 移动 */
	public String chinaMobile;
	/** 电信 */
	public String telCom;
	/** 联通 */
	public String uniCom;
}
