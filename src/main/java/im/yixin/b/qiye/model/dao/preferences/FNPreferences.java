package im.yixin.b.qiye.model.dao.preferences;

public class FNPreferences {
}
