/*
 * Wires a WebView hosting a single-page web app to native Android behaviour. setup() applies
 * settings and installs a WebViewClient that makes the WebView visible after the first successful
 * page. If that first main-frame load fails, the client asks MainActivity to show a failure alert
 * instead. It also installs a chrome client that turns JavaScript alerts into dialogs and answers
 * web file inputs through the camera or an image picker. The chooser flow keeps the page's pending
 * callback, saved chooser parameters and the camera file across steps, so MainActivity must
 * forward onActivityResult to checkResult() and onRequestPermissionsResult to
 * checkPermissionsResult().
 */
package com.syradex.rankrank.spa;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lcw.library.imagepicker.ImagePicker;
import com.syradex.rankrank.MainActivity;
import com.syradex.rankrank.R;
import com.syradex.rankrank.utils.Logger;
import com.syradex.rankrank.utils.UriUtils;
import com.tencent.qcloud.tim.uikit.utils.GlideLoader;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class VueSetuper {
    private MainActivity _activity;
    private WebView _webView;

    public VueSetuper(MainActivity activity,WebView webView){
        _activity=activity;
        _webView =webView;
    }

    /**
     * Applies the WebView settings and installs both clients. Pages loaded before this call run
     * without the load tracking or chooser handling below.
     */
    public void setup (){
        WebSettings settings = _webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        settings.setBuiltInZoomControls(false);//是否显示缩放按钮
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true);// 和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        settings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        // File and content access stay on for the WebView itself. The next two lines stop pages
        // loaded from file URLs from reading other files or other origins.
        settings.setAllowFileAccess(true); // 是否允许访问文件
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        _webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL beginning with http, which includes https, loads in this same WebView.
                // Both branches return true, so no link is handed to another app and other schemes
                // are not loaded at all.
                if(url.startsWith("http")||url.startsWith("https")){
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A new load (e.g. the reload after 刷新) counts as the first page again.
                firstPageLoadError=false;
                Logger.dTag("VUEW SETUPER","PAGE START");
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //首次页面失败已处理
                if(firstPageLoadError) return;

                Logger.dTag("VUEW SETUPER","PAGE FINISHED");
                // Once set, this stays true for the life of the object, so error callbacks for
                // later pages only log.
                firstPageViewed=true;
                firstPageLoadError=false;
               // Only while the WebView is still GONE is it shown and the system bars restyled, so
               // later page loads leave the bars alone.
               if(_webView.getVisibility()==View.GONE){
                   _webView.setVisibility(View.VISIBLE);
                   // Dark status bar text, dark navigation icons on a white navigation bar, and
                   // both bars shown.
                   ImmersionBar.with(_activity)
                           .statusBarDarkFont(true)
                           .navigationBarDarkIcon(true)
                           .navigationBarColor(R.color.white)
                           .hideBar(BarHide.FLAG_SHOW_BAR)
                           .init();
               }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //页面已经完成首次加载，不再处理
                if(!firstPageViewed && request.isForMainFrame()) {
                    firstPageLoadError=true;
                    _activity.alertLoadFail(error.getDescription().toString());
                }
                Logger.dTag("VUEW SETUPER","onReceivedError:"+error.getErrorCode()+","+error.getDescription());
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Logger.dTag("VUEW SETUPER","PAGE ERROR"+errorResponse.getStatusCode());
                // codeTo is exclusive, so 200 through 299 pass. For example, 204 is accepted,
                // while 301 gives code >= 300 and counts as a failed first load.
                int codeFrom=200;
                int codeTo=300;
                int code =errorResponse.getStatusCode();

                // Any status outside 200..299 of the page itself before the first page appears
                // counts as a failed load, e.g. 404 or 500; a failed image or script does not.
                if(!firstPageViewed && request.isForMainFrame() && (code<codeFrom||code>=codeTo)) {
                    firstPageLoadError=true;
                    _activity.alertLoadFail("HTTP:"+errorResponse.getStatusCode());
                }
            }
        });
        _webView.setWebChromeClient(new MyWebChromeClient());
    }

    /**
     * Shared by the callbacks above. firstPageViewed is set once the first page finishes without
     * error and is never cleared. firstPageLoadError is set by either error callback and cleared
     * at every page start.
     */
    private boolean firstPageViewed=false;
    private boolean firstPageLoadError=false;

    /**
     * Shows page alerts as native dialogs and routes web file inputs into the camera or image
     * picker flow.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // Returning true tells the WebView the alert is handled natively. The page's alert
            // call waits until result.confirm() runs from the OK button.
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            builder.setTitle("提示");
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }
            );
            // Without cancel, back or an outside tap cannot close the dialog, so OK is the only
            // way to confirm the result.
            builder.setCancelable(false);
            builder.create().show();
            return true;
        }

        // 选择文件
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // An earlier request still open is answered with null before the new callback is kept,
            // so only one callback is pending and the old one is not left waiting.
            resetWebSelectImageCallBack();
            mValueCallback = filePathCallback;

            // A capture hint goes straight to the camera, otherwise the picker opens. Returning
            // true means this code now owns the callback.
            if(fileChooserParams.isCaptureEnabled()){requestCamera();}
            else { selectImage(fileChooserParams); }

            return true;
        }
    }

    /**
     * Pending chooser callback, non-null only while a web file input waits. Each result path hands
     * it Uris or null and then clears it.
     */
    private ValueCallback<Uri[]> mValueCallback;
    // File chooser
    public static final int SELECT_IMAGE_REQUEST_CODE = 2001;
    /**
     * 2001 is used twice: as the permission request code in selectImage and as an activity result
     * code in checkResult. 2002 is the camera result, 2003 the camera permission request and 2004
     * the picker result.
     */
    public static final int SELECT_CAMERA_REQUEST_CODE = 2002;
    public static final int CAMERA_REQUEST_PERMISSION_REQUEST_CODE = 2003;
    public static final int REQUEST_SELECT_IMAGES_CODE = 2004;
    /**
     * Saved only when selectImage stops to ask for permission, so the granted path reopens the
     * picker in the same single or multiple mode.
     */
    private WebChromeClient.FileChooserParams lastChooseParam;
    /**
     * Set by requestCamera before the camera launches, and read when the 2002 result returns.
     */
    private File cameraFile;
    /**
     * Any result other than RESULT_OK answers the page with null. Codes not listed here are
     * ignored.
     */
    public void checkResult(int requestCode, int resultCode, Intent data){
        if( SELECT_IMAGE_REQUEST_CODE==requestCode ){
            if (Activity.RESULT_OK != resultCode) { resetWebSelectImageCallBack(); return; }
            if (mValueCallback!=null){
                // Turns the returned Uri into a file and back into a Uri through UriUtils, in a
                // one-element array.
                Uri[] arr = new Uri[]{UriUtils.file2Uri(UriUtils.uri2File(data.getData())) };
                mValueCallback.onReceiveValue(arr);
                mValueCallback=null;
            }
            return;
        }

        if( SELECT_CAMERA_REQUEST_CODE==requestCode ){
            if (Activity.RESULT_OK != resultCode) { resetWebSelectImageCallBack(); return; }
            if (mValueCallback!=null){
                // The camera wrote to the Uri passed as EXTRA_OUTPUT, so the photo comes from
                // cameraFile rather than from data.
                Uri[] arr = new Uri[]{ UriUtils.file2Uri(cameraFile) };
                mValueCallback.onReceiveValue(arr);
                mValueCallback=null;
            }
            return;
        }

        if( REQUEST_SELECT_IMAGES_CODE==requestCode ){
            if (Activity.RESULT_OK != resultCode) { resetWebSelectImageCallBack(); return; }
            if (mValueCallback!=null){

                // The picker returns file paths, and each becomes one Uri in the same order. For
                // example, three selected paths give a three-element array.
                List<String> images = data.getStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES);
                Uri[] arr = new Uri[images.size()];
                for (int i = 0; i < images.size(); i++) {
                    arr[i] = UriUtils.file2Uri(new File(images.get(i)));
                }

                mValueCallback.onReceiveValue(arr);
                mValueCallback=null;
            }
            return;
        }
    }

    /**
     * The picker shows a camera tile, so on API 23 and up without CAMERA the parameters are saved
     * and permission is requested under 2001. checkPermissionsResult reopens the picker once
     * permission is granted.
     */
    private void selectImage( WebChromeClient.FileChooserParams fileChooserParams ) {
        if (ContextCompat.checkSelfPermission(_activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            //没有授权
            lastChooseParam=fileChooserParams;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                _activity. requestPermissions(new String[]{ Manifest.permission.CAMERA }, SELECT_IMAGE_REQUEST_CODE);
                return;
            }
        }

        // MODE_OPEN_MULTIPLE allows up to 9 images and any other mode allows 1. Only images are
        // listed, no videos.
        ImagePicker.getInstance()
                .setTitle("选择文件")
                .showCamera(true)
                .showImage(true)
                .showVideo(false)
                .setSingleType(true)
                .setMaxCount(fileChooserParams.getMode()== WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE ? 9 :1)
                .setImageLoader(new GlideLoader())
                .start(_activity, REQUEST_SELECT_IMAGES_CODE);

    }



    /**
     * An empty result or any denial cancels the pending chooser with null. A grant resumes the
     * step that asked, either the camera or the picker, but only while a callback is still
     * pending.
     */
    public void checkPermissionsResult(int requestCode,String[] permissions, int[] grantResults){
        //权限处理
        if(requestCode==CAMERA_REQUEST_PERMISSION_REQUEST_CODE ){
            if (null == grantResults || grantResults.length == 0) { resetWebSelectImageCallBack();return; }
            for (int grantResult : grantResults) { if(grantResult==PackageManager.PERMISSION_DENIED){ resetWebSelectImageCallBack(); return;  } }
            //权限通过
            if (mValueCallback!=null) { requestCamera(); }
        }
        // The resume here uses lastChooseParam, saved when selectImage paused for permission.
        if(requestCode==SELECT_IMAGE_REQUEST_CODE){
            //权限处理
            if (null == grantResults || grantResults.length == 0){ resetWebSelectImageCallBack();return; }
            for (int grantResult : grantResults) { if(grantResult==PackageManager.PERMISSION_DENIED){ resetWebSelectImageCallBack(); return;  } }
            //权限通过
            if (mValueCallback!=null){ selectImage(lastChooseParam); }
        }
    }

    /**
     * On API 23 and up without CAMERA, this asks under 2003 and returns. checkPermissionsResult
     * calls back here once permission is granted.
     */
    private void requestCamera(){
        if (ContextCompat.checkSelfPermission(_activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            //没有授权
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                _activity.requestPermissions(new String[]{ Manifest.permission.CAMERA }, CAMERA_REQUEST_PERMISSION_REQUEST_CODE);
                return;
            }
        }

        // 打开相机
        String fileName = new Date().getTime() + ".jpg";
        // The name is the current time in milliseconds plus .jpg under the TUIKit image directory,
        // so shots taken in different milliseconds get separate files.
        String filePath = TUIKitConstants.IMAGE_BASE_DIR+fileName;
        cameraFile = new File(filePath);
        // A failed create is only printed, and the camera is still launched with the same file's
        // Uri.
        try {
            cameraFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The authority must match a FileProvider declared in the app manifest, or getUriForFile
        // throws.
        Uri cameraUri = FileProvider.getUriForFile(_activity, "com.syradex.rankrank.fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the camera app write the photo through the provider Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        _activity. startActivityForResult(intent,SELECT_CAMERA_REQUEST_CODE);
    }

    /**
     * Answering null tells the page that no file was chosen. Clearing the field turns later calls
     * into no-ops until a new request arrives.
     */
    private void resetWebSelectImageCallBack(){
        if (mValueCallback!=null){
            mValueCallback.onReceiveValue(null);//必须需要回调让WEB恢复相关状态
            mValueCallback=null;
        }
    }


}
