package com.example.idachuappone.index.alipay;

/**
 * 钥匙串
 * RSA_PUBLIC/RSA_PRIVATE 一定要按照开发文档上 进行设置
 */
public final class Keys {

    //合作者身份ID   
    public static final String DEFAULT_PARTNER = "YOUR_PARTNER_ID";

    //收款的支付宝帐号
    public static final String DEFAULT_SELLER = "YOUR_SELLER_ID";


    /**
     * 商户私钥，自助生成
     */
    public static final String PRIVATE = "YOUR_RSA_PRIVATE_KEY";


    /**
     * 公钥，自助生成
     */
    public static final String PUBLIC = "YOUR_RSA_PUBLIC_KEY";
}
