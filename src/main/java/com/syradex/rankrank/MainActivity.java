/*
 * Hosts the app's single-page web UI in a WebView and wires native services around it. Startup
 * runs from onCreate to preInit, which registers the stApp bridge and loads the page, then to the
 * agreement check. For the root instance the permission request comes next, and permissionsGranted
 * then initialises push, IM, the update check and statistics. autoLogin follows: it checks the
 * stored token and the server profile, then either logs into IM or goes straight to initView. The
 * first instance is kept in the static root; each later instance, started through startClone,
 * becomes the static clone, skips global SDK setup and double-back exit, and finishes any previous
 * clone. Native events reach the page by evaluating nativeInterface.* JavaScript calls.
 */
package com.syradex.rankrank;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.syradex.rankrank.agreement.AgreementChecker;
import com.syradex.rankrank.agreement.IAgreementListener;
import com.syradex.rankrank.api.ApiClient;
import com.syradex.rankrank.api.myinfo.MyInfoResponse;
import com.syradex.rankrank.api.myinfo.RequestMyInfoCallback;
import com.syradex.rankrank.baidu.StatServiceIniter;
import com.syradex.rankrank.permission.PermissionGrantListener;
import com.syradex.rankrank.permission.PermissionsRequester;
import com.syradex.rankrank.spa.VueSetuper;
import com.syradex.rankrank.thirdpush.OfflineMessageDispatcher;
import com.syradex.rankrank.thirdpush.ThirdPushTokenMgr;
import com.syradex.rankrank.tim.TimConversation;
import com.syradex.rankrank.tim.TimLoginCallBack;
import com.syradex.rankrank.tim.TimUtil;
import com.syradex.rankrank.tim.XiueTIMSDKListener;
import com.syradex.rankrank.umeng.UmengIniter;
import com.syradex.rankrank.utils.JsonUtil;
import com.syradex.rankrank.utils.Logger;
import com.syradex.rankrank.utils.SharedPreferencesUtil;
import com.syradex.rankrank.utils.SoftKeyboardFixerForFullscreen;
import com.syradex.rankrank.utils.ToastUtils;
import com.syradex.rankrank.versionupdate.XUpdateInit;
import com.syradex.rankrank.view.MyDialog;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendshipListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.OfflineMessageBean;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.umeng.socialize.UMShareAPI;

import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements ConversationManagerKit.MessageUnreadWatcher {

    private static final String TAG = MainActivity.class.getName();
    WebView mWebView;
    /**
     * Covers the WebView for the root instance until hideMask swaps them; a clone hides it at once
     * in onCreate.
     */
    LinearLayout mask;

    /**
     * Bridge object registered as window.stApp in preInit; it also receives every activity result
     * and permission result.
     */
    public AndroidtoJs androidtoJs;
    /**
     * Set by the first instance created and cleared only by that instance's onDestroy; while it is
     * set, every new instance runs in clone mode.
     */
    public static MainActivity root = null;
    public static MainActivity clone = null;//克隆出的临时页面

    private PermissionsRequester permissionsRequester;//启动时的权限申请
    private AgreementChecker agreementChecker;
    /**
     * Set in permissionsGranted even when permissions were denied; onDestroy uses it to decide
     * whether listeners need removing.
     */
    private boolean allGranted;
    private XiueTIMSDKListener xiueTIMSDKListener;
    private VueSetuper vueSetuper;
    /**
     * Becomes true only in the root instance after TimUtil.init; it gates the login check in
     * prepareThirdPushToken and the foreground and background work in onStart and onStop.
     */
    private boolean imInited;

    public boolean isCloneMode; //克隆模式,用于一次性浏览和系统返回处理


    /**
     * Stays null until initView runs, so onResume does no keyboard re-layout before then.
     */
    SoftKeyboardFixerForFullscreen fullscreenUtil = null;//动态侦听键盘弹起的类


    /**
     * Starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK; preInit reads the
     * "url" extra back and loads it. Because root is already set, the new instance becomes the
     * clone.
     */
    public static void startClone(String path) {
        Intent intent = new Intent(RankRankApplication.Instance, MainActivity.class);
        intent.putExtra("url", Consts.WEB_URL_ROOT + path);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RankRankApplication.Instance.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root starts with system bars hidden; a clone re-applies the same settings with the
        // bars shown.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.white)
                .hideBar(BarHide.FLAG_HIDE_BAR).init();
        setContentView(R.layout.activity_main);

        //清除通知栏上的所有通知
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            Log.d(TAG, "onCreate: 清除所有通知");
            notificationManager.cancelAll();
        }

        mWebView = findViewById(R.id.webview);

        mask = findViewById(R.id.mask);

        if (root == null) {
            root = this;
            isCloneMode = false;
            mWebView.setBackgroundColor(android.R.color.transparent);
        } else {
            //关闭之前克隆出来的MainActivity
            if (clone != null) clone.finish();

            // Only one clone is kept: the older one was finished above before this instance takes
            // the slot.
            clone = this;
            isCloneMode = true;
            mask.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .navigationBarColor(R.color.white)
                    .hideBar(BarHide.FLAG_SHOW_BAR).init();
        }


        //检查用户是否同意协议
        agreementChecker = new AgreementChecker(this, new IAgreementListener() {
            @Override
            public void granted() {
                agreementGranted();
            }
        });
        // Both outcomes call permissionsGranted, so startup continues even when storage access is
        // refused.
        permissionsRequester = new PermissionsRequester(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, this, new PermissionGrantListener() {
            @Override
            public void onGranted() {
                permissionsGranted();
            }

            @Override
            public void onDeny() {
                //拒绝权限仍继续启动
                permissionsGranted();
            }
        });

        //登录有效性判断，token为空时清除IM登录数据和用户信息
        if (TextUtils.isEmpty(SharedPreferencesUtil.getString("access_token", ""))) {
            // Without a token, stale IM credentials and the cached profile are dropped, so loginIm
            // and MyInfo.get find nothing to reuse.
            SharedPreferencesUtil.remove("im_user_id");
            SharedPreferencesUtil.remove("im_user_sig");
            SharedPreferencesUtil.remove("user_info");
        }
        // The page starts loading before the agreement check, so it may load while the agreement
        // is still pending.
        preInit();
        agreementChecker.checkAgreement();
    }

    /**
     * 准备第三方推送使用的唯一码
     */
    public void prepareThirdPushToken() {
        //IM已初始化但未登录时不注册
        if (imInited && TimUtil.getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            return;
        }
        // The root reaches this on its first call from permissionsGranted, where imInited is still
        // false, and again from initView only if IM reports logged in, so a logged-in root
        // registers twice.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
        RankRankApplication.initPush();
    }

    /**
     * For a clone it loads the full URL passed in the intent; otherwise it loads the root page
     * with a t parameter set to the current milliseconds, so the URL differs on each launch.
     */
    private void preInit() {
        //初始化vue交互
        vueSetuper = new VueSetuper(this, mWebView);
        vueSetuper.setup();

        //添加一个对象, 给 js 可以调用
        androidtoJs = new AndroidtoJs(this, mWebView);
        // addJavascriptInterface only affects pages loaded after it, so it must come before the
        // loadUrl calls below.
        mWebView.addJavascriptInterface(androidtoJs, "stApp");//js代码中要用window.stApp调用
        if (getIntent().hasExtra("url")) {
            mWebView.loadUrl(getIntent().getStringExtra("url"));
        } else {//加时间戳打开根页面
            mWebView.loadUrl(Consts.WEB_URL_ROOT + "/?t=" + new Date().getTime());
        }
    }

    //初始化一些视图，和初始化一些后台，如IM和统计
    private void initView() {
        // Every autoLogin outcome leads here except an IM login failure; only the root registers
        // the push token and the friend listener.
        if (!isCloneMode) {
            //设置token监听
            prepareThirdPushToken();

            V2TIMManager.getFriendshipManager().setFriendListener(new V2TIMFriendshipListener() {
                @Override
                public void onFriendInfoChanged(List<V2TIMFriendInfo> v2TIMFriendInfoList) {
                    // Logs the ID and remark of each changed friend, then defers to the default
                    // handling.
                    for (V2TIMFriendInfo item : v2TIMFriendInfoList) {
                        Logger.dTag(TAG, "onFriendInfoChanged:" + item.getUserID() + "," + item.getFriendRemark());
                    }
                    super.onFriendInfoChanged(v2TIMFriendInfoList);
                }
            });
        }
        //检测离线消息
        callOfflineMsg();


        //这里初始化一些消息监听
        xiueTIMSDKListener = new XiueTIMSDKListener(this);
        // The IM event listener and the unread watcher added here are removed in onDestroy,
        // guarded by allGranted and a non-null listener.
        TUIKit.addIMEventListener(xiueTIMSDKListener);

        //注册消息数变化
        ConversationManagerKit.getInstance().addUnreadWatcher(this);

        //键盘弹起时调整全屏下的布局大小
        fullscreenUtil = SoftKeyboardFixerForFullscreen.assistActivity(this);
    }

    /**
     * 权限申请结束后回调调用（拒绝时也会调用）
     */
    private void permissionsGranted() {
        // Also reached on denial, so it means the permission step has finished rather than that
        // permissions were granted.
        allGranted = true;
        // A clone skips all global SDK setup because the root has already done it; the token
        // registration must precede TimUtil.init so that the imInited check lets it through.
        if (!isCloneMode) {
            //注册推送token
            prepareThirdPushToken();
            //初始化IM
            TimUtil.init();
            //标记IM已初始化
            imInited = true;
            //检查更新
            XUpdateInit.init(RankRankApplication.Instance);
            XUpdateInit.checkUpdate(this, false);
            //初始化统计
            StatServiceIniter.init();
            //初始化友盟
            UmengIniter.init();
        }

        // Login is decided only after the SDKs above exist, since loginIm and initView rely on IM.
        autoLogin();
    }

    /**
     * 用户同意协议时回调调用
     */
    private void agreementGranted() {
        // A clone never prompts for permissions and goes straight on.
        if (!isCloneMode) {
            permissionsRequester.request();
        } else {
            //Clone模式下直接调用权限接受
            permissionsGranted();
        }
    }

    /**
     * A clone and a user without a token skip the server check and only initialise views.
     */
    private void autoLogin() {
        if (isCloneMode) {
            initView();
            return;
        }
        String token = SharedPreferencesUtil.getString("access_token", "");
        if (TextUtils.isEmpty(token)) {
            initView();
            return;//未登录完成初始化
        }
        // Each branch posts its work with runOnUiThread, because initView and loginIm touch views
        // and the WebView.
        ApiClient.getMyInfo(new RequestMyInfoCallback() {
            @Override
            public void callBack(MyInfoResponse response) {
                // A non-200 code or missing data falls back to plain initView without IM login.
                // A frozen account is handled by the next check.
                if (response.getCode() != 200 || response.getData() == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                        }
                    });
                    return;
                }
                // A frozen account still initialises views, then drops all stored credentials and
                // tells the page to log out silently.
                if (response.getData().isFreezed()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initView();
                            //为了设置冻结状态
                            silentGotoLogin();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginIm();
                    }
                });
            }

            @Override
            public void onException(Exception e) {
                // Network or parsing failures also fall back to initView, so startup still
                // completes without IM login.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                    }
                });
            }
        });
    }

    /**
     * Unlike the token check in onCreate, this also removes the access token itself.
     */
    private void silentGotoLogin() {
        //清空原登录数据
        SharedPreferencesUtil.remove("access_token");
        SharedPreferencesUtil.remove("im_user_id");
        SharedPreferencesUtil.remove("im_user_sig");
        SharedPreferencesUtil.remove("user_info");
        silentLogout();
    }

    //用已保存的聊天id和签名登录IM
    private void loginIm() {
        String imUserId = SharedPreferencesUtil.getString("im_user_id", "");
        String imSig = SharedPreferencesUtil.getString("im_user_sig", "");
        Logger.dTag(TAG, "userId=" + imUserId);
        // The signature is masked in the log; only whether it is present is shown.
        Logger.dTag(TAG, "userSig=" + (TextUtils.isEmpty(imSig) ? "" : "***"));
        // If either stored value is missing, the user is treated as logged out, just as a frozen
        // account is.
        if (TextUtils.isEmpty(imUserId) || TextUtils.isEmpty(imSig)) {
            initView();
            silentGotoLogin();
            return;
        }
        //登录IM
        TimUtil.login(this, imUserId, imSig, new TimLoginCallBack() {
            @Override
            public void onSuccess() {
                initView();
            }

            @Override
            public void onFail() {
                // On failure initView is never called and the activity closes one second later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        });
    }

    private void callOfflineMsg() {
        // Parses an offline push payload from the launching intent; with none present, nothing
        // happens.
        final OfflineMessageBean bean = OfflineMessageDispatcher.parseOfflineMessage(getIntent());
        if (bean != null) {
            Logger.iTag(TAG, "startMain offlinePush bean is " + bean);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
            // Notifications are cleared first, then the payload is redirected; a clone finishes
            // itself afterwards.
            OfflineMessageDispatcher.redirect(bean);
            //跳转后finish临时的main
            if (isCloneMode) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are added only in initView, which runs only after permissionsGranted, so
        // allGranted guards their removal; the background watcher that onStop adds (once IM is
        // initialised there) goes too, as onStart does not run before a destroy.
        if (this.allGranted) {
            ConversationManagerKit.getInstance().removeUnreadWatcher(mUnreadWatcher);
            if (xiueTIMSDKListener != null) {
                TUIKit.removeIMEventListener(xiueTIMSDKListener);
                ConversationManagerKit.getInstance().removeUnreadWatcher(this);
            }
        }
        // Only the static slot that this instance owns is cleared, so closing a clone leaves root
        // in place, and a replaced clone leaves the clone that took its slot.
        if (!isCloneMode)
            root = null;
        else if (clone == this)
            clone = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //只要是在webview按返回,都先返回,直到退出为止
        Boolean isRootPage = false;
        try {
            String url = mWebView.getUrl().split("\\?")[0];
            // Every "https" is replaced, so an https URL is compared with the same constants as
            // its http form.
            url = url.replace("https", "http");
            // Only one trailing slash is cut, so "/plaza/" becomes "/plaza" and matches the API
            // "/plaza" entry.
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            // On these pages back does not walk WebView history, even when history exists.
            isRootPage = url.equals(Consts.WEB_URL_ROOT)
                    || url.equals(Consts.API_URL_ROOT + "/")
                    || url.equals(Consts.API_URL_ROOT + "/index")
                    || url.equals(Consts.API_URL_ROOT + "/msg/messages")
                    || url.equals(Consts.API_URL_ROOT + "/plaza")
                    || url.equals(Consts.API_URL_ROOT + "/my/index");
        } catch (Exception e) {
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack() && !isRootPage) {
            mWebView.goBack();
            return true;
        }

        // Only the root asks for a second press; a clone's back goes straight to the default
        // handling, which closes it. Example: a press at 10000 ms with firstTime 0 shows the
        // toast; a press at 11500 ms is 1500 apart and falls through.
        if (!isCloneMode && keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                ToastUtils.showToast("再按一次退出");
                firstTime = secondTime;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Starting at 0 makes the first press always show the toast, since the current time is far
     * above 2000 ms.
     */
    private long firstTime = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all three handlers in turn: the share SDK, the Vue helper and the
        // bridge.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        vueSetuper.checkResult(requestCode, resultCode, data);

        androidtoJs.checkResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission result reaches all three handlers: the startup requester, the bridge
        // and the Vue helper.
        permissionsRequester.checkResult(requestCode, permissions, grantResults);//启动程序时的权限检查
        androidtoJs.checkPermissionsResult(requestCode, permissions, grantResults);
        vueSetuper.checkPermissionsResult(requestCode, permissions, grantResults);
    }

    //退出IM并通知网页退出登录
    public void forceOffline() {
        //退出im账号
        TimUtil.logout(this);
        // Logs out of IM, then asks the page to run its logout; the script's return value is
        // ignored.
        mWebView.evaluateJavascript("javascript:nativeInterface.logout()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }


    public void silentLogout() {
        //退出im账号
        TimUtil.logout(this);
        // Same as forceOffline but calls the page's silentLogout; silentGotoLogin uses it after
        // clearing storage.
        mWebView.evaluateJavascript("javascript:nativeInterface.silentLogout()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void notifyConversationChanged(List<TimConversation> conversationList) {
        // The JSON is inserted as a JavaScript literal without escaping. Unlike
        // notifyDeleteConversation, this does not post to the UI thread, so callers must already
        // be on it, as WebView calls require.
        String json = JsonUtil.toJson(conversationList);
        Logger.i("通知会话已改变：" + json);

        mWebView.evaluateJavascript("javascript:nativeInterface.imConversationsChanged(" + json + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void notifyDeleteConversation(final String convId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ID is escaped and placed inside double quotes, so quotes and backslashes in
                // it cannot end the string early.
                mWebView.evaluateJavascript("javascript:nativeInterface.imDelConversation(\"" + escapeJs(convId) + "\")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    //未读消息数量改变回调
    @Override
    public void updateUnread(final int count) {
        Logger.i("未读消息数量：" + count);
        // May be called from IM threads, so the WebView call is posted to the UI thread; the count
        // goes in as a bare integer.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mWebView.evaluateJavascript("javascript:nativeInterface.setUnreadImMsgCount(" + count + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            }
        });
    }

    public void routerGo(String path) {
        // Like the other direct calls, this expects the UI thread.
        mWebView.evaluateJavascript("javascript:nativeInterface.routerGo(\"" + escapeJs(path) + "\")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    public void sendVueBroadcast(String action, String extras) {
        mWebView.evaluateJavascript("javascript:nativeInterface.sendBroadcast(\"" + escapeJs(action) + "\",\"" + escapeJs(extras) + "\",)", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

            }
        });
    }

    //转义后放入js双引号字符串中
    private static String escapeJs(String s) {
        // A null input yields the text null, which inside the caller's quotes becomes the string
        // "null". Example: a"b\ becomes a\"b\\.
        if (s == null) return "null";
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Ignores the count. It is added in onStop and removed in onStart, and onDestroy removes it
     * when allGranted is set.
     */
    private ConversationManagerKit.MessageUnreadWatcher mUnreadWatcher = new ConversationManagerKit.MessageUnreadWatcher() {
        @Override
        public void updateUnread(int count) {
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Only the root does this, and only once IM is initialised: it tells the offline push
        // manager the app is in the foreground.
        if (imInited && !isCloneMode) {
            //应用从后台切换到前台
            V2TIMManager.getOfflinePushManager().doForeground(new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    Logger.eTag(TAG, "doForeground err = " + code + ", desc = " + desc);
                }

                @Override
                public void onSuccess() {
                    Logger.iTag(TAG, "doForeground success");
                }
            });

            //移除后台时注册的未读消息监听器
            ConversationManagerKit.getInstance().removeUnreadWatcher(mUnreadWatcher);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (imInited && !isCloneMode) {
            Logger.iTag(TAG, "application enter background");
            //应用退到后台调用
            final int num = ConversationManagerKit.getInstance().getUnreadTotal();
            V2TIMManager.getOfflinePushManager().doBackground(num, new V2TIMCallback() {
                @Override
                public void onError(int code, String desc) {
                    Logger.eTag(TAG, "doBackground err = " + code + ", desc = " + desc);
                }

                @Override
                public void onSuccess() {
                    Logger.iTag(TAG, "doBackground success");
                }
            });

            //注册未读消息数量监听器
            ConversationManagerKit.getInstance().addUnreadWatcher(mUnreadWatcher);
        }
    }

    MyDialog loadFailDialog = null;

    @JavascriptInterface
    public void alertLoadFail(String errMsg) {
        // Only one dialog exists at a time; calls made while it is showing are ignored. Both
        // buttons clear the field, and Refresh reloads the page while Close finishes the activity.
        if (loadFailDialog != null) return;
        loadFailDialog = new MyDialog(this)
                .setMessage("应用初始化失败,请检查您的网络状况" + (TextUtils.isEmpty(errMsg) ? "" : (" [" + errMsg + "]")))
                .setSingle(false).setPositive("刷新")
                .setNegtive("关闭")
                .setCanCancel(false)
                .setOnClickBottomListener(new MyDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick(MyDialog dialog) {
                        dialog.dismiss();
                        mWebView.reload();
                        loadFailDialog = null;
                    }

                    @Override
                    public void onNegtiveClick(MyDialog dialog) {
                        dialog.dismiss();
                        loadFailDialog = null;
                        finish();
                    }
                });
        loadFailDialog.show();
    }

    public void evaluateJavascript(String js) {
        // Any return value from the script is only logged.
        mWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String retJs) {
                Logger.dTag(TAG, "js return:" + retJs);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped until initView has created the keyboard helper.
        if (fullscreenUtil != null) {
            fullscreenUtil.reRender();
            mWebView.requestLayout();//解决输入框呼出时的webview无法适应布局
        }
    }

    public void hideMask() {
        // The window background takes the page's background drawable before the WebView is shown
        // and the mask hidden.
        Drawable background = getResources().getDrawable(R.drawable.bg_webview);
        //窗口背景换成网页背景
        getWindow().setBackgroundDrawable(background);
        mWebView.setVisibility(View.VISIBLE);
        mask.setVisibility(View.GONE);
    }

}
