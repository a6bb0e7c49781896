package im.yixin.b.qiye.common.config.settings;

import android.content.Context;

import im.yixin.b.qiye.model.app.AppContextHolder;

/**
 * Settings of this device.
 */
public class DeviceSettings {

    /**
     * Whether voice messages always play through the earpiece.
     */
    public static boolean isEarpieceMode() {
        return AppContextHolder.getContext().getSharedPreferences("device_settings", Context.MODE_PRIVATE)
                .getBoolean("earpiece_mode", false);
    }
}
