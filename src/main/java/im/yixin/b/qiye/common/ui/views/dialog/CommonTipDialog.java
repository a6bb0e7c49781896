/*
 * Shows a confirm dialog with positive and negative buttons; the caller sets its layout, button
 * texts, message and positive action. The layout and button-text setters must run before the view
 * is built, because onCreateView and onActivityCreated each read them once. showWithMessage then
 * commits the dialog and queues the message onto the main thread. Either button dismisses, and
 * only the positive one calls the OnOkActionListener first; onStart sizes the window and turns off
 * cancelling, so the buttons are the way out.
 */
package im.yixin.b.qiye.common.ui.views.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.yixin.b.qiye.common.util.DensityUtil;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.qiye.R;

public class CommonTipDialog extends DialogFragment implements View.OnClickListener {

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Zero, the default, selects the built-in tip layout. A custom layout must still hold the
     * content view and both button ids looked up in onActivityCreated.
     */
    private int layoutRes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_default_style);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (layoutRes > 0) {
            return inflater.inflate(layoutRes, container, false);
        } else {
            return inflater.inflate(R.layout.fragment_common_tip_dialog, container, false);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The message view id comes from the org.pjsip R class, so any layout used here must carry
        // that id.
        contentView = getView().findViewById(org.pjsip.R.id.content);

        Button okButton = getView().findViewById(R.id.easy_dialog_positive_btn);
        Button closeButton = getView().findViewById(R.id.easy_dialog_negative_btn);

        okButton.setOnClickListener(this::onClick);
        closeButton.setOnClickListener(this::onClick);
        // Empty or null texts keep the button labels from the layout.
        if (!TextUtils.isEmpty(negativeText)) {
            closeButton.setText(negativeText);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            okButton.setText(positiveText);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        configureWindow();
    }

    private void configureWindow() {
        final Window window = getDialog().getWindow();

        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.5F;

            // The width is the screen width minus 30 dp on each side.
            params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(AppContextHolder.getContext(), 30.0F) * 2;

            window.setAttributes(params);
        }

        // 禁止通过返回键等方式取消弹窗
        setCancelable(false);
    }

    public void setContent(final String content) {
        //更新 contentView 一定要在主线程中操作。否则会出现 CalledFromWrongThreadException.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The update is skipped once the activity is gone or finishing. contentView is
                // only assigned in onActivityCreated, so this task relies on running after it.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                contentView.setText(content);
            }
        });
    }

    private TextView contentView;

    public void showWithMessage(FragmentActivity activity, final String content) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // show commits the transaction, and the view does not exist yet when it returns.
        show(transaction, "CommonTipDialog");

        // commit() schedules the transaction on the main thread and setContent posts after it, so
        // the text is set once the view is in place.
        setContent(content);
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    private String negativeText;

    private String positiveText;

    @Override
    public void onClick(View v) {
        // Only the positive button notifies the listener; the negative button goes straight to the
        // same dismiss below.
        if (v.getId() == R.id.easy_dialog_positive_btn) {
            //通知外部，执行动作。
            if (okListener != null) {
                // The listener receives this fragment and runs before dismiss, while the dialog is
                // still shown.
                okListener.doOkAction(this);
            }
        }

        dismiss();
    }

    public void setOkListener(OnOkActionListener listener) {
        this.okListener = listener;
    }

    private OnOkActionListener okListener;

    public interface OnOkActionListener {
        /**
         * fragment is the dialog whose positive button was pressed.
         */
        void doOkAction(DialogFragment fragment);
    }
}
