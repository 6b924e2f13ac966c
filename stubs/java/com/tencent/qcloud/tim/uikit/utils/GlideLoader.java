/** Stand-in for the chat UI kit's GlideLoader: the image picker's loader, over Glide. */
package com.tencent.qcloud.tim.uikit.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.tencent.qcloud.tim.uikit.TUIKit;

public class GlideLoader implements ImageLoader {

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext().getApplicationContext()).load(imagePath)
                .apply(new RequestOptions().centerCrop()).into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext().getApplicationContext()).load(imagePath).into(imageView);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(TUIKit.getAppContext()).clearMemory();
    }
}
