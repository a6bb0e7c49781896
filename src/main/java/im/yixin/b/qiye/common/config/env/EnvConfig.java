/*
 * Holds the current server environment in a static field. The field is loaded from
 * SharedPreferences when the class is first used, and switchEnv replaces it and stores the new
 * choice.
 */
package im.yixin.b.qiye.common.config.env;

import android.content.Context;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * Which server environment the app talks to. Each environment has its own server address in
 * ServerConfig; the choice is kept across restarts.
 */
public class EnvConfig {

    public enum EnvType {
        ONLINE(1, "online"),
        TEST(2, "test");

        public final int type;
        public final String envName;

        EnvType(int type, String envName) {
            this.type = type;
            this.envName = envName;
        }
    }

    private static final String PREFS = "env_config";

    /**
     * Read once, when the class loads; if the application context is not set yet, ONLINE is used
     * whatever was stored.
     */
    public static EnvType currentEnv = load();

    private static EnvType load() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return EnvType.ONLINE;
        }
        // The enum constant's name is stored, not its type number; a name that matches no constant
        // falls back to ONLINE.
        String name = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("env", EnvType.ONLINE.name());
        try {
            return EnvType.valueOf(name);
        } catch (IllegalArgumentException e) {
            return EnvType.ONLINE;
        }
    }

    public static void switchEnv(EnvType type, Context context) {
        currentEnv = type;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("env", type.name()).apply();
    }
}
