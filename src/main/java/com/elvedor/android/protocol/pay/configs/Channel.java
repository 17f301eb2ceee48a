/*
 * Describes one payment channel as plain fields, defines the two view-type codes, and uses
 * limitAmount to decide whether the user may edit the amount.
 */
package com.elvedor.android.protocol.pay.configs;

import com.qd.smreaderlib.d.ConfigBean;

import java.util.List;

/** 支付渠道 */
public class Channel implements ConfigBean {
	/** 查看方式类型_SDK */
	public static final String VIEW_TYPE_SDK = "3";
	/** 查看方式类型_WEB */
	public static final String VIEW_TYPE_WEB = "4";
	/** 支付渠道代码 */
	public String payId;
	/** 支付渠道类型 */
	public String payType;
	/** 支付渠道名称 */
	public String name;
	/** 兑换率 */
	public String rate;
	/** 兑换单位 */
	public String unit;
	/** 查看方式 */
	public String viewType;
	/** 限制类型，1有限制 */
	public String limitAmount;
	/** 受限额度 */
	public List<AmountLimit> amountLimits;
	/** 包名 */
	public String packageName;
	/** 依赖条件 */
	public String dependency;
	
	/**
	 * Only the exact string "1" blocks editing; null, an empty string or any other value such as
	 * "0" returns true.
	 */
	public boolean isAllowEdit() {
		return !"1".equals(limitAmount);
	}
	
}
