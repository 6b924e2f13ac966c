/*
 * Connects a WebView page to native Android features: each @JavascriptInterface method can be
 * called from page script and maps onto shared preferences, the IM SDK's conversation, message,
 * friendship and blacklist managers, social sharing, StatService analytics, saving images to the
 * gallery, WeChat pay and login, and QR scanning. Results that arrive asynchronously go back to
 * the page by evaluating script. That script is either a function name the caller passed in, run
 * through callBack, or the fixed nativeInterface.getConversationsCallback. Flows that leave for
 * another activity keep state in fields: the scan permission requester, the share mode and the
 * last share values. They complete only when the host feeds its activity and permission results
 * into checkResult and checkPermissionsResult. In clone mode some calls are skipped, some are
 * handled by closing the instance, and some are redirected to the main instance through
 * MainActivity.root.
 */
package com.syradex.rankrank;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.syradex.rankrank.permission.PermissionGrantListener;
import com.syradex.rankrank.permission.PermissionsRequester;
import com.syradex.rankrank.tim.Constants;
import com.syradex.rankrank.tim.ConversationsResult;
import com.syradex.rankrank.tim.TimConversation;
import com.syradex.rankrank.tim.TimLoginCallBack;
import com.syradex.rankrank.tim.TimUtil;
import com.syradex.rankrank.tim.customMsg.share.CustomMsgShare;
import com.syradex.rankrank.utils.CleanUtils;
import com.syradex.rankrank.utils.JsonUtil;
import com.syradex.rankrank.utils.Logger;
import com.syradex.rankrank.utils.SharedPreferencesUtil;
import com.syradex.rankrank.utils.ToastUtils;
import com.syradex.rankrank.versionupdate.XUpdateInit;
import com.syradex.rankrank.view.MyDialog;
import com.syradex.rankrank.wxapi.WXAPI;
import com.syradex.rankrank.wxapi.WXEntryActivity;
import com.syradex.rankrank.wxapi.WXPayEntryActivity;
import com.tencent.imsdk.common.IMCallback;
import com.tencent.imsdk.message.DownloadParam;
import com.tencent.imsdk.message.DownloadProgressInfo;
import com.tencent.imsdk.message.MessageCenter;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.DraftInfo;
import com.tencent.qcloud.tim.uikit.modules.forward.ForwardSelectActivity;
import com.tencent.qcloud.tim.uikit.modules.forward.base.ConversationBean;
import com.tencent.qcloud.tim.uikit.modules.search.SearchMoreMsgListActivity;
import com.tencent.qcloud.tim.uikit.modules.search.model.SearchDataBean;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AndroidtoJs {

    private static final String TAG =  AndroidtoJs.class.getSimpleName();
    private MainActivity _activity  ;
    private WebView _webView ;
    /**
     * Request codes that tell results apart. REQUEST_CODE_SCAN and REQUEST_CODE_CHOOSE_CONV are
     * matched in checkResult. REQUEST_CODE_SCAN_PERMISSION is given to the PermissionsRequester
     * that checkPermissionsResult forwards to.
     */
    private static int REQUEST_CODE_SCAN = 3001;
    private static int REQUEST_CODE_CHOOSE_CONV = 3002;
    private static int REQUEST_CODE_SCAN_PERMISSION = 3003;
    /**
     * Set by openScan before the permission request, so the page's callback name outlives the
     * permission dialog and the scanner activity.
     */
    private  String _scanCallbackFnName = "" ;
    /**
     * Created by each openScan call and cleared after checkPermissionsResult forwards one result.
     * A null value means no camera request from this bridge is pending.
     */
    PermissionsRequester openScanPermissionRequester = null ;
    //分享到聊天的模式值
    private  int chooseConvMode = 0 ;
    //最近一次分享或转发传递的值
    private String lastShareTitle = "";
    /**
     * Together with lastShareTitle, these hold the values of the latest share() call while
     * ForwardSelectActivity is open. checkResult reads them only when the chosen conversations
     * return, so a second share() before that result replaces what gets sent. shareImage updates
     * only lastShareImageUrl and sets chooseConvMode to 1, where share sets it to 0.
     */
    private String lastShareDesc = "";
    private String lastShareSource = "";
    private String lastShareUrl = "";
    private String lastShareImageUrl = "";
    /**
     * Both references are used by almost every bridge method without null checks, so the bridge
     * must be built with a live activity and the WebView it is attached to.
     */
    public AndroidtoJs(MainActivity activity,WebView webView){
        this._activity = activity ;
        this._webView = webView ;
    }

    /*
     *功能：获取应用中KV值
     *输入：key值
     *前端调用：var value = getStorageItem("key");
     */
    @JavascriptInterface
    public String getStorageItem(String key) {
        // Missing keys read as the empty string, so the page cannot tell an absent key from one
        // stored as empty.
        return SharedPreferencesUtil.getString(key, "");
    }
    /*
     *功能：设置应用中KV值
     *输入：key值 value值
     *前端调用：setStorageItem("key","value");
     */
    @JavascriptInterface
    public void setStorageItem(String key,String value) {
         // Values are stored as strings only; the page must serialize anything structured before
         // calling.
         SharedPreferencesUtil.put(key, value);
    }

    /*
     *功能：移除应用中KV值
     *输入：key值
     *前端调用：removeStorageItem("key");
     */
    @JavascriptInterface
    public void removeStorageItem(String key) {
        SharedPreferencesUtil.remove(key);
    }

    /*
     *功能：是否为分身模式
     *输入：无
     *返回：true、false
     *前端调用：var isCloneMode = isAppCloneMode();
     */
    @JavascriptInterface
    public boolean isAppCloneMode() {
        // Reads the hosting activity's flag directly, so the answer is fixed per activity
        // instance.
        return _activity.isCloneMode;
    }

    /*
     *功能：获取手机设备信息
     *输入：无
     *返回：设备信息指定json
     *前端调用：var deviceInfoJson = getDeviceInfo();
     */
    @JavascriptInterface
    public String getDeviceInfo() {
          // DeviceInfo.device is serialized afresh on every call and returned synchronously as a
          // JSON string.
          return JsonUtil.toJson(DeviceInfo.device);
    }
    /*
     *功能：返回前一个页面
     *输入：无
     *返回：无
     *前端调用：goPrePage();
     */
    @JavascriptInterface
    public void goPrePage() {
        // Bridge methods are invoked on a WebView background thread, and WebView navigation must
        // run on the UI thread, so the work is posted there. With no history left, the activity
        // itself is closed.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_webView.canGoBack())
                    _webView.goBack() ;
                else
                    _activity.finish();
            }
        });
    }

    /*
     *功能：显示主应用画面
     *输入：无
     *返回：无
     *前端调用：showMainScreen();
     */
    @JavascriptInterface
    public void showMainScreen() {
        _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  // hideMask touches views, so it is posted to the UI thread like the navigation
                  // above.
                  _activity.hideMask();
                }
            });
    }

    /*
     *功能：系统扫描
     *输入：scanCallbackFnName: js回调函数名
     *返回：无
     *前端调用：openScan(scanCallbackFnName);
     */
    @JavascriptInterface
    public void openScan(String scanCallbackFnName){
        _scanCallbackFnName = scanCallbackFnName ;
        // The requester is kept in a field because the permission answer arrives later, through
        // checkPermissionsResult with REQUEST_CODE_SCAN_PERMISSION. Only then does onGranted start
        // the scanner, whose result comes back to checkResult under REQUEST_CODE_SCAN. A denial
        // shows a toast and nothing else.
        openScanPermissionRequester = new PermissionsRequester(new String[]{Manifest.permission.CAMERA},_activity,new PermissionGrantListener() {
            @Override
            public void onGranted() {
                // 跳转到扫描界面，扫描条码
                Intent intent = new Intent(_activity, CaptureActivity.class);
                _activity.startActivityForResult(intent, REQUEST_CODE_SCAN);
            }
            @Override
            public void onDeny() {
                ToastUtils.showToast("未获取到打开相机的权限");
            }
        },REQUEST_CODE_SCAN_PERMISSION);
        openScanPermissionRequester.request();
    }



    /*
     *功能：关闭当前应用程序
     *输入：无
     *返回：无
     *前端调用：closeApp();
     */
    @JavascriptInterface
    public void closeApp(){
       // Finishing the activity ends only this instance; a clone closing leaves the main instance
       // running.
       _activity.finish();
    }

    /*
     *功能：替换当前页面为指定路由
     *输入：指定目标
     *返回：无
     *前端调用：closePageGoto("/todo");
     */
    @JavascriptInterface
    public void closePageGoto(String path){
      // A clone leaves by finishing itself. The main instance stays open and asks
      // MainActivity.startClone to show path instead of replacing its own page.
      if(_activity.isCloneMode) {
           _activity.finish();
      }
      else{
          MainActivity.startClone(path);
      }
    }

    /*
     *功能：登录IM
     *特殊说明：分身模式下不执行
     *输入：userId、userSig
     *返回：无
     *前端调用：login(userId,userSig);
     */
    @JavascriptInterface
    public void login(String userId,String userSig){
        // Clone instances return here without logging in, so only the main instance starts an IM
        // session through this call.
        if(_activity.isCloneMode) {
            return ;
        }
        // Push token preparation starts only after a successful login; a failed login finishes the
        // activity, closing the page.
        TimUtil.login(_activity, userId, userSig, new TimLoginCallBack() {
            @Override
            public void onSuccess() {
                _activity.prepareThirdPushToken();
            }
            @Override
            public void onFail() {
                _activity.finish();
            }
        });
    }

    /*
     *功能：注销IM
     *输入：无
     *返回：无
     *前端调用：logout()
     */
    @JavascriptInterface
    public void logout(){
        // Logout is sent only in the logged-in state; any other state reported by TimUtil, such as
        // still logging in, is left alone.
        if(TimUtil.getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED) {
            TimUtil.logout(_activity);
        }
    }

    /*
     *功能：查询IM登录状态
     *输入：userId
     *返回：true:已登录、false为已过期或者未登录
     *前端调用：imIsLogin('1234');
     */
    @JavascriptInterface
    public Boolean imIsLogin(String userId){
        // The check is delegated to TimUtil with the given userId; the page receives a boxed
        // Boolean.
        return TimUtil.islogin(userId);
    }

    /*
     *功能：获取IM会话列表
     *输入：nextSeq(long)
     *返回：结果通过 window.nativeInterface.getConversationsCallback 回调获取
     *前端调用：getConversations('0');
     *回调:window.nativeInterface.getConversationsCallback 其中的data参数
     */
    @JavascriptInterface
    public void getConversations(long nextSeq){
        // Fetches one page of at most 100 conversations starting at nextSeq. The page passes the
        // returned nextSeq back in to get the next page, until finished is true. The result always
        // goes to the fixed nativeInterface.getConversationsCallback, not to a caller-named
        // function.
        V2TIMManager.getConversationManager().getConversationList(nextSeq, 100,new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult conversationResult) {
                ConversationsResult result = new ConversationsResult() ;
                result.setError(false);
                result.setFinished(conversationResult.isFinished());
                // nextSeq is sent as a string, which keeps all 64 bits of the long intact when the
                // page parses it, since JavaScript numbers are doubles.
                result.setNextSeq(conversationResult.getNextSeq()+"");
                ArrayList<TimConversation> convs = new ArrayList<TimConversation>();
                for(V2TIMConversation conv : conversationResult.getConversationList()){
                    convs.add(TimConversation.fromV2TIMConversation(conv));
                }
                result.setConversations(convs);
                // The JSON is pasted into the script as an object literal argument, so the page
                // callback receives a parsed object, not a string.
                String json = JsonUtil.toJson(result);
                Logger.i("拉取会话列表："+json);
                _webView.evaluateJavascript("javascript:"+"nativeInterface.getConversationsCallback("+json+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
            @Override
            public void onError(int code, String desc) {
                ConversationsResult result = new ConversationsResult() ;
                result.setError(true);
                result.setFinished(false);
                // On failure the request's own nextSeq is echoed with error true and finished
                // false, so the page can request the same page again.
                result.setNextSeq(nextSeq+"");
                String json = JsonUtil.toJson(result);
                Logger.i("拉取会话列表失败："+json);
                _webView.evaluateJavascript("javascript:"+"nativeInterface.getConversationsCallback("+json+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }

    /*
     *功能：获取未读消息总数
     *输入： callBackFnName js回调函数名称
     *返回：无，结果通过callBackFnName回调
     *前端调用：getUnReadMsgCount(callBackFnName);
     */
    @JavascriptInterface
    public void getUnReadMsgCount(final  String callBackFnName){
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(new V2TIMValueCallback<Long> (){
            @Override
            public void onSuccess (Long unreadCount) {
                // intValue keeps only the low 32 bits of the Long; any count up to
                // Integer.MAX_VALUE passes through unchanged.
                int msgCount =unreadCount.intValue() ;
                callBack(callBackFnName,String.valueOf(msgCount));
                Logger.dTag(TAG,"拉取到未读消息数量："+msgCount);
            }
            @Override
            public void onError ( int code, String desc){
               // If the SDK query fails, the UI kit's locally kept unread total is reported
               // instead. Both paths call the callback with a number, so the page always gets an
               // answer.
               int msgCount = ConversationManagerKit.getInstance().getUnreadTotal();
                callBack(callBackFnName,String.valueOf(msgCount));
                Logger.dTag(TAG,"拉取到未读消息数量："+msgCount);
            }
        });
    }

    /*
     *功能：打开聊天对话
     *输入：conversationId不包含群聊还是单聊的前缀符号，groupType 是否公开群的类型定义：Public、Meeting、Private、ChatRoom
     *返回：无
     *前端调用：openChat(conversationId,"Jonh Smith",true);
     */
    @JavascriptInterface
    public void openChat(String conversationId,String name,boolean isGroup,
            String groupType , String draftText , long draftTime){
        ChatInfo chatInfo = new ChatInfo();
        // The chat type follows isGroup. groupType is kept only for group chats; single chats get
        // an empty type, whatever the page passed.
        chatInfo.setType( isGroup ?  V2TIMConversation.V2TIM_GROUP : V2TIMConversation.V2TIM_C2C);
        chatInfo.setGroupType( isGroup ?  groupType : "");
        chatInfo.setId(conversationId);
        chatInfo.setChatName(name);
        // A draft is attached only when the text is non-empty and the time is non-zero. For
        // example, draftText "hi" with draftTime 0 opens the chat with no draft, and sendImMessage
        // always opens chats this way.
        if(!TextUtils.isEmpty(draftText) && draftTime !=0 ){
            DraftInfo draftInfo = new DraftInfo() ;
            draftInfo.setDraftText(draftText);
            draftInfo.setDraftTime(draftTime);
            chatInfo.setDraft(draftInfo);
        }
        // The chat is started from the application context. Android allows that only with
        // FLAG_ACTIVITY_NEW_TASK, which is why the flag is added before startActivity.
        Intent intent = new Intent(RankRankApplication.Instance, ConversationActivity.class);
        intent.putExtra(Constants.CHAT_INFO, chatInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RankRankApplication.Instance.startActivity(intent);
    }

    /*
     *功能：查询IM历史消息
     *输入：groupId 不包含群聊还是单聊的前缀符号，groupType 是否公开群_Public、不公开群_Work、临时群_Meeting,
     *返回：无
     *前端调用：openHistoryMsg("622c64c6ac4ef723d286c022","项目昆明项目组",true,"Work");
     */
    @JavascriptInterface
    public void openHistoryMsg(String groupId,String groupName,boolean isGroup,
                        String groupType){
        // The conversation is described to the search screen through a SearchDataBean. groupName
        // fills both the name and the remark, the title is fixed, and the keyword extra is empty.
        SearchDataBean searchDataBean = new SearchDataBean() ;
        searchDataBean.setGroup(isGroup);
        searchDataBean.setGroupID(groupId);
        searchDataBean.setGroupType( isGroup ?  groupType : "");
        searchDataBean.setGroupName(groupName);
        searchDataBean.setRemark(groupName);
        searchDataBean.setTitle("查询聊天记录");
        Intent intent = new Intent(RankRankApplication.Instance, SearchMoreMsgListActivity.class);
        intent.putExtra("search_data_bean", searchDataBean);
        intent.putExtra("search_key_words", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RankRankApplication.Instance.startActivity(intent);
    }

    /*
     *功能：清空IM历史消息
     *输入：groupId 不包含群聊还是单聊的前缀符号，isGroup是否为群聊 true:群聊，false为单聊
     *返回：无
     *前端调用：clearHistoryMsg("622c64c6ac4ef723d286c022",true);
     */
    @JavascriptInterface
    public void clearHistoryMsg(String id,boolean isGroup){
        // Clearing is fire-and-forget: both callbacks are empty, so the page gets no result and a
        // failure is not reported or logged.
        if(isGroup) {
            V2TIMManager.getMessageManager().clearGroupHistoryMessage(id, new V2TIMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }
        else {
            V2TIMManager.getMessageManager().clearC2CHistoryMessage(id, new V2TIMCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(int code, String desc) {

                }
            });
        }
    }

    /*
     *功能：打开隐私政策
     *输入：无
     *返回：无
     *前端调用：openPrivacyPolicy()
     */
    @JavascriptInterface
    public void openPrivacyPolicy(){
        // Both document pages open in WebActivity with URLs taken from Consts and a fixed title.
        WebActivity.startWeb(Consts.getPrivacypolicyUrl(),"隐私政策" );
    }
    /*
     *功能：打开用户服务协议
     *输入：无
     *返回：无
     *前端调用：openServiceAgreement()
     */
    @JavascriptInterface
    public void openServiceAgreement(){
        WebActivity.startWeb(Consts.getServiceagreementUrl(),"用户使用许可及服务协议" );
    }
    /*
     *功能：修改好友备注昵称，分身模式下交给主界面处理
     *输入: userId , remark
     *返回：无
     *前端调用：updateFriendRemarkName(userId , remark)
     */
    @JavascriptInterface
    public void updateFriendRemarkName(String userId , String remark){
        // A clone forwards the call to the bridge held by MainActivity.root and returns, so the
        // SDK request is made from that instance.
        if(_activity.isCloneMode) {
            MainActivity.root.androidtoJs.updateFriendRemarkName(userId, remark);
            return;
        }
        //这是关系&属性管理器，处理好友关系和好友属性。
        V2TIMFriendInfo info = new V2TIMFriendInfo();
        // Only the user id and the remark are set, so only the friend remark is sent in this
        // update.
        info.setUserID(userId);
        info.setFriendRemark(remark);
        V2TIMManager.getFriendshipManager().setFriendInfo(info, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.dTag(TAG,"设置好友昵称成功");
            }

            @Override
            public void onError(int code, String desc) {
                Logger.eTag(TAG,"设置好友昵称失败");
            }
        });
    }
    /*
     *功能：在WebView中打开外链
     *输入: url
     *返回：无
     *前端调用：openOuterLink("http://www.baidu.com")
     */
    @JavascriptInterface
    public void openOuterLink(String url ){
        // The link opens in the in-app WebActivity with an empty title, not in an external
        // browser.
        WebActivity.startWeb(url,"" );
    }

    /*
     *功能：下载应用新版本
     *输入: downUrl
     *返回：无
     *前端调用：downApp(downUrl)
     */
    @JavascriptInterface
    public void downApp(String downUrl){
        // Only the download is started here; what happens after it is left to XUpdateInit.
        XUpdateInit.downOnly(_activity,downUrl);
    }

    /*
     *功能：弹出信息
     *输入: reason
     *返回：无
     *前端调用：alertInitFail(reason)
     */
    @JavascriptInterface
    public void alertInitFail(String reason){
        MyDialog dialog = new MyDialog(_activity) ;
        // reason is appended in square brackets only when it is non-empty. The dialog cannot be
        // cancelled, so the user must pick reload or close.
        dialog.setMessage("应用初始化失败"+(TextUtils.isEmpty(reason)? "" : (" ["+reason+"]"))).setSingle(false).setPositive("刷新").setNegtive("关闭").setCanCancel(false).setOnClickBottomListener(new MyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick(MyDialog dialog) {
                _activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // WebView reload is posted to the UI thread, matching the other WebView
                        // calls in this bridge.
                        _webView.reload();
                    }
                });
                dialog.dismiss();
            }
            @Override
            public void onNegtiveClick(MyDialog dialog) {
                dialog.dismiss();
                // Closing goes through closeApp, which finishes the activity after the dialog is
                // dismissed.
                closeApp();
            }
        }).show();
    }

    /*
     *功能：设置会话置顶
     *输入: conversationId type  isTop 其中type为"Meeting"时不处理，其余情况置顶或取消置顶
     *返回：无
     *前端调用：setTopConversation(conversationId , type , isTop)
     */
    @JavascriptInterface
    public void setTopConversation(String conversationId ,String type, boolean isTop ){
        // Any type except Meeting pins or unpins, including an empty type. Meeting conversations
        // are left unchanged, and the page is not told.
        if(TextUtils.isEmpty(type)){
            this.pinConversation(conversationId, isTop);
        }
        else if(V2TIMGroupInfo.GROUP_TYPE_MEETING.equals(type)){

        }
        else{
            this.pinConversation(conversationId, isTop);
        }
    }
    /**
     * Shared by both pinning branches above. The outcome only goes to the log; the page gets no
     * result.
     */
    private void pinConversation(String conversationID , final boolean isTop ){
        V2TIMManager.getConversationManager().pinConversation(conversationID, isTop, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.dTag("JSBRIAGE:","设置置顶成功：conversationID="+ conversationID +",isTop="+ isTop);
            }
            @Override
            public void onError(int code, String desc) {
                Logger.dTag("JSBRIAGE:","设置置顶失败：conversationID="+ conversationID +",isTop="+ isTop);
            }
        });
    }
    /*
     *功能：删除会话
     *输入: conversationID
     *返回：无
     *前端调用：deleteConversation(conversationID)
     */
    @JavascriptInterface
    public void deleteConversation(String conversationID){
        // Deletes the conversation through the SDK; success or failure is only logged, keyed by
        // conversationID.
        V2TIMManager.getConversationManager().deleteConversation(conversationID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.dTag("JSBRIAGE:","删除会话成功：conversationID="+ conversationID );
            }
            @Override
            public void onError(int code, String desc) {
                Logger.dTag("JSBRIAGE:","删除会话失败：conversationID="+ conversationID );
            }
        });
    }

    /*
     *功能：通知删除会话
     *输入: conversationID
     *返回：无
     *前端调用：notifyDeleteConversation(conversationId)
     */
    @JavascriptInterface
    public void notifyDeleteConversation(String conversationId){
          // Passes the id to the main instance through MainActivity.root, whichever instance the
          // page is running in.
          MainActivity.root.notifyDeleteConversation(conversationId);
    }


    /*
     *功能：设置1对1消息已读
     *输入: userCode
     *返回：无
     *前端调用：markC2CMessageAsRead(userCode)
     */
    @JavascriptInterface
    public void markC2CMessageAsRead(String userCode){
        // Marks one user's single chat as read; like the group variant below, the result only
        // reaches the log.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userCode, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.dTag("JSBRIAGE:","设置C2C消息已读成功：userCode="+ userCode );
            }
            @Override
            public void onError(int code, String desc) {
                Logger.dTag("JSBRIAGE:","设置C2C消息已读失败：userCode="+ userCode );
            }
        });
    }

    /*
     *功能：设置群组消息已读
     *输入: groupId
     *返回：无
     *前端调用：markGroupMessageAsRead(groupId)
     */
    @JavascriptInterface
    public void markGroupMessageAsRead(String groupId){
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupId, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.dTag("JSBRIAGE:","设置群消息已读成功：groupId="+ groupId );
            }
            @Override
            public void onError(int code, String desc) {
                Logger.dTag("JSBRIAGE:","设置群消息已读失败：groupId="+ groupId );
            }
        });
    }

    /*
     *功能：设置群免打扰
     *输入: groupId
     *返回：无
     *前端调用：muteGroupMessage(groupId)
     */
    @JavascriptInterface
    public void muteGroupMessage(String groupId){
        // V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE keeps delivering group messages but without
        // notification. removeMuteGroupMessage switches the same group back to
        // V2TIM_RECEIVE_MESSAGE.
        V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(groupId, V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE , new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.dTag("JSBRIAGE:","设置群免打扰成功：groupId="+ groupId );
            }
            @Override
            public void onError(int code, String desc) {
                Logger.dTag("JSBRIAGE:","设置群免打扰失败：groupId="+ groupId );
            }
        });
    }

    /*
     *功能：移除群消息免打扰
     *输入: groupId
     *返回：无
     *前端调用：removeMuteGroupMessage(groupId)
     */
    @JavascriptInterface
    public void removeMuteGroupMessage(String groupId){
        V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(groupId, V2TIMMessage.V2TIM_RECEIVE_MESSAGE , new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.dTag("JSBRIAGE:","移除群消息免打扰成功：groupId="+ groupId );
            }
            @Override
            public void onError(int code, String desc) {
                Logger.dTag("JSBRIAGE:","移除群消息免打扰失败：groupId="+ groupId );
            }
        });
    }

    /*
     *功能：设置单聊消息免打扰
     *输入: userId
     *返回：无
     *前端调用：muteC2CMessage(userId)
     */
    @JavascriptInterface
    public void muteC2CMessage(String userId){
        // The SDK takes a list of users, so the single id is wrapped in a one-element list. The
        // same pattern is used by removeMuteC2CMessage and the blacklist calls.
        List<String> userIds = new ArrayList<String>() ;
        userIds.add(userId);
        V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(userIds ,V2TIMMessage.V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.dTag("JSBRIAGE:","设置单聊消息免打扰成功：groupId="+ userId );
            }
            @Override
            public void onError(int code, String desc) {
                Logger.dTag("JSBRIAGE:","设置单聊消息免打扰失败：groupId="+ userId );
            }
        });
    }

    /*
     *功能：移除单聊消息免打扰
     *输入: userId
     *返回：无
     *前端调用：removeMuteC2CMessage(userId)
     */
    @JavascriptInterface
    public void removeMuteC2CMessage(String userId){
        List<String> userIds = new ArrayList<String>() ;
        userIds.add(userId);
        V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(userIds ,V2TIMMessage.V2TIM_RECEIVE_MESSAGE, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                Logger.dTag("JSBRIAGE:","移除单聊消息免打扰成功：groupId="+ userId );
            }
            @Override
            public void onError(int code, String desc) {
                Logger.eTag("JSBRIAGE:","移除单聊消息免打扰失败：groupId="+ userId );
            }
        });
    }

    /*
     *功能：检查是否在黑名单
     *输入: userId, callBackFnName JS回调函数名称
     *返回：true在false不在
     *前端调用：isInBlackList(userId,callBackFnName)
     */
    @JavascriptInterface
    public void isInBlackList(final String userId, final String callBackFnName){
        // The whole blacklist is fetched and scanned in order for userId. A null or empty list, no
        // match and an SDK error all report false. The page therefore cannot tell a failed query
        // from a user who is not blacklisted.
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<java.util.List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                if(v2TIMFriendInfos == null || v2TIMFriendInfos.size() ==0){
                    callBack(callBackFnName,"false");
                    return;
                }
                for(V2TIMFriendInfo info : v2TIMFriendInfos){
                    if(info.getUserID().equals(userId)){
                        // The first match answers true and returns, so the callback runs exactly
                        // once per query.
                        callBack(callBackFnName,"true");
                        return;
                    }
                }
                callBack(callBackFnName,"false");
            }

            @Override
            public void onError(int code, String desc) {
                callBack(callBackFnName,"false");
                Logger.eTag("JSBRIAGE:","检查是否在黑名单失败：code="+ code +",desc=" +desc );
            }
        } );
    }

    /*
     *功能：加入黑名单
     *输入: userId
     *返回：无
     *前端调用：addToBlackList(userId)
     */
    @JavascriptInterface
    public void addToBlackList(String userId){
        // Per-user operation results in the success callback are not inspected; any successful
        // call is logged as success.
        List<String> userIds = new ArrayList<String>() ;
        userIds.add(userId);
        V2TIMManager.getFriendshipManager().addToBlackList(userIds, new V2TIMValueCallback<java.util.List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                Logger.iTag("JSBRIAGE:","加入黑名单成功");
            }
            @Override
            public void onError(int code, String desc) {
                Logger.eTag("JSBRIAGE:","加入黑名单失败：code="+ code +",desc=" +desc );
            }
        } );
    }

    /*
     *功能：从黑名单中移除
     *输入: userId
     *返回：无
     *前端调用：deleteFromBlackList(userId)
     */
    @JavascriptInterface
    public void deleteFromBlackList(String userId){
        List<String> userIds = new ArrayList<String>() ;
        userIds.add(userId);
        V2TIMManager.getFriendshipManager().deleteFromBlackList(userIds, new V2TIMValueCallback<java.util.List<V2TIMFriendOperationResult>>() {
            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                Logger.iTag("JSBRIAGE:","移除黑名单成功");
            }
            @Override
            public void onError(int code, String desc) {
                Logger.eTag("JSBRIAGE:","移除黑名单失败：code="+ code +",desc=" +desc );
            }
        } );
    }

    /*
     *功能：百度统计页面打点
     *输入: pageName
     *返回：无
     *前端调用：pageStart(pageName)
     */
    @JavascriptInterface
    public void pageStart( String pageName){
        // The page name is handed to StatService together with the activity as context; pageEnd
        // below takes the same pageName.
        StatService.onPageStart(_activity, pageName);
    }

    /*
     *功能：百度统计页面打点
     *输入: pageName
     *返回：无
     *前端调用：pageEnd(pageName)
     */
    @JavascriptInterface
    public void pageEnd( String pageName){
        StatService.onPageEnd(_activity, pageName);
    }

    /*
     *功能：百度统计页面事件打点
     *输入: eventId ，label
     *返回：无
     *前端调用：pageEvent(eventId ，label)
     */
    @JavascriptInterface
    public void pageEvent( String eventId,String label){
        // eventId and label go to StatService unchanged.
        StatService.onEvent( _activity, eventId,label);
    }

    /*
     *功能：获取缓存文件大小
     *输入： 无
     *回调:返回当前缓存大小
     *前端调用：getTotalCacheFileSize()
     */
    @JavascriptInterface
    public String getTotalCacheFileSize(){
        // Returns whatever text CleanUtils produces for the total cache size, synchronously.
        return  CleanUtils.getTotalCacheSize();
    }

    /*
     *功能：清除缓存文件
     *输入： 无
     *回调:无
     *前端调用：cleanCacheFiles()
     */
    @JavascriptInterface
    public void cleanCacheFiles(){
        // Internal cache is cleaned first, then external; the page is not told when either
        // finishes.
        CleanUtils.cleanInternalCache();
        CleanUtils.cleanExternalCache();
    }

    /*
     *功能：本地显示Toast消息
     *输入： message
     *回调:无
     *前端调用：toast(message)
     */
    @JavascriptInterface
    public void toast(String message){
        ToastUtils.showToast(message);
    }

    /*
     *功能：分享
     *输入： title ,content,source,url,imgUrl,platform(分享到哪里)
     *回调:无
     *前端调用：share( title ,content,source,url,imgUrl,platform);
     */
    @JavascriptInterface
    public  void share(String title ,String content,String source,String url,String imgUrl,String platform ){
        // Relative links are made absolute for the four external platforms. For example, platform
        // weixin with url "/a/1" shares Consts.WEB_URL_ROOT followed by "/a/1". The
        // startsWith("http") test also passes "https" links unchanged, and xiuefriend keeps url as
        // given.
        if(!url.startsWith("http") && (platform.equals("weixin")|| platform.equals("wxpyq")
                || platform.equals("qqhy") || platform.equals("qqspace"))) {
            //这四个平台需要加上站点地址
            url = Consts.WEB_URL_ROOT+ url ;
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        // The card thumbnail is always the bundled share_logo. imgUrl is used only by the
        // xiuefriend path, as the card image stored for checkResult.
        web.setThumb(new UMImage(_activity, R.mipmap.share_logo));  //缩略图
        web.setDescription(content);//描述
        // A platform value that matches none of the branches falls through every test, so nothing
        // is shared and no error is returned.
        if(platform.equals("weixin")){
            new ShareAction(_activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).share();
        }
        else if(platform.equals("wxpyq")){
            new ShareAction(_activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).share();
        }
        else if(platform.equals("qqhy")){
            new ShareAction(_activity).setPlatform(SHARE_MEDIA.QQ).withMedia(web).share();
        }
        else if(platform.equals("qqspace")){
            new ShareAction(_activity).setPlatform(SHARE_MEDIA.QZONE).withMedia(web).share();
        }
        else if(platform.equals("xiuefriend")){
            // The in-app path cannot send at once. The values are saved, mode 0 (card message) is
            // chosen, and ForwardSelectActivity is opened. Its result is handled in checkResult
            // under REQUEST_CODE_CHOOSE_CONV.
            lastShareTitle = title;
            lastShareDesc = content;
            lastShareUrl = url;
            lastShareSource = source;
            lastShareImageUrl = imgUrl;
            chooseConvMode = 0 ;
            Intent intent = new Intent(RankRankApplication.Instance, ForwardSelectActivity.class);
            intent.putExtra("forward_mode", 2 );
            _activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONV);
        }
    }

    /*
     *功能：分享
     *输入： url
     *回调:无
     *前端调用：shareImage(url);
     */
    @JavascriptInterface
    public  void shareImage(String url ){
        // Mode 1 makes checkResult download this url and forward it as an image message. The other
        // lastShare fields keep whatever an earlier share() left in them.
        lastShareImageUrl = url ;
        chooseConvMode = 1 ;
        Intent intent = new Intent(RankRankApplication.Instance, ForwardSelectActivity.class);
        intent.putExtra("forward_mode", 2 );
        _activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE_CONV);
    }

    /*
     *功能：保存Base64编码的图片到相册
     *输入： base64Data
     *回调:无
     *前端调用：saveBase64Image(base64Data);
     */
    @JavascriptInterface
    public void saveBase64Image( String base64Data){
        // Expects a data-URL style string: only the part after the first comma is decoded. For
        // example, "prefix,payload" decodes "payload". Input without a comma has no element 1, so
        // the split index throws.
        byte[] bytes = Base64.decode( base64Data.split(",")[1], Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,bytes.length);
        // Whatever the source format, the bitmap is re-encoded as JPEG by saveImageToGallery.
        saveImageToGallery(bitmap);
    }

    /*
     *功能：保存URL图片到相册
     *输入： url
     *回调:无
     *前端调用：saveImageFromUrl(url);
     */
    @JavascriptInterface
    public void saveImageFromUrl(String url){
        //保存路径
        String suffix = ".jpg" ;
        // Any url containing ".png" anywhere, for example inside a query string, is treated as
        // PNG; the endsWith test is already covered by contains. Everything else gets ".jpg".
        if(url.toLowerCase(Locale.ROOT).endsWith(".png") || url.toLowerCase(Locale.ROOT).contains(".png")){
            suffix = ".png" ;
        }
        // A random UUID name keeps repeated saves from colliding.
        String fileName = UUID.randomUUID().toString() + suffix;
        // The suffix is added to fileName and again to the path returned by generateImagePath.
        // That full path is where the download writes, and what insertImage and the scan broadcast
        // read.
        String path = ImageUtil.generateImagePath(fileName, 2) + suffix ;
        DownloadParam param = new DownloadParam();
        param.setDownloadFlag(DownloadParam.DOWNLOAD_FLAG_REQUEST_DIRECT_DOWNLOAD);
        param.setDownloadUrl(url);
        param.setFileSavePath(path) ;
        ToastUtil.toastLongMessage("正在保存...");
        // Progress updates are ignored; only downloadCallback's completion or failure produces
        // feedback.
        V2TIMValueCallback<DownloadProgressInfo> callback = new V2TIMValueCallback<DownloadProgressInfo>() {
            @Override
            public void onSuccess(DownloadProgressInfo progressInfo) {
            }
            @Override
            public void onError(int i, String s) {
            }
        };
        // On completion the downloaded file is inserted into MediaStore and a media-scan broadcast
        // is sent for it. The success toast is posted to the UI thread, while the failure toast is
        // shown directly from the callback.
        V2TIMCallback downloadCallback = new V2TIMCallback() {
            @Override
            public void onSuccess() {
                try {
                    MediaStore.Images.Media.insertImage(RankRankApplication.Instance.getContentResolver(), path, fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // 最后通知图库更新
                RankRankApplication.Instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                _activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastShortMessage("图片已保存到相册");
                        Logger.iTag(TAG, "save file:" + path);
                    }
                });
            }
            @Override
            public void onError(int i, String s) {
                ToastUtil.toastShortMessage("图片保存失败");
            }
        };
        // The anonymous IMCallback subclasses only call super. Progress goes to callback, and
        // completion or failure goes to downloadCallback.
        MessageCenter.getInstance().downloadMessageElement(param, new IMCallback<DownloadProgressInfo>(callback){
            @Override
            public void success(DownloadProgressInfo info){
                super.success(info);
            }
        }, new IMCallback<Object>(downloadCallback){
            @Override
            public void success(Object o){
                super.success(o);
            }
            @Override
            public void fail(int code, String desc){
                super.fail(code, desc);
            }
        });
    }

    /**
     * Writes the bitmap as a JPEG into the public DCIM directory, registers it with MediaStore and
     * requests a media scan. On success it shows the saved path.
     */
    public void saveImageToGallery(Bitmap bitmap){
        // Without mounted external storage the method returns with no toast, so the page gets no
        // sign that nothing was saved.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //没有SD卡或者SD卡已卸载不执行
            return;
        }
        // 获取SD卡相册目录
        File galleryDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        // mkdir creates only the last directory level; its result is not checked, so a failure
        // shows up as the stream error below.
        if (!galleryDir.exists()) {
            // 创建目录
            galleryDir.mkdir();
        }
        // 保证唯一
        String imageName = System.currentTimeMillis() + ".jpg";
        // The name is the current time in milliseconds, so two saves within the same millisecond
        // target the same file.
        File file = new File(galleryDir, imageName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so a transparent
            // source loses its transparency here.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        }
        catch (FileNotFoundException e) {
            // A write failure logs the stack trace and returns before the gallery insert and the
            // toast.
            e.printStackTrace();
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            // insertImage stores its own entry in the gallery from this file, alongside the DCIM
            // file itself.
            MediaStore.Images.Media.insertImage(RankRankApplication.Instance.getContentResolver(), file.getAbsolutePath(), imageName, null);
        }catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        RankRankApplication.Instance.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        ToastUtils.showToast("图片已保存到相册："+file.getPath());
        Logger.iTag(TAG, "save file:" + file.getPath());
    }

    /*
     *功能：打开微信支付
     *输入： 支付参数，callBackFnName JS回调函数名
     *回调: 通过callBackFnName所指定的函数回调
     *前端调用：openWXPay(appId,partnerId,prepayId,packageValue,nonceStr,timeStamp,sign,callBackFnName);
     */
    @JavascriptInterface
    public void openWXPay( String appId,String partnerId,String prepayId,String packageValue,String nonceStr,String timeStamp,String sign,String callBackFnName){
        // The callback name is kept in a static field of WXPayEntryActivity, where the payment
        // result is handled. A second openWXPay before the first result arrives replaces it.
        WXPayEntryActivity.callBackFnName = callBackFnName ;
        PayReq req = new PayReq();
        req.appId			= appId;
        req.partnerId		= partnerId;
        req.prepayId		= prepayId;
        req.nonceStr		= nonceStr;
        req.timeStamp		= timeStamp;
        req.packageValue	= packageValue;
        req.sign			= sign;
        // All fields, including sign, are copied unchanged from the page and sent through the
        // shared WXAPI.api instance.
        WXAPI.api.sendReq(req);
    }

    /*
     *功能：绑定微信
     *输入： callBackFnName JS回调函数名
     *回调: 通过callBackFnName所指定的函数回调
     *前端调用：bindWX(callBackFnName);
     */
    @JavascriptInterface
    public void bindWX(String callBackFnName){
        // Binding is delegated to WXEntryActivity, which receives the callback name for reporting
        // back to the page.
        WXEntryActivity.loginWeixin(_activity,callBackFnName);
    }

    /**
     * Calls a named page function with arg pasted in as raw script. "true", "false" and numbers
     * arrive as JavaScript literals; for example, callBack("f","3") runs f(3), and text values
     * would need quotes from the caller. The call is posted to the UI thread because WebView
     * methods must run there, while SDK callbacks may arrive on other threads.
     */
    private void callBack(String fnName,final String arg){
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _webView.evaluateJavascript("javascript:"+fnName+"("+arg+")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        });
    }
    /**
     * Needs the host activity's results. Scan results and conversation-choice results are told
     * apart by request code; any other code, or a null data intent, is ignored.
     */
    public void checkResult(int requestCode,int resultCode,Intent data){
        if(REQUEST_CODE_SCAN == requestCode){
            if(data != null) {
                String content = data.getStringExtra("codedContent");
                content = content.replace("http://","").replace("https://","");
                String domain = Consts.WEB_URL_ROOT.replace("http://","").replace("https://","");
                if(content.startsWith(domain)){
                    String path = content.replace(domain,"") ;
                    Logger.iTag("JSCALL QR CODE PATH:",path);
                    MainActivity.startClone(path); //打开扫码结果
                }
                else{
                    ToastUtils.showToast("暂不支持此类型二维码");
                }
            }
        }
        else if(REQUEST_CODE_CHOOSE_CONV == requestCode){
            if(data != null) {
                final ArrayList<ConversationBean> conversationList = data.getParcelableArrayListExtra(ForwardSelectActivity.FORWARD_SELECT_CONVERSATION_KEY);
                // An empty or missing selection ends here, and nothing is sent.
                if (conversationList == null || conversationList.isEmpty()) {
                      return ;
                }
                for(int index = 0 ; index< conversationList.size() ; index ++ ) {
                     final ConversationBean conv = conversationList.get(index);
                     // Mode 0 sends a share card to each chosen conversation, built from the
                     // lastShare values. Mode 1 downloads lastShareImageUrl separately for each
                     // conversation and sends it as an image.
                     if(chooseConvMode == 0 ) {
                         final CustomMsgShare share = new CustomMsgShare();
                         // The card fields are serialized with Gson into the payload of a custom
                         // message, with businessID set to "share_msg".
                         share.setBusinessID("share_msg");
                         share.setContent(lastShareDesc);
                         share.setTitle(lastShareTitle);
                         share.setLink(lastShareUrl);
                         share.setImage(lastShareImageUrl);
                         share.setSource(lastShareSource);
                         final Gson gson = new Gson();
                         String json = gson.toJson(share);
                         final V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes());
                         // Offline push for the card shows the share title and description.
                         V2TIMOfflinePushInfo info = new V2TIMOfflinePushInfo();
                         info.setTitle(lastShareTitle);
                         info.setDesc(lastShareDesc);
                         sendImMessage(conv , message,info);
                     }
                      else if(chooseConvMode == 1){
                          // Each conversation gets its own random file path, so the
                          // per-conversation downloads do not overwrite one another.
                          final String path = ImageUtil.generateImagePath(UUID.randomUUID().toString(), 2) ;
                          DownloadParam param = new DownloadParam();
                          param.setDownloadFlag(DownloadParam.DOWNLOAD_FLAG_REQUEST_DIRECT_DOWNLOAD);
                          param.setDownloadUrl(lastShareImageUrl);
                          param.setFileSavePath(path) ;
                          ToastUtils.showToast("正在转发...", Toast.LENGTH_LONG);
                          V2TIMValueCallback<DownloadProgressInfo> callback = new V2TIMValueCallback<DownloadProgressInfo>() {
                              @Override
                              public void onSuccess(DownloadProgressInfo progressInfo) {
                              }
                              @Override
                              public void onError(int i, String s) {
                              }
                          };
                          V2TIMCallback downloadCallback = new V2TIMCallback() {
                              @Override
                              public void onSuccess() {
                                  // The image message is created only after its download
                                  // completes. A download failure has an empty handler, so that
                                  // conversation gets nothing and no toast appears.
                                  V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(path);
                                  sendImMessage(conv , message,null);
                              }
                              @Override
                              public void onError(int i, String s) {}
                          };
                          MessageCenter.getInstance().downloadMessageElement(param, new IMCallback<DownloadProgressInfo>(callback){
                              @Override
                              public void success(DownloadProgressInfo info){
                                  super.success(info);
                              }
                          }, new IMCallback<Object>(downloadCallback){
                              @Override
                              public void success(Object o){
                                  super.success(o);
                              }
                              @Override
                              public void fail(int code, String desc){
                                  super.fail(code, desc);
                              }
                          });
                      }
                }
            }
        }
    }

    /**
     * Sends one message to one chosen conversation. Group conversations pass the id as groupID,
     * single chats as receiver. The toasts read chooseConvMode when the callback runs, so a later
     * share or shareImage call can change which text appears.
     */
    private void sendImMessage(ConversationBean bean,V2TIMMessage message, V2TIMOfflinePushInfo info){
         final String conId = bean.getConversationID();
         final String convName = bean.getTitle();
         final boolean isGroup = bean.getIsGroup()==1;
         if(bean.getIsGroup() == 1 ){
             // The false argument means the message is not limited to online users, so the offline
             // push info, when given, can be delivered.
             V2TIMManager.getMessageManager().sendMessage(message, null, bean.getConversationID(), V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, info, new V2TIMSendCallback<V2TIMMessage>() {
                 @Override
                 public void onSuccess(V2TIMMessage sentMessage) {
                     Logger.dTag(TAG,"分享到群成功");
                     if(chooseConvMode == 0) {
                         ToastUtil.toastShortMessage("分享成功");
                     }
                     else if (chooseConvMode == 1){
                         ToastUtil.toastShortMessage("转发成功");
                     }
                     // After success the chat is opened with no draft. Groups are opened with the
                     // Public group type whatever their real type.
                     openChat(conId,convName,isGroup,V2TIMGroupInfo.GROUP_TYPE_PUBLIC,null,0);
                 }

                 @Override
                 public void onError(int code, String desc) {
                     Logger.eTag(TAG,"分享到群失败,code="+code+",desc="+desc);
                     if(chooseConvMode == 0) {
                         ToastUtil.toastShortMessage("分享失败");
                     }
                     else if (chooseConvMode == 1){
                         ToastUtil.toastShortMessage("转发失败");
                     }
                 }
                 @Override
                 public void onProgress(int i) {
                 }
             });
         }
         else{
             V2TIMManager.getMessageManager().sendMessage(message, bean.getConversationID(), null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, info, new V2TIMSendCallback<V2TIMMessage>() {
                 @Override
                 public void onSuccess(V2TIMMessage sentMessage) {
                     Logger.dTag(TAG,"分享成功");
                     if(chooseConvMode == 0) {
                         ToastUtil.toastShortMessage("分享成功");
                     }
                     else if (chooseConvMode == 1){
                         ToastUtil.toastShortMessage("转发成功");
                     }
                     // Single chats are opened with a null group type; openChat ignores groupType
                     // when isGroup is false.
                     openChat(conId,convName,isGroup,null,null,0);
                 }
                 @Override
                 public void onError(int code, String desc) {
                     Logger.eTag(TAG,"分享失败,code="+code+",desc="+desc);
                     if(chooseConvMode == 0) {
                         ToastUtil.toastShortMessage("分享失败");
                     }
                     else if (chooseConvMode == 1){
                         ToastUtil.toastShortMessage("转发失败");
                     }
                 }
                 @Override
                 public void onProgress(int i) {
                 }
             });
         }
    }


    /**
     * Forwards one permission result to the pending scan requester and then drops it. Later
     * results are ignored until openScan creates a new requester.
     */
    public void checkPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(openScanPermissionRequester != null){
            openScanPermissionRequester.checkResult(requestCode,permissions,grantResults);
            openScanPermissionRequester = null ;
        }
    }
    /*
     *功能：供web判断当前运行环境，固定返回true
     *输入：无
     *返回：true
     *前端调用：isStApp()
     */
    @JavascriptInterface
    public boolean isStApp(){
        return true;
    }

    /**
     * Plain holder of four string fields with getters and setters. As an inner class, each
     * instance keeps a reference to its enclosing AndroidtoJs.
     */
    class SearchFriendResult{
        private String userId ;
        private String nickName ;
        private String remarkNickName ;
        private String avatar ;
        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRemarkNickName() {
            return remarkNickName;
        }

        public void setRemarkNickName(String remarkNickName) {
            this.remarkNickName = remarkNickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
