/** Stand-in for the chat UI kit's GlideEngine: image loading through Glide. */
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

public class GlideEngine {

    @SuppressWarnings("unchecked")
    public static void loadRoundedCornerCropImage(ImageView imageView, Uri uri, int radius, RequestListener listener) {
        Glide.with(imageView.getContext().getApplicationContext()).load(uri)
                .apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(Math.max(radius, 1))))
                .listener((RequestListener<Drawable>) listener).into(imageView);
    }

    @SuppressWarnings("unchecked")
    public static void loadcircleCropImage(ImageView imageView, Uri uri, RequestListener listener) {
        Glide.with(imageView.getContext().getApplicationContext()).load(uri)
                .apply(RequestOptions.circleCropTransform())
                .listener((RequestListener<Drawable>) listener).into(imageView);
    }

    public static void loadImage(ImageView imageView, Uri uri) {
        Glide.with(imageView.getContext().getApplicationContext()).load(uri).into(imageView);
    }
}
