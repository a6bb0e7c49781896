package im.yixin.b.qiye.network.http.req;

public class SetTaskLabelsReqInfo {
}
