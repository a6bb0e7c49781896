package im.yixin.b.qiye.model.app;

public class AppGlobals {
}
