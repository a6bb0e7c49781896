/*
 * Wires a twelve-key dial pad view. Each key press vibrates, reports its character to one
 * DialNumberPressed callback and plays a matching tone through SipSoundPlayer. The delete, call
 * and exit buttons have no behaviour of their own; their listeners come from setButtonAction and
 * setDelButtonOnLongClick. The owner builds the panel around an inflated pad view, then sets the
 * callbacks, and can animate any button in or out by scaling.
 */
package im.yixin.b.qiye.sip.helper;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;

import im.yixin.qiye.R;

/**
 * 拨号盘
 */

public class DialPanel implements View.OnClickListener {

    /**
     * Vibration length in milliseconds for each key press.
     */
    private static final long VIBRATE_TIME = 15;


    // 拨号盘的view
    private View mDialPanelView;

    // 拨号盘按键
    private View[] mDialNumberBtns = new View[12];
    /**
     * The key array fills slots 0 to 9 with the digit keys and slots 10 and 11 with the star and
     * hash keys, matching the ids looked up in initView.
     */
    private ImageButton mMakeCallBtn;
    private ImageButton mDialExitBtn;
    private ImageButton mDialDelBtn;

    private View.OnClickListener mOnDelBtnClickCb;
    private View.OnClickListener mOnCallBtnClickCb;
    private View.OnClickListener mOnExitBtnClickCb;
    private View.OnLongClickListener mOnLongClickDelBtnCb;

    public interface DialNumberPressed {
        void onDialNumberPressed(char word);
    }

    private DialNumberPressed mDialNumberCallback;

    // 震动马达控制器
    private Vibrator mVibrator;

    public DialPanel(View dialPanel) {
        this.mDialPanelView = dialPanel;

        initView();

        Context context = this.mDialPanelView.getContext();

        // Can be null when the service is not available; doVibrator checks for this before each
        // use.
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private void doVibrator() {
        if (mVibrator != null) {
            mVibrator.vibrate(VIBRATE_TIME);
        }
    }

    private void initView() {

        mDialNumberBtns[0] = mDialPanelView.findViewById(R.id.dial_number_btn0);
        mDialNumberBtns[1] = mDialPanelView.findViewById(R.id.dial_number_btn1);
        mDialNumberBtns[2] = mDialPanelView.findViewById(R.id.dial_number_btn2);
        mDialNumberBtns[3] = mDialPanelView.findViewById(R.id.dial_number_btn3);
        mDialNumberBtns[4] = mDialPanelView.findViewById(R.id.dial_number_btn4);
        mDialNumberBtns[5] = mDialPanelView.findViewById(R.id.dial_number_btn5);
        mDialNumberBtns[6] = mDialPanelView.findViewById(R.id.dial_number_btn6);
        mDialNumberBtns[7] = mDialPanelView.findViewById(R.id.dial_number_btn7);
        mDialNumberBtns[8] = mDialPanelView.findViewById(R.id.dial_number_btn8);
        mDialNumberBtns[9] = mDialPanelView.findViewById(R.id.dial_number_btn9);
        mDialNumberBtns[10] = mDialPanelView.findViewById(R.id.dial_number_btn10);
        mDialNumberBtns[11] = mDialPanelView.findViewById(R.id.dial_number_btn11);

        // Every key gets this object as its click listener, so all presses are routed through
        // onClick and its id switch.
        for (int i = 0; i < mDialNumberBtns.length; i++) {
            mDialNumberBtns[i].setOnClickListener(this);

            // Vibrates as soon as the finger goes down; returning false leaves the event
            // unconsumed, so the normal click still fires on release.
            mDialNumberBtns[i].setOnTouchListener((v, ev) -> {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    doVibrator();
                }
                return false;
            });
        }

        mMakeCallBtn = (ImageButton) mDialPanelView.findViewById(R.id.make_call_btn);
        mDialExitBtn = (ImageButton) mDialPanelView.findViewById(R.id.dial_exit_btn);
        mDialDelBtn = (ImageButton) mDialPanelView.findViewById(R.id.dial_delete_btn);

        // The returned instance is not kept; onClick fetches it again on every press.
        SipSoundPlayer.getInstance();
    }

    public View getDelButtonView() {
        return mDialDelBtn;
    }

    /**
     * Scales the button back to full size over 200 ms with ease-in-out, reversing
     * animateDismissButton; both methods ignore null.
     */
    public void animateDisplayButton(View button) {
        if (button == null) {
            return;
        }
        button.animate()
                .scaleY(1.0f)
                .scaleX(1.0f)
                .setDuration(200)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .start();
    }

    /**
     * Shrinks the button to zero scale over 150 ms. Scaling changes only how the button is drawn,
     * not the layout, so neighbouring views keep their positions.
     */
    public void animateDismissButton(View button) {
        if (button == null) {
            return;
        }
        button.animate()
                .scaleY(0)
                .scaleX(0)
                .setDuration(150)
                .start();
    }

    /**
     * The listeners are attached directly to the buttons, so a later call replaces them and a null
     * argument leaves that button with no click action.
     */
    public void setButtonAction(View.OnClickListener onDelBtnClickCb, View.OnClickListener onCallBtnClickCb, View.OnClickListener onExitBtnClickCb) {
        mOnDelBtnClickCb = onDelBtnClickCb;
        mOnCallBtnClickCb = onCallBtnClickCb;
        mOnExitBtnClickCb = onExitBtnClickCb;

        mDialDelBtn.setOnClickListener(onDelBtnClickCb);
        mMakeCallBtn.setOnClickListener(mOnCallBtnClickCb);
        mDialExitBtn.setOnClickListener(mOnExitBtnClickCb);
    }

    /**
     * If the supplied listener returns true, a plain click does not also fire after the long
     * press.
     */
    public void setDelButtonOnLongClick(View.OnLongClickListener onLongClickDelBtnCb) {
        mOnLongClickDelBtnCb = onLongClickDelBtnCb;
        mDialDelBtn.setOnLongClickListener(onLongClickDelBtnCb);
    }

    /**
     * Only one callback is held; if none is set, the key still vibrates and the tone still plays,
     * but no character is delivered.
     */
    private void pressDialButton(char code) {
        doVibrator();
        if (mDialNumberCallback != null) {
            mDialNumberCallback.onDialNumberPressed(code);
        }
    }

    public void setDialNumberCallback (DialNumberPressed callback) {
        mDialNumberCallback = callback;
    }

    @Override
    public void onClick(View view) {
        // Maps each key id to its character and tone: dial_number_btn10 sends '*' with dtmf_dot
        // and dial_number_btn11 sends '#' with dtmf_sharp, while any other view id matches no case
        // and does nothing.
        switch (view.getId()) {
            case R.id.dial_number_btn0:
                pressDialButton('0');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_0);
                break;

            case R.id.dial_number_btn1:
                pressDialButton('1');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_1);
                break;

            case R.id.dial_number_btn2:
                pressDialButton('2');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_2);
                break;

            case R.id.dial_number_btn3:
                pressDialButton('3');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_3);
                break;

            case R.id.dial_number_btn4:
                pressDialButton('4');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_4);
                break;

            case R.id.dial_number_btn5:
                pressDialButton('5');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_5);
                break;

            case R.id.dial_number_btn6:
                pressDialButton('6');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_6);
                break;

            case R.id.dial_number_btn7:
                pressDialButton('7');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_7);
                break;

            case R.id.dial_number_btn8:
                pressDialButton('8');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_8);
                break;

            case R.id.dial_number_btn9:
                pressDialButton('9');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_9);
                break;

            case R.id.dial_number_btn10:
                pressDialButton('*');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_dot);
                break;

            case R.id.dial_number_btn11:
                pressDialButton('#');
                SipSoundPlayer.getInstance().playSound(R.raw.dtmf_sharp);
                break;

        }
    }
}
