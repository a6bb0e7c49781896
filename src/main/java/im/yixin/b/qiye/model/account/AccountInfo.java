package im.yixin.b.qiye.model.account;

public class AccountInfo {
}
