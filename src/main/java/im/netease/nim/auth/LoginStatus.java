package im.netease.nim.auth;

/**
 * Constants keep this declaration order. Inserting one shifts ordinal() for every later constant.
 */
public enum  LoginStatus {
    /**
     * 非法状态
     */
    invalid,

    /**
     * 未登录
     */
    unLogin,
    /**
     * 被服务器禁止
     */
    forbidden,
    /**
     * 网络被断开
     */
    netBroken,
    /**
     * 网络连接建立中
     */
    connecting,
    /**
     * 正在登录中
     */
    logining,

    /**
     * 已经登录
     */
    logined,

    verError,
    /**
     * 登录失败，密码错误
     */
    pwdError,
    /**
     * 被踢出
     */
    kickOut,
    /**
     * 被其它客户端踢出
     */
    kickByOtherClient,
}
