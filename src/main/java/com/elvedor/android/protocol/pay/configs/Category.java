/*
 * Describes one payment category as plain fields; channelTypes lists the channels grouped under
 * it, and nothing here checks or converts any value.
 */
package com.elvedor.android.protocol.pay.configs;

import com.qd.smreaderlib.d.ConfigBean;

import java.util.List;

/** 支付类别 */
public class Category implements ConfigBean {
    /** 支付类别代码 */
	public String code;
	/** 支付类别名称 */
	public String name;
	public String left;
	/** 兑换单位 */
	public String unit;
	/** 查看方式 */
	public String viewType;
	/** 代码类型 */
	public String codeType;
	/** 图片地址 */
	public String imageURL;
    /** 该类别所包含的渠道列表 */
	public List<String> channelTypes;
	/** 资源 */
	public int res;
}
