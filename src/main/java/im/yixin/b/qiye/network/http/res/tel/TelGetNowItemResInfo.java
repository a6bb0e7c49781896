package im.yixin.b.qiye.network.http.res.tel;

public class TelGetNowItemResInfo {
}
