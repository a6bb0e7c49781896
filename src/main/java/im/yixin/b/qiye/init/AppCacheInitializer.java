/*
 * Rebuilds the app's in-memory caches from scratch. initCaches first calls clearCaches, then calls
 * buildCache on each manager in a fixed order on the calling thread. The contact tree is the
 * exception and is built on a worker thread.
 */
package im.yixin.b.qiye.init;

import im.yixin.b.qiye.common.thread.ExecutorHolder;
import im.yixin.b.qiye.model.image.ImageLoaderHelper;
import im.yixin.b.qiye.module.app.AppDataManager;
import im.yixin.b.qiye.module.contact.ContactsDataCache;
import im.yixin.b.qiye.module.contact.DepartmentDataCache;
import im.yixin.b.qiye.module.contact.tree.ContactTreeCache;
import im.yixin.qiye.module.session.helper.SessionDataHelper;
import im.yixin.qiye.module.session.helper.SessionRegistry;
import im.yixin.b.qiye.module.session.remote.SessionRemoteHandler;
import im.yixin.b.qiye.module.session.teamMsgReply.cache.TeamMsgReplyCache;
import im.yixin.b.qiye.module.team.cache.TeamDataCache;
import im.yixin.b.qiye.module.sticker.model.StickerManager;
import im.yixin.b.qiye.module.todo.data.source.LabelsManager;
import im.yixin.b.qiye.module.todo.data.source.MessageManager;
import im.yixin.b.qiye.module.todo.data.source.TasksManager;
import im.yixin.b.qiye.nim.NimKit;

import java.util.ArrayList;
import java.util.List;

public class AppCacheInitializer {

    private static final String TAG = AppCacheInitializer.class.getSimpleName();

    public static void initCaches() {
        /* 清理缓存 */
        clearCaches();

        List<String> tids = new ArrayList<String>(1);
        tids.add(NimKit.getAccount());

        SessionDataHelper.getInstance().buildCache();

        /* SessionRegistry初始化 */
        SessionRegistry.getInstance().buildCache();

        SessionRemoteHandler.getInstance().buildCache();

        StickerManager.getInstance().buildCache();

        TasksManager.getInstance().buildCache();

        LabelsManager.getInstance().buildCache();

        MessageManager.getInstance().buildCache();

        TeamDataCache.getInstance().buildCache();

        DepartmentDataCache.getInstance().buildCache();

        ContactsDataCache.getInstance().buildCache();

        // The tree build is only submitted to the worker, so initCaches can return before the tree
        // exists. It is queued after ContactsDataCache.buildCache has been called.
        ExecutorHolder.getInstance().getWorker().execute(new Runnable() {
            @Override
            public void run() {
                ContactTreeCache.getInstance().buildTree();
            }
        });

        // app数据初始化
        AppDataManager.getInstance().buildCache();
    }

    /**
     * Clears every cache that initCaches builds, plus ImageLoaderHelper and TeamMsgReplyCache,
     * which initCaches does not rebuild.
     */
    public static void clearCaches() {
        ImageLoaderHelper.clear();

        StickerManager.getInstance().clear();

        /* SessionRegistry清理 */
        SessionRegistry.getInstance().clear();

        SessionRemoteHandler.getInstance().clear();

        SessionDataHelper.getInstance().clear();

        /* 数据缓存{@TasksManager，#LabelsManager，#MessageManager}清理 */
        TasksManager.getInstance().clear();

        LabelsManager.getInstance().clear();

        MessageManager.getInstance().clear();

        TeamDataCache.getInstance().clear();

        DepartmentDataCache.getInstance().clear();

        ContactsDataCache.getInstance().clear();

        // The tree is cleared synchronously here even though initCaches builds it asynchronously.
        ContactTreeCache.getInstance().clear();

        TeamMsgReplyCache.getInstance().clear();

        AppDataManager.getInstance().clear();
    }
}
