/*
 * Feedback menu screen with a button that opens CreateFeedbackActivity and a "my feedback" row
 * with a red dot. Tapping the row hides the dot, saves that in SettingsPrefs and asks for the
 * feedback page URL. A remote of type 2165 that holds a FeebackUrlTrans with a non-empty URL opens
 * it in WebViewActivity, and a remote of type 2060 re-reads the pref to show or hide the dot.
 */
package im.yixin.b.qiye.module.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.CmdRegistry;
import im.yixin.b.qiye.module.settings.prefs.SettingsPrefs;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.module.webview.WebViewActivity;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.res.FeedbackUrlResInfo;
import im.yixin.b.qiye.network.http.trans.FeebackUrlTrans;
import im.yixin.qiye.R;

/**
 * 反馈意见
 */
public class FeedbackActivity extends TActionBarActivity {

    FeedbackItemHolder itemHolder;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
        setTitle(R.string.feedback_title);
        itemHolder = new FeedbackItemHolder(findViewById(R.id.item_my_feedback));
        itemHolder.setTitleRes(this, R.string.my_feedback);

        TextView createFeedbackBtn = (TextView) findViewById(R.id.txt_create_feedback);
        createFeedbackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateFeedbackActivity.start(FeedbackActivity.this);
            }
        });

        // 显示红点
        refreshRedDot();
    }


    @Override
    public void onReceiveRemote(Remote remote) {
        if (remote == null) {
            return;
        }

        // Type 2060 only reloads the red dot from the prefs.
        if (remote.getType() == 2060) {
            refreshRedDot();
            return;
        }


        if (remote.getType() == 2165) {
            Object object = remote.getData();
            // Each step checks the type and content, and any failed check drops the reply without
            // a message.
            if (object instanceof FeebackUrlTrans) {
                FeebackUrlTrans trans = (FeebackUrlTrans) object;
                if (trans.isSuccess() && trans.getResData() != null) {
                    Object resData = trans.getResData();
                    if (resData instanceof FeedbackUrlResInfo) {
                        FeedbackUrlResInfo feedbackUrlResInfo = (FeedbackUrlResInfo) resData;
                        if (!TextUtils.isEmpty(feedbackUrlResInfo.getUrl())) {
                            WebViewActivity.startExcept(this, feedbackUrlResInfo.getUrl());
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the my-feedback row triggers anything; the dot is cleared before the URL request goes
     * out.
     */
    public synchronized void onNextClick(View itemRoot) {
        int id = itemRoot.getId();
        if (id == R.id.item_my_feedback) {
            clearRedDot(); // 关闭红点
            FNHttpClient.queryFeedbackUrl();
        }
    }

    /**
     * 根据设置显示或隐藏反馈红点
     */
    private void refreshRedDot() {
        boolean showRedDot = SettingsPrefs.getInstance().isFeedbackRedDotVisible();
        itemHolder.redDotView.setVisibility(showRedDot ? View.VISIBLE : View.GONE);
    }

    private void clearRedDot() {
        SettingsPrefs.getInstance().setFeedbackRedDotVisible(false);
        itemHolder.redDotView.setVisibility(View.GONE);

        // Registers type 2060, the same type onReceiveRemote uses to refresh the dot.
        CmdRegistry.register(3000, 2060);
    }

    /**
     * It is an inner class because it needs the activity's getResources and onNextClick. It binds
     * the title, arrow and red-dot views inside one row.
     */
    public class FeedbackItemHolder {
        public View rootView;
        public ImageView redDotView;
        public TextView titleView;
        public ImageView arrowView;

        public FeedbackItemHolder(View rootView) {
            this.rootView = rootView;
            bindViews();
        }

        private void bindViews() {
            titleView = (TextView) rootView.findViewById(R.id.item_title);
            titleView.setTextColor(getResources().getColor(R.color.color_black_111111));
            arrowView = (ImageView) rootView.findViewById(R.id.iv_right);
            arrowView.setVisibility(View.VISIBLE);
            redDotView = (ImageView) rootView.findViewById(R.id.img_red);

            // A click on the whole row passes the row's root view to onNextClick, which checks its
            // id.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextClick(FeedbackItemHolder.this.rootView);
                }
            });
        }

        public void setTitleRes(Context context, int titleResId) {
            this.titleView.setText(context.getResources().getString(titleResId));
        }

    }
}
