/*
 * Draws a draggable floating button over other apps and reports taps back to FloatViewService.
 * display must run first: it fetches the WindowManager, builds the window layout params, inflates
 * the layout into this FrameLayout and adds it as an overlay, and hide removes it. onTouch moves
 * the window while the finger drags and snaps it to the left or right screen edge on release,
 * realigning the inner views through refreshFloatMenu. The click listener opens the conference
 * page only when no drag happened. mWmParams and mWindowManager are shared by these methods and
 * stay null until display.
 */
package im.yixin.b.qiye.module.telemeeting.widget;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import im.yixin.b.qiye.common.config.prefs.AppConfig;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.util.AppUtils.SdkVersionUtil;
import im.yixin.b.qiye.common.util.AppUtils.TimeFormatUtil;
import im.yixin.b.qiye.module.telemeeting.IFloatViewControl;
import im.yixin.b.qiye.module.telemeeting.service.FloatViewService;
import im.yixin.qiye.R;

/**
 * 在悬浮框里展示正在进行的电话会议
 * 
 */

public class FloatView extends FrameLayout implements View.OnTouchListener, IFloatViewControl {

    /** 拖动标识 **/
    private boolean mDraging;

    /** 当前位置左右位置判断 **/
    private boolean mIsRight;

    /** 悬浮框坐标 **/
    private WindowManager.LayoutParams mWmParams;

    private WindowManager mWindowManager;
    /** 触摸的x点 **/
    private float mTouchStartX;
    /** 触摸的y点 **/
    private float mTouchStartY;

    /** 悬浮框_logo **/
    private TextView mIvFloatLogo;
    
    /** 悬浮框_bg **/
    private FrameLayout mFlFloatLogo;

    private Context mContext;

    /**
     * Returns null before display has run.
     */
    public WindowManager.LayoutParams getWmParams() {
        return mWmParams;
    }
    
    public FloatView(Context context) {
        super(context);
        mContext = context;
    }

    ///////////////////////////////// 悬浮框坐标设定 ///////////////////////////////////////

    WindowManager.LayoutParams initWindowManagerLayoutParam() {
        WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        // The window type depends on the platform level: overlay type on O and later, phone type
        // on N, and below N phone type only when SYSTEM_ALERT_WINDOW is granted, toast type
        // otherwise.
        if (SdkVersionUtil.isAtLeast(Build.VERSION_CODES.O)) {
            //android 8.0
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (SdkVersionUtil.isAtLeast(Build.VERSION_CODES.N)) {
            //7.0 style
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else { // < =6.0
            int checkRW = mContext.getPackageManager().checkPermission("android.permission.SYSTEM_ALERT_WINDOW", mContext.getPackageName());
            boolean hasPermission = (checkRW == PackageManager.PERMISSION_GRANTED);
            if(hasPermission) {
                mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        mParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input keeps going to the window behind the button.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.x = 0;
        // Starts at the left edge, halfway down the screen; with top-left gravity, x and y are
        // offsets from the screen's top-left corner.
        mParams.y = DensityUtils.screenHeight / 2;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        return mParams;
    }
    
    private View createView() {

        // Inflating with this as the root attaches the layout to this FrameLayout and returns it,
        // so the listeners below are set on the floating view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pj_widget_float_view, this);
        mFlFloatLogo = (FrameLayout) view.findViewById(R.id.pj_float_view);
        mIvFloatLogo = (TextView) view.findViewById(R.id.pj_float_view_icon_imageView);

        view.setOnTouchListener(this);

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.setFloatViewClicked(true);
                // mDraging is set by onTouch during a move, so a drag that ends in a click event
                // does not open the conference page.
                if (!mDraging) {
                    // 避免快速点击
                    if (TimeFormatUtil.isFastClick()){
                        return;
                    }
                    // The context is cast to FloatViewService, so the view must be created by that
                    // service.
                    if (mContext != null) {
                        ((FloatViewService) mContext).startTelNowActivity();
                    }
                }
            }
        });

        // Measuring with unspecified specs gives the content its natural size before it is added
        // with wrap-content dimensions.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return this;
    }

    /////////////////////////////////// 悬浮框拖动位置 ///////////////////////////////////////

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int screenWidth = DensityUtils.screenWidth;
        // 获取相对屏幕的坐标，即以屏幕左上角为原点 (x,y)
        int visibleX = (int) event.getRawX();
        int visibleY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取相对View的坐标，即以此View左上角为原点 (x,y) ，即触摸位置坐标
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();

                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);
                // 初始化拖动状态
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动弹窗 返回值为移动动作中获取到的坐标
            	float currentX = event.getX();
                float currentY = event.getY();
                // The window moves only once the finger has shifted more than 3 px on both axes
                // since the press; smaller moves leave mDraging false, so a tap still counts as a
                // click.
                if (Math.abs(mTouchStartX - currentX) > 3 && Math.abs(mTouchStartY - currentY) > 3) {
                    mDraging = true;
                    // 根据触摸位置来定义悬浮框位置
                    mWmParams.x = (int) (visibleX - mTouchStartX);
                    mWmParams.y = (int) (visibleY - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer half: with a 1080 px screen, x 600 is at least 540, so x
                // becomes 1080 and the button is marked right, while x 300 becomes 0.
                if (mWmParams.x >= screenWidth / 2) {

                    mWmParams.x = screenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < screenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                refreshFloatMenu(mIsRight);
                mWindowManager.updateViewLayout(this, mWmParams);
                // Resets the press offset so the next gesture starts from a fresh ACTION_DOWN.
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap.
        return false;
    }

    /**
     * Aligns the icon and its background to the side the window snapped to; the left branch also
     * clears the icon's margins.
     */
    private void refreshFloatMenu(boolean isRight) {

        if (isRight) {
            // logo 定位右侧
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(params);

            FrameLayout.LayoutParams paramsBg = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            paramsBg.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(paramsBg);
        } else {
            // logo 定位左侧
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            int dp0 = 0;
            params.setMargins(dp0, dp0, dp0, dp0);
            params.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(params);

            FrameLayout.LayoutParams paramsBg = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            paramsBg.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(paramsBg);
        }
    }

    @Override
    public void display() {

        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWmParams = initWindowManagerLayoutParam();
        createView();
        // The view is fully built before it is added, because addView attaches it with mWmParams
        // as its window layout.
        mWindowManager.addView(this, mWmParams);
    }

    @Override
    public void hide() {

        // Nothing was added if display never ran, so there is nothing to remove.
        if (mWindowManager != null) {
            // 移除悬浮窗口
            mWindowManager.removeViewImmediate(this);
        }
    }

}
