package im.yixin.b.qiye.common.config.settings;

public class DeviceSettings {
}
