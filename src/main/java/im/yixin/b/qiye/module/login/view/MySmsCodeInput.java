/*
 * Code-entry row that combines a NumberCaptchaView of six boxes, a get-code button and an error
 * line. A get-code click goes to a caller-set listener and, outside captcha mode, is also tracked
 * as an analytics event. A main-looper Handler drives a countdown: each message carries the
 * remaining seconds in arg1 and reposts itself one second later with arg1 decremented. The button
 * stays disabled while counting and is re-enabled with a retry label at zero. bindHint must run
 * before any countdown message is handled, because the handler writes to the retry view that
 * bindHint stores.
 */
package im.yixin.b.qiye.module.login.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import im.yixin.b.qiye.common.analytics.AnalyticsTracker;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

public class MySmsCodeInput extends FrameLayout {

    private ImageView clearButton;
    /**
     * Public so callers can reach the digit boxes directly; addTextWatcher and getCode also go
     * through it.
     */
    public NumberCaptchaView codeInput;
    private TextView getCodeButton;
    private TextView errorView;

    private int activeColor = R.color.major_color;
    private int inactiveColor = R.color.color_dddddd;
    private OnClickListener getCodeClickListener;
    private TextView retryHint;

    public void setRetryHintEnabled(boolean retryHintEnabled) {
        this.retryHintEnabled = retryHintEnabled;
    }

    /**
     * When false, the countdown still enables and disables the retry view but never makes it
     * visible.
     */
    private boolean retryHintEnabled = true;

    /**
     * Set by bindHint; it chooses the button labels and suppresses the analytics event.
     */
    private boolean captchaMode = false;

    public MySmsCodeInput(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySmsCodeInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.my_input_sms_code, this);
        clearButton = findViewById(R.id.misc_btn_clear_code);
        codeInput = findViewById(R.id.misc_input_code);
        getCodeButton = findViewById(R.id.misc_get_code);
        errorView = findViewById(R.id.misc_hint_code);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The caller's listener runs before the analytics event is recorded.
        getCodeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCodeClickListener != null) {
                    getCodeClickListener.onClick(v);
                }

                if (!captchaMode) {
                    AnalyticsTracker.trackEvent(captchaMode ? "" : "Verification code-click", null);
                }
            }
        });
    }

    /**
     * Sets the initial button label by mode and stores the retry view that the countdown handler
     * shows and enables.
     */
    public void bindHint(String normalHint, TextView retryView, boolean isCaptcha) {
        getCodeButton.setText(AppContextHolder.getString(isCaptcha ? R.string.auto_gen_stringid750 : R.string.auto_gen_stringid751));
        this.retryHint = retryView;
        this.captchaMode = isCaptcha;
    }

    /**
     * A null listener leaves any previously set listener in place.
     */
    public void setCaptchaListener(NumberCaptchaView.CodeCompleteListener listener) {
        if (listener != null) {
            codeInput.setListener(listener);
        }
    }

    public void addTextWatcher(TextWatcher watcher) {
        // Adds the same watcher to each of the six boxes, so it fires for every box edit rather
        // than once per code.
        for (android.widget.EditText et : codeInput.editTexts) {
            et.addTextChangedListener(watcher);
        }
    }

    /**
     * Returns only the filled boxes joined together; for example, "12" when only the first two
     * boxes hold 1 and 2.
     */
    public String getCode() {
        return codeInput.getCode().toString();
    }

    public void setErrorText(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
        errorView.setText(hint);
    }

    public void setGetCodeClickListener(OnClickListener listener) {
        getCodeClickListener = listener;
    }

    /**
     * Disabling also resets the label to the get-again string; enabling leaves the label
     * unchanged.
     */
    public void setGetCodeEnabled(boolean enable) {
        getCodeButton.setEnabled(enable);
        if (!enable) {
            getCodeButton.setText(AppContextHolder.getString(R.string.get_captcha_again));
        }
    }

    /**
     * Returns the countdown handler, so code holding this view can post countdown messages to it
     * with arg1 set to the number of seconds.
     */
    @Override
    public Handler getHandler() {
        return countdownHandler;
    }

    /**
     * Bound to the main looper so handleMessage can update the views directly.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            String msgStr = "";
            int countDownNum = msg.arg1;
            // isCounting first means "seconds remain"; each branch then flips it to mean "button
            // enabled" before it is applied below.
            boolean isCounting = countDownNum > 0;

            //未倒计时结束
            if (isCounting) {
                // When what is 0, the label is the formatted countdown of the remaining seconds.
                // Any other value shows the get-code label while the count still runs.
                msgStr = msg.what == 0 ? String.format(captchaMode?AppContextHolder.getString(R.string.captcha_count_down):AppContextHolder.getString(R.string.captcha_count_down), countDownNum) : AppContextHolder.getString(captchaMode ? R.string.auto_gen_stringid750 : R.string.auto_gen_stringid751);
                getCodeButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_ff999999));
                // Setting false here keeps the button and the retry view disabled during the
                // countdown.
                isCounting = false;
            } else {
                // At zero the label becomes a get-again string, the retry view may appear, and the
                // button is re-enabled.
                msgStr = AppContextHolder.getString(captchaMode ? R.string.get_activation_code_again : R.string.get_captcha_again);
                if (retryHintEnabled) {
                    retryHint.setVisibility(View.VISIBLE);
                }
                getCodeButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.color_3275EE));
                isCounting = true;
            }
            retryHint.setEnabled(isCounting);
            getCodeButton.setText(msgStr);
            getCodeButton.setEnabled(isCounting);

            // Example: arg1 = 60 shows 60 and reposts 59 after 1000 ms, and so on down to 0. That
            // last message re-enables the button and schedules nothing further.
            if (countDownNum > 0) {
                Message msgNow = countdownHandler.obtainMessage();
                msgNow.what = msg.what;
                msgNow.arg1 = --countDownNum;
                sendMessageDelayed(msgNow, 1000);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Drops pending countdown messages so the handler stops updating the views after detach.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
