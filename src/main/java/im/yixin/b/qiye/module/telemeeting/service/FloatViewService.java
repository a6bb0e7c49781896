/*
 * Keeps one floating conference window alive from a bound service. onBind stores the conference id
 * from the intent, and showFloat creates and displays a FloatView at most once. A tap on that view
 * calls back into startTelNowActivity. hideFloat removes the view and drops the reference, while
 * doClose clears the id, marks the call ended, hides the view and stops the service.
 */
package im.yixin.b.qiye.module.telemeeting.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import im.yixin.b.qiye.module.telemeeting.IFloatViewControl;
import im.yixin.b.qiye.module.telemeeting.TelNowActivity;
import im.yixin.b.qiye.module.telemeeting.config.TelConfigManager;
import im.yixin.b.qiye.module.telemeeting.widget.FloatView;

/**
 * 启动和控制floatwindow显示和隐藏的服务
 */

public class FloatViewService extends Service {

    private static final String TAG = "FloatViewService";

    public static final String ARG_NOW_ID = "arg_now_id";

    /** 电话会议悬浮框控制 */
    private IFloatViewControl mIFloatViewControl;

    /** 会议id **/
    private long nowId;

    public class FloatViewServiceBinder extends Binder {

        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A missing extra yields 0, which startTelNowActivity treats as no running conference and
        // ignores.
        nowId = intent.getLongExtra(ARG_NOW_ID, 0);
        return new FloatViewServiceBinder();
    }

    /**
     * 跳到正在进行中的电话会议页面
     */
    public void startTelNowActivity() {
        if (nowId != 0) {
            //点击跳到电话会议页面
            Intent intent = new Intent(FloatViewService.this.getBaseContext(), TelNowActivity.class);
            // The service is not an Activity, so the new-task flag is needed to start an activity
            // from it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The id is passed under the key arg_nowid, not ARG_NOW_ID, so the receiving page must
            // read that key.
            intent.putExtra("arg_nowid", nowId);
            startActivity(intent);
        }
    }

    /**
     *  显示电话会议悬浮框
     */
    public void showFloat() {

        // Returning early keeps a second overlay from being added while one is already shown.
        if (mIFloatViewControl != null){
            return;
        }
        // FloatView casts its context to this service when clicked, so it must be built with this.
        mIFloatViewControl = new FloatView(this);
        mIFloatViewControl.display();
    }

    /**
     * 显示电话会议悬浮框
     */
    public void showFloat(long nowId) {

        this.nowId = nowId;

        showFloat();
    }

    /**
     * 关掉电话会议悬浮框
     */
    public void hideFloat() {

        if (mIFloatViewControl != null) {
            mIFloatViewControl.hide();
            // Clearing the field lets a later showFloat build a fresh view instead of returning
            // early.
            mIFloatViewControl = null;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the overlay so the window does not outlive the service.
        hideFloat();
    }

    /**
     * 关闭同时service 停止,通话结束，关闭服务
     */
    public void doClose() {
        // Resetting the id makes any later startTelNowActivity call do nothing.
        nowId = 0;
        //取消关闭会议的提醒
        TelConfigManager.getInstance().setTelEnd();
        hideFloat();
        stopSelf();
    }
}
