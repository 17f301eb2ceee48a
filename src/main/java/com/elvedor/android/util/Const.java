/*
 * Gathers shared constants in one interface: package-name strings, keys for stored settings and
 * for values passed between activities, activity request and result codes, SIM operator codes, and
 * payment category codes. The nested interfaces only group constants by use, and every field is
 * implicitly public static final, so none of them holds state.
 */
package com.elvedor.android.util;

/**
 * Primitive and String fields here are compile-time constants that get copied into the code using
 * them, so changing a value means recompiling every user.
 */
public interface Const {

	public static final String GOOGLE_PLAY = "com.android.vending";
	public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";
	public static final String WX_PACKAGE_NAME = "com.tencent.mm.sdk";
	public static final int SORT_ID = 9999;
	public static final String GOOGLEPLAY_APPKEY = "YOUR_GOOGLE_PLAY_LICENSE_KEY";

	
	/**
	 * RSA公钥
	 */
	public final static String RSA_PUBLIC_KEY = "B38B9F5D42DEF0BDEF067D3009B1E92475E130399C9DC7CC31F0361D6581D0245CB3AE5664D9337D9370C5CC842D9362F4F51A259DDF928080457A40E682A2BB";
	
	/**
	 * An array holding one number; final fixes only the reference, not the elements.
	 */
	public static final String[] VerifyCodePhoneNumbers = {"10658080773"};
	
	/**
	 * Display names for cards from the three carriers, in the same order as the carrier fields in
	 * TMobile.
	 */
	public interface CardTypeName {
		String	unicomcard		= "联通";
		String	telcomcard		= "电信";
		String	Shengzhouxing	= "移动";
	}

	public interface MerchandiseType {			//商品名称
		String	bean	= "91豆";
		String	panda	= "熊猫币";
	}
	
	public interface SimTypeName {				//卡类型
		String	simunicom	= "联通支付";	//联通手机快捷支付
		String	simmobile	= "移动支付";	//中国移动手机支付
		String	simtelcom	= "电信支付";
		
		String	simunknow	= "未知";
	}

	/**
	 * Each value is a SIM's numeric operator code, country code 460 followed by the network code,
	 * and read as an int; one carrier has two codes, so a check for it must accept both Mobile1
	 * and Mobile2.
	 */
	public interface SimOperator {				//卡中运营商
		/** 联通 */
		int	Unicom		= 46001;
		/** 移动 */
		int	Mobile1		= 46000;
		/** 移动 */
		int	Mobile2		= 46002;
		/** 电信 */
		int	Telcom		= 46003;
		/**
		 * -1 lies outside every numeric operator code, so it marks an operator that matches none
		 * of them.
		 */
		int	Unknow	= -1;
	}
	
	public interface ResultCode {				//intent返回值
		/**
		 * A custom result code; Android uses -1 and 0 for OK and canceled, and 101 stays clear of
		 * both.
		 */
		int	RESULT_CLOSE= 101;
	}

	/** 配置项键名 */
	public interface ConfigKeys {
		/** 配置文件版本 */
		public String ConfigVer = "configver";
		/** 客户端版本 */
		public String ClientVer = "clientver";
		/** 升级地址 */
		public String UpgradeUrl = "upgradeurl";
		
		/**
		 * These strings are the names settings are saved under, and the constant name does not
		 * always match: LastPaytype stores under "lastpayid". Changing a value leaves data saved
		 * under the old key unread.
		 */
		public String LastPaytype = "lastpayid";
		public String LastSubPayType = "lastsubpaytype";
		public String LastPhoneNumber = "lastphonenumber";
		public String UserName = "userName";
		public String Password = "password";
		
	}

	/**
	 * The codes cover 9100 to 9115, each used exactly once, so the screen that returns a result
	 * can be identified; the order of declaration is not numeric, for example PhoneRegisterStep2
	 * is 9101.
	 */
	public interface RequestCode {				//发起activity的requestCode
		// 登陆界面
		/** 登录请求 */
		int	Login		= 9100;
		/** 注册请求 */
		int	Register	= 9103;
		/** 手机注册 */
		int	PhoneRegister	= 9105;
		/** 手机注册第二步 */
		int	PhoneRegisterStep2	= 9101;
		/** 邮箱注册 */
		int	EmailRegister	= 9104;
		/** 设置新密码 */
		int	SetNewPwd	= 9106;
		/** 验证码校验 */
		int	CodeCheck	= 9107;
		
		// 启动activity直连界面
		/** 启动时自动登录请求 */
		int	AutoLogin	= 9108;
		/** 加载界面 */
		int	Loading	= 9109;
		
		// 充值选额界面
		int	GoPay		= 9102;
		
		// 充值界面
		int	BillType	= 9110;
		int CreateOrder = 9111;
		int PayResult = 9112;
		int Run91Pay =9113;
		/** 中国移动手机流量Post发送Sms*/
		int	ChinaMobileSms	= 9114;
		int	SendSms		= 9115;
	}

	public interface ParamType {				//发起activity的传递值
		
		String	PayName				= "payname";
		/** 是否跳去充值联通沃*/
		String	TypeJumpUnicomShop		= "JumpUnicomShop";	
		String	TypeLoginToken		= "logintoken";		
		String	TypeUserID				= "userid";	
		String	TypeUserName				= "userName";	
		String	TypeUserPassword				= "userpassword";	
		String	TypePhoneCardType				= "phonecardtype";	
		String	TypePayMoney				= "paymoney";	
		String	TypePayMerchandise				= "paymerchandise";	
		String	TypePayMerchandiseID				= "paymerchandiseid";	
		String	TypePayPhoneNumber				= "payphonenumber";	
		String	TypePayOperators				= "payphoneoperators";	
		String	TypePaySmsReceiver				= "paysmsreceiver";	
		String	TypePaySmsOperators				= "paysmsoperators";	
		String	TypePaySendMessage				= "paysendmessage";	
		String	TypePayOrderNumber				= "payordernumber";	
		String	TypePayName				= "TypePayName";	
		String TypePayResultMsg = "payResultMsg";
		String TypeHideTopBar = "hideTopBar";
		String	TypeStepLevel				= "StepLevel";
		String	TypeAcount				= "accountType";
		String	TypeMobilePhone				= "mobilePhone";
		String	TypePayType				= "payType";
		String	TypePassword				= "pwdType";
		String	TypeTitle				= "title";
		String	TypeOneClickParam				= "oneclickparams";
		String RechargeTip = "rechargeTip";
		String	TypePayResult		= "bSuccess";
		String	TypeNeedQuitOrNot		= "needQuitOrNot";
		String	TypeSafelyQuit			= "safelyquit";
		String	TypePayCode				= "payCode";
		String	TypeUrl				= "url";
		/**
		 * Keys are case-sensitive, so this key and TypeRequestContent name two different values.
		 */
		String RequestContent = "requestcontent";
		String TypeRequestContent = "requestContent";
		
		String	TypePayChannelItem	= "PayChannelItem";
		String	TypeModifyPwd	= "isModifyPwd";		//判断是否修改密码进入
		String	TypeBillType	= "billType";	
		String	TypeHideWaitCursor	= "hideWaitCursor";
		String	TypeBillData 	= "billData";	
		String	TypeCanGoBack	= "canGoBack";	
		String	TypeGoNextDirect = "goNextDirect";
		String TypePostData = "postData";
		/** 验证码 */
		String TypeVerifyCode = "verifyCode";
	}

	/**
	 * The codes run 1 to 18, plus 88 and 98. CODE_UNICOM and CODE_UNICOM_WO share a description
	 * but have different values, and so do CODE_WECHAT_WEB and CODE_WECHAT_WEB_2.
	 */
	public interface PayCategoryCode {
		/** 默认，内置渠道 */
		int	CODE_DEFAULT		= 88;
		/** 充值卡*/
		int	CODE_RECHARGECARD	= 2;
		/** 支付宝手机支付*/
		int	CODE_ALIPAY			= 3;
		/** 财付通*/
		int	CODE_TENPAY			= 4;
		/** 手机充值卡*/
		int	CODE_SELLPHONE_CHARGE			= 5;
		/** 银联支付*/
		int	CODE_UNIONPAY		= 6;
		/** 信用卡支付 */
		int	CODE_CREDITCARD		= 7;
		
		/**内部应用渠道兑换*/
		int	CODE_91				= 8;
		/**联通沃商店*/
		int	CODE_UNICOM			= 9;
		/**联通沃商店 */
		int	CODE_UNICOM_WO			= 10;
		/**微信支付*/
		int	CODE_WECHAT			= 11;
		/**翼支付*/
		int	CODE_BESTPAY		= 12;
		/**PayPal支付*/
		int	CODE_PAYPAL			= 13;
		/**POS支付*/
		int	CODE_POSPAY			= 14;
		/**QQ钱包*/
		int	CODE_QQWALLET		= 15;
		/**支付宝网页支付*/
		int	CODE_ALIPAY_WEB		= 16;
		/**微信网页支付*/
		int	CODE_WECHAT_WEB		= 17;
		/**微信网页支付 */
		int	CODE_WECHAT_WEB_2		= 18;
		/**91豆*/
		int	CODE_91BEAN			= 1;
		/**谷歌支付*/
		int	CODE_GOOGLEPLAY			= 98;
	}
}
