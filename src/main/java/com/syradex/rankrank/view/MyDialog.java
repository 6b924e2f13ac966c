/*
 * A reusable prompt dialog that is set up through chained setters, which only store the title,
 * message, button texts and single-button flag in fields. The first show runs onCreate, which
 * inflates the layout, binds the views, copies the stored values onto them and wires both buttons
 * to the listener. Every later show copies the values again, so setters called after creation take
 * effect on the next show. Neither button dismisses the dialog by itself: closing is left to the
 * listener, which receives this dialog.
 */
package com.syradex.rankrank.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syradex.rankrank.R;

/**
 * 通用提示弹窗：标题、内容、确定/取消按钮，单按钮模式隐藏取消按钮
 */
public class MyDialog extends Dialog {
    private Button negtiveBn;
    private Button positiveBn;
    private TextView titleTv;
    private TextView messageTv;
    /**
     * A null or empty button text leaves the layout's own label on that button.
     */
    private String positive, negtive;
    private String title;
    private CharSequence message;
    /**
     * When true, the cancel button is hidden and only the confirm button remains.
     */
    private boolean isSingle = false;

    public OnClickBottomListener onClickBottomListener;

    public MyDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my);
        // This blocks only touches outside the dialog; the back key still cancels it unless
        // setCanCancel(false) is used.
        setCanceledOnTouchOutside(false);
        // The views must be bound before refreshView and initEvent use them.
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click does nothing and the dialog stays open.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick(MyDialog.this);
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick(MyDialog.this);
                }
            }
        });
    }

    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        // An empty message keeps the text the view already shows rather than clearing it.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        }
        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        }
        if (isSingle) {
            negtiveBn.setVisibility(View.GONE);
        } else {
            negtiveBn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // super.show() runs onCreate on first use, so the views exist before refreshView touches
        // them; on that first show the values are applied twice.
        super.show();
        refreshView();
    }

    private void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        // This lets clickable spans in a Spanned message respond to taps.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置弹窗按钮回调
     */
    public MyDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick(MyDialog dialog);

        void onNegtiveClick(MyDialog dialog);
    }

    public CharSequence getMessage() {
        return message;
    }

    public MyDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public MyDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public MyDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    /**
     * Delegates to Dialog.setCancelable and returns this, so it chains like the other setters.
     */
    public MyDialog setCanCancel(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    /**
     * 仅确定按钮
     */
    public MyDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public boolean isSingle() {
        return isSingle;
    }
}
