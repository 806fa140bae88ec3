package com.telvefen.SmkWeiXin.config;

/**
 * 服务器地址：默认为正式地址，可由系统属性 smk.server、smk.server.card、smk.server.nfc 改指其他服务器
 */
public final class ServerConfig {
    /** 应用服务器（web_hzsmk、web_app） */
    public static final String APP = System.getProperty("smk.server", "https://203.0.113.10");
    /** 充值服务器（hznfc） */
    public static final String CARD = System.getProperty("smk.server.card", "https://203.0.113.10:6631");
    /** 卡片服务器（hznfc 1500/2008、nfc） */
    public static final String NFC = System.getProperty("smk.server.nfc", "https://203.0.113.20:6631");
}
