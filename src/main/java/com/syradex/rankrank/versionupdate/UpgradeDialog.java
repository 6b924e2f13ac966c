/*
 * Dialog that shows an update's version name and notes, then switches between two states: a choice
 * row with upgrade, cancel and ignore controls, and a progress panel that the caller updates
 * during a download. Clicks are forwarded to an OnClickBottomListener rather than handled here,
 * and a fixed tip line links to an external download page. Setters only store values; they take
 * effect when refreshView runs from onCreate and again on each show.
 */
package com.syradex.rankrank.versionupdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syradex.rankrank.Consts;
import com.syradex.rankrank.R;

/**
 * 版本更新弹窗
 *
 */
public class UpgradeDialog extends Dialog {
    private Button negtiveBn;
    private Button positiveBn;
    private TextView messageTv;
    private String positive, negtive;
    private String title;
    private String versionName;
    private CharSequence message;
    private TextView titleTv;
    private TextView versionTv;

    /**
     * Receives all three button clicks; while it is null, the clicks do nothing.
     */
    public OnClickBottomListener onClickBottomListener;
    private int imageResId = -1;
    private View layoutProgress;
    private TextView mProgressNumber;
    private TextView mProgressPercent;
    /**
     * When true, only the upgrade button is shown and the cancel and ignore controls are hidden.
     */
    private boolean isSingle = false;
    private ProgressBar downloadProgressBar;
    private View layoutChoose;
    private TextView downIgnore;
    private TextView downFailTip;

    public UpgradeDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById lookups would otherwise
        // return null; refreshView and initEvent both depend on those views.
        setContentView(R.layout.dialog_upgrade);
        // This only blocks outside touches; the back key is controlled separately through
        // setCanCancel.
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog never dismisses itself here; the listener decides what each click
                // does.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick(UpgradeDialog.this);
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick(UpgradeDialog.this);
                }
            }
        });

        downIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onIgnoreClick(UpgradeDialog.this);
                }
            }
        });
    }

    private void refreshView() {
        //如果用户自定了message
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }

        if (!TextUtils.isEmpty(versionName)) {
            versionTv.setText(versionName);
        }
        // Visibility is set in both branches because refreshView runs again on each show, and
        // isSingle may have changed in between.
        if (isSingle) {
            negtiveBn.setVisibility(View.GONE);
            downIgnore.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
            downIgnore.setVisibility(View.VISIBLE);
        }
        layoutChoose.setVisibility(View.VISIBLE);

        // Every refresh returns to the choice state, so reshowing the dialog clears progress left
        // from an earlier download.
        hideAndResetDownload();
    }

    @Override
    public void show() {
        // On the first call, super.show() creates the dialog and runs onCreate, so the views exist
        // before this refresh.
        super.show();
        refreshView();
    }

    private void initView() {

        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        versionTv = findViewById(R.id.version_name);
        messageTv = findViewById(R.id.message);
        // Lets links inside the message text respond to taps.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());

        downloadProgressBar = findViewById(R.id.download_info_progress);
        layoutProgress = findViewById(R.id.layout_progress);
        mProgressNumber = findViewById(R.id.progress_number);
        mProgressPercent = findViewById(R.id.progress_percent);
        downFailTip = findViewById(R.id.down_fail_tip);
        downFailTip.setMovementMethod(LinkMovementMethod.getInstance());

        layoutChoose = findViewById(R.id.layout_choose);

        downIgnore = findViewById(R.id.down_ignore);


        SpannableString spannableString = new SpannableString("如下载缓慢或下载失败，请打开RankRank官网下载最新版本App");
        // The span covers characters 12 up to 24 (end exclusive) of the tip text, so rewording the
        // sentence means recomputing these indices. Tapping the span opens Consts.DOWNLOAD_URL
        // through ACTION_VIEW.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(Consts.DOWNLOAD_URL));
                getContext().startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Colors and underlines the linked part so it reads as a link.
                ds.setColor(getContext().getColor(R.color.colorDialogImportantColor));
                ds.setUnderlineText(true);
            }
        }, 12, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        downFailTip.setText(spannableString);
    }

    /**
     * 设置弹窗按钮回调
     */
    public UpgradeDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick(UpgradeDialog dialog);

        void onNegtiveClick(UpgradeDialog dialog);

        void onIgnoreClick(UpgradeDialog dialog);
    }

    public String getVersionName() {
        return versionName;
    }

    public UpgradeDialog setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public CharSequence getMessage() {
        return message;
    }

    public UpgradeDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }



    /**
     * Switches to the progress state with zero progress and placeholder text, and hides the choice
     * row so the buttons cannot be pressed again mid-download.
     */
    public void startDownload() {
        layoutProgress.setVisibility(View.VISIBLE);
        downloadProgressBar.setProgress(0);
        mProgressNumber.setText("--/--");
        mProgressPercent.setText("0%");
        layoutChoose.setVisibility(View.GONE);
    }

    /**
     * The reverse of startDownload; refreshView also calls it, so it runs on every show.
     */
    public void hideAndResetDownload(){
        layoutProgress.setVisibility(View.GONE);
        downloadProgressBar.setProgress(0);
        mProgressNumber.setText("");
        mProgressPercent.setText("");
        layoutChoose.setVisibility(View.VISIBLE);
    }

    /**
     * progress is a fraction from 0 to 1 and total is a byte count. For example, progress 0.456
     * with total 10485760 gives a bar value of 46, the text "46%" and "4.56M/10.00M", since bytes
     * are divided by 1048576.
     */
    public void downloadProgress(float progress, long total) {
        downloadProgressBar.setProgress(Math.round(progress * 100));
        mProgressPercent.setText(Math.round(progress * 100) + "%");
        mProgressNumber.setText(String.format("%1.2fM/%2.2fM", total * progress / (1024 * 1024.0), total / (1024 * 1024.0)));
    }

    public String getTitle() {
        return title;
    }

    public UpgradeDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public UpgradeDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public UpgradeDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    /**
     * Passes through to Dialog.setCancelable, which governs the back key; outside touches stay
     * blocked by onCreate.
     */
    public UpgradeDialog setCanCancel(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }


    /**
     * 仅升级按钮
     */
    public UpgradeDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }


    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle(){
        return isSingle;
    }

    /**
     * 升级的图片
     */
    public UpgradeDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

}
