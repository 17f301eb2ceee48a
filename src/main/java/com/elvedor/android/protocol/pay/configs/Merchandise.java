package com.elvedor.android.protocol.pay.configs;

import com.qd.smreaderlib.d.ConfigBean;

/** 商品 */
public class Merchandise implements ConfigBean {
	/** 商品编号  */
	public String id;
	/** 商品名称  */
	public String name;
	/** 默认单位  */
	public String defaultUnit;
	/** 默认兑换率  */
	public String defaultRate;
}
