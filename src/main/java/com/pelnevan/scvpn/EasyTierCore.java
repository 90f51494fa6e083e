package com.pelnevan.scvpn;

/** EasyTier 核心的 JNI 绑定(libsc_vpn_core.so)。 */
public abstract class EasyTierCore {
    /** 库是否成功加载:null=正常,否则是加载异常的字符串。 */
    public static final String loadError;

    static {
        String error;
        try {
            System.loadLibrary("sc_vpn_core");
            error = null;
        } catch (Throwable throwable) {
            error = throwable.toString();
        }
        loadError = error;
    }

    // === EasyTier 核心 JNI ===

    /** 注册 protect 钩子。 */
    public static final native String registerProtectHook();

    /** 把宿主已建好的 TUN fd 设进核心。 */
    public static final native String setTunFd(int fd);

    /** 按配置启动 EasyTier 实例。 */
    public static final native String runNetworkInstance(String configToml, boolean cleanTun);

    /** 当前运行信息的 JSON。 */
    public static final native String runningInfo();

    /** 停止实例。 */
    public static final native void stopNetworkInstance();

    /** 初始化核心日志输出(目录与级别)。 */
    public static final native void initLogger(String path, String level);

    /** 按配置返回路由表文本。 */
    public static final native String includedRoutes(String configToml);

}
