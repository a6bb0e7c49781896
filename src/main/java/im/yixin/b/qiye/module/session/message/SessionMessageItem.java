package im.yixin.b.qiye.module.session.message;

import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;
import im.yixin.qiye.module.session.helper.BizNewsHelper;

/**
 * The welcome line of a service account chat (company news, the helper).
 */
public class SessionMessageItem extends MiddleTextMessageItem {

    @Override
    protected CharSequence getText() {
        return BizNewsHelper.isBizNews(message.getSessionId())
                ? AppContextHolder.getString(R.string.biz_news_welcome)
                : AppContextHolder.getString(R.string.yx_assist_welcome);
    }
}
