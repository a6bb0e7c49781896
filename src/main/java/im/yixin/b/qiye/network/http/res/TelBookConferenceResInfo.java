package im.yixin.b.qiye.network.http.res;

public class TelBookConferenceResInfo {
}
