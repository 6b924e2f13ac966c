/** Stand-in for the chat UI kit's user icon view: an avatar loaded with Glide from the first url. */
package com.tencent.qcloud.tim.uikit.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class UserIconView extends ImageView {
    private int radius;

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Only the first url is drawn, and no url gives a grey fill, unlike the UI kit, which combines
     * several urls into one grid avatar.
     */
    public void setIconUrls(List<Object> urls) {
        Object first = urls == null || urls.isEmpty() ? null : urls.get(0);
        if (!(first instanceof String) || TextUtils.isEmpty((String) first)) {
            Glide.with(getContext().getApplicationContext()).clear(this);
            setImageDrawable(new ColorDrawable(0xFFCCCCCC));
            return;
        }
        RequestOptions options = radius > 0 ? new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius))
                : new RequestOptions().centerCrop();
        Glide.with(getContext().getApplicationContext()).load((String) first).apply(options).into(this);
    }
}
