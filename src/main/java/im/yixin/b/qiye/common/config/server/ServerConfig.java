package im.yixin.b.qiye.common.config.server;

public class ServerConfig {
}
