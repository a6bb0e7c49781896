/*
 * Shows a team's QR code fetched from the server, with an action sheet to save the code to storage
 * and, for admins, to reset it. onCreate reads the team and the admin flag before building views
 * and the menu, because both use them, then requests the code. The reply comes back as remote
 * action 2021, where its URL is turned into a bitmap. A confirmed reset returns as action 2022 and
 * requests the code again on success, and action 10005 refreshes the team name. Saving first
 * checks the storage permission; when it has to ask, the save runs from onRequestPermissionsResult
 * instead.
 */
package im.yixin.b.qiye.module.team.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.netease.nimlib.sdk.team.model.Team;

import im.yixin.remote.qiye.common.content.Remote;
import im.yixin.b.qiye.common.util.file.FileHelper;
import im.yixin.b.qiye.common.util.storage.FilePathUtil;
import im.yixin.b.qiye.common.util.text.StringUtils;
import im.yixin.b.qiye.common.util.AppUtils.ActionBarUtils;
import im.yixin.b.qiye.common.util.sys.DensityUtils;
import im.yixin.b.qiye.common.util.AppUtils.SdkVersionUtil;
import im.yixin.b.qiye.common.util.AppUtils.ToastUtil;
import im.yixin.b.qiye.common.ui.activity.TActionBarActivity;
import im.yixin.b.qiye.common.ui.views.dialog.ActionSheetDialog;
import im.yixin.b.qiye.common.ui.views.dialog.ConfirmDialog;
import im.yixin.b.qiye.model.app.AppContextHolder;
import im.yixin.b.qiye.module.team.helper.ContactNameHighlighter;
import im.yixin.b.qiye.module.barcode.QRCodeGenerator;
import im.yixin.b.qiye.network.http.FNHttpClient;
import im.yixin.b.qiye.network.http.code.HttpResHintUtils;
import im.yixin.b.qiye.network.http.res.GetQRCodeResInfo;
import im.yixin.b.qiye.network.http.trans.GetQRCodeTrans;
import im.yixin.b.qiye.network.http.trans.ResetQRTrans;
import im.yixin.qiye.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

public class TeamBarcodeActivity extends TActionBarActivity implements View.OnClickListener {

    public static void start(Context context, Team team, boolean isAdmin) {
        Intent intent = new Intent(context, TeamBarcodeActivity.class);
        intent.putExtra("EXTRA_DATA", team);
        intent.putExtra("EXTRA_IS_ADMIN", isAdmin);
        context.startActivity(intent);
    }

    private Team team;
    private ImageView barcodeImage;
    /**
     * The last bitmap made from the server URL; saving captures barcodeLayout rather than this
     * bitmap.
     */
    private Bitmap barcodeBitmap;
    private TextView teamNameView;
    private ActionSheetDialog moreDialog;
    private RelativeLayout barcodeLayout;    // 保存所需布局
    private TextView tipView;
    /**
     * Defaults to false when the extra is missing; it is read only in initMenu, so the reset item
     * is fixed for the life of the screen.
     */
    private boolean isAdmin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_barcode);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_394052)));
        parseIntent();
        initViews();
        initRightButton();
        initMenu();
        // The request is sent after the views exist, because the 2021 reply writes into them.
        requestBarcode();
    }

    private void requestBarcode() {
        FNHttpClient.getQRCode(team.getId());
    }

    private void initRightButton() {
        // The right image button's only job is to open moreDialog.
        ActionBarUtils.inflateActionButton(this, R.layout.action_right_img_button).setOnClickListener(this);
    }

    private void initViews() {
        teamNameView = (TextView) findView(R.id.team_name);
        barcodeImage = (ImageView) findView(R.id.iv_barcode);
        teamNameView.setText(ContactNameHighlighter.highlight(team));
        barcodeLayout = (RelativeLayout) findView(R.id.barcode_layout);
        tipView = (TextView) findView(R.id.tv_barcode);
    }

    private void parseIntent() {
        team = (Team) getIntent().getSerializableExtra("EXTRA_DATA");
        isAdmin = getIntent().getBooleanExtra("EXTRA_IS_ADMIN", false);
    }

    private void initMenu() {
        moreDialog = new ActionSheetDialog(this);
        moreDialog.addItem(R.string.team_save_in_phone, new ActionSheetDialog.ActionItemListener() {
            @Override
            public void onClick() {
                // checkStoragePermission returns true only when it has just asked for permission,
                // so the save is deferred; false means the permission is granted or the device is
                // below Android M, so the save happens now.
                if (!checkStoragePermission()) {
                    saveBarcode();
                }
            }
        });
        if (isAdmin) {
            moreDialog.addItem(R.string.team_reset_barcode, new ActionSheetDialog.ActionItemListener() {
                @Override
                public void onClick() {
                    showResetDialog();
                }
            });
        }
    }

    private boolean checkStoragePermission() {
        if (SdkVersionUtil.isAtLeast(Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The request uses code 1. onRequestPermissionsResult does not check requestCode
                // and saves whenever the first result is granted.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty results array, as when the request is cancelled, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (granted) {
            saveBarcode();
        } else {
            showPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE, getString(R.string.can_not_use_sd),
                    getString(R.string.sd_tip));
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showPermissionDenied(String permission, String title, String msg) {
        // The denial dialog is built only when the system would show no rationale for the
        // permission.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            // 权限被禁止
            ConfirmDialog.create(this, title, msg, AppContextHolder.getString(R.string.iknow), false, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    @Override
    public void onReceiveRemote(Remote event) {
        switch (event.getAction()) {
            case 2021:
                // The tip is hidden before the result is checked, so a retry clears an earlier
                // failure message.
                tipView.setVisibility(View.GONE);
                GetQRCodeTrans trans = (GetQRCodeTrans) event.getData();
                HttpResHintUtils.showHint(this, trans);
                if (trans.isSuccess()) {
                    // The code URL is drawn black on white at 150 dp, converted to pixels for this
                    // screen.
                    barcodeBitmap = QRCodeGenerator.generate(((GetQRCodeResInfo) trans.getResData()).getCodeUrl(), DensityUtils.dpToPx(150.0F), Color.BLACK, Color.WHITE);
                    barcodeImage.setImageBitmap(barcodeBitmap);
                    tipView.setVisibility(View.GONE);
                } else {
                    // On failure, a failure image, a red tip and a toast replace the code.
                    barcodeImage.setImageResource(R.drawable.barcode_failed);
                    tipView.setText(AppContextHolder.getString(R.string.auto_gen_stringid318));
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setTextColor(getResources().getColor(R.color.color_ff5151));
                    ToastUtil.show(this, AppContextHolder.getString(R.string.auto_gen_stringid319));
                }
                break;
            case 10005:
                teamNameView.setText(ContactNameHighlighter.highlight(team));
                break;
            case 2022:
                ResetQRTrans qrTrans = (ResetQRTrans) event.getData();
                HttpResHintUtils.showHint(this, qrTrans);
                // A failed reset shows only the hint from HttpResHintUtils; the current code stays
                // on screen.
                if (qrTrans.isSuccess()) {
                    ToastUtil.show(this, getString(R.string.team_reset_code_success));
                    requestBarcode();
                }
                break;
        }
    }

    private void showResetDialog() {
        ConfirmDialog dialog = ConfirmDialog.create(this, null, getString(R.string.team_reset_code_tip), true, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void doOkAction() {
                // The server reply to this arrives as remote action 2022.
                FNHttpClient.resetQRCode(team.getId());
            }

            @Override
            public void doCancelAction() {

            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (moreDialog != null) {
            moreDialog.show();
        }
    }

    private void saveBarcode() {
        // An empty save path stops the save with a failure toast before anything is drawn or
        // written.
        String savePath = FilePathUtil.getSavePath(false);
        if (StringUtils.isEmpty(savePath)) {
            ToastUtil.show(this, getString(R.string.team_code_save_fail));
            return;
        }
        String fileName = generateFileName();
        // Captures barcodeLayout as it is drawn on screen; a null capture stops the save.
        Bitmap bitmap = captureView(barcodeLayout);
        if (bitmap == null) {
            ToastUtil.show(this, getString(R.string.team_code_save_fail));
            return;
        }
        // The random UUID in the file name means each save makes a new file instead of overwriting
        // an earlier one.
        File file = FileHelper.createFile(savePath + "/" + fileName);
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            // The stream is closed here and again in finally; the second close is wrapped so any
            // exception it throws is dropped.
            os.close();
            ToastUtil.show(this, AppContextHolder.getFormattedString(R.string.auto_gen_stringid320, savePath));
            // The media scanner broadcast lets gallery apps find the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this, getString(R.string.team_code_save_fail));
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    // Renders the view through its drawing cache; null if that fails.
    public static Bitmap captureView(View view) {
        try {
            view.setDrawingCacheEnabled(true);
            // If getDrawingCache returns null, createBitmap throws and the method returns null.
            // The finally block turns caching off in both outcomes.
            view.buildDrawingCache();
            return Bitmap.createBitmap(view.getDrawingCache());
        } catch (Exception e) {
            return null;
        } finally {
            view.setDrawingCacheEnabled(false);
        }
    }

    public String generateFileName() {
        return "qr_code_" + UUID.randomUUID() + ".png";
    }


}
