/*
 * Models one snapshot of device and app attributes as 24 string fields, with a single shared
 * instance in device. The constructor fills only brand, model, OS, OS version, app version,
 * version name and channel from DeviceUitl and AppUtils, and every other field stays null until a
 * caller sets it. Equality, hashing and toString each walk the same 24 fields in declaration
 * order, so a new field has to be added to all three. getInstallApks turns a comma-separated
 * package list into a filtered, length-capped string.
 */
package com.syradex.rankrank;

import android.text.TextUtils;

import com.syradex.rankrank.utils.AppUtils;
import com.syradex.rankrank.utils.DeviceUitl;

@lombok.Data
public class DeviceInfo {
    /**
     * Built eagerly when the class is first initialized, so the constructor's calls into
     * DeviceUitl and AppUtils run at that moment and must already work; every reader shares and
     * can mutate this one object.
     */
    public static DeviceInfo device=new DeviceInfo();

    //设备相关
    private String deviceType;//设备类型
    private String imei;//imei
    private String androidId;//androidid
    private String oaid;//oaid
    private String brand;//品牌
    private String model;// 型号
    private String os;// 系统类型
    private String osVersion; // 系统版本号
    private String net_operator;//运营商
    private String mac;
    private String imsi;//sim卡串号
    private String meid;
    private String osapilevel; //android系统 api 级别
    private String serialno; // 设备系列号
    private String dpi;
    private String language;
    private String romVersion;
    private String screen_width;
    private String screen_height;
    private String appVersion;//app版本号
    private String appVersionName;//app版本名
    private String install_app_pkgs;//已安装应用包名列表
    private String support_deeplink;//是否支持调起其他应用
    private String channel;//渠道号

    /**
     * equals calls this on the other object, so a subclass that overrides it to demand its own
     * type makes equality fail in both directions, keeping a.equals(b) and b.equals(a) consistent.
     */
    protected boolean canEqual(Object other) {
        return other instanceof DeviceInfo;
    }


    /**
     * True only for the same reference, or for a DeviceInfo that accepts this through canEqual and
     * matches on all 24 fields; two nulls count as equal, while null against a value does not. It
     * returns false at the first differing field in declaration order.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DeviceInfo)) return false;
        final DeviceInfo other = (DeviceInfo) o;
        if (!other.canEqual(this)) return false;
        // Each block below repeats the same null-safe comparison for one field, read through its
        // getter so a subclass override of a getter is honored.
        final Object this$deviceType = this.getDeviceType();
        final Object other$deviceType = other.getDeviceType();
        if (this$deviceType == null ? other$deviceType != null : !this$deviceType.equals(other$deviceType))
            return false;
        final Object this$imei = this.getImei();
        final Object other$imei = other.getImei();
        if (this$imei == null ? other$imei != null : !this$imei.equals(other$imei))
            return false;
        final Object this$androidId = this.getAndroidId();
        final Object other$androidId = other.getAndroidId();
        if (this$androidId == null ? other$androidId != null : !this$androidId.equals(other$androidId))
            return false;
        final Object this$oaid = this.getOaid();
        final Object other$oaid = other.getOaid();
        if (this$oaid == null ? other$oaid != null : !this$oaid.equals(other$oaid))
            return false;
        final Object this$brand = this.getBrand();
        final Object other$brand = other.getBrand();
        if (this$brand == null ? other$brand != null : !this$brand.equals(other$brand))
            return false;
        final Object this$model = this.getModel();
        final Object other$model = other.getModel();
        if (this$model == null ? other$model != null : !this$model.equals(other$model))
            return false;
        final Object this$os = this.getOs();
        final Object other$os = other.getOs();
        if (this$os == null ? other$os != null : !this$os.equals(other$os))
            return false;
        final Object this$osVersion = this.getOsVersion();
        final Object other$osVersion = other.getOsVersion();
        if (this$osVersion == null ? other$osVersion != null : !this$osVersion.equals(other$osVersion))
            return false;
        final Object this$net_operator = this.getNet_operator();
        final Object other$net_operator = other.getNet_operator();
        if (this$net_operator == null ? other$net_operator != null : !this$net_operator.equals(other$net_operator))
            return false;
        final Object this$mac = this.getMac();
        final Object other$mac = other.getMac();
        if (this$mac == null ? other$mac != null : !this$mac.equals(other$mac))
            return false;
        final Object this$imsi = this.getImsi();
        final Object other$imsi = other.getImsi();
        if (this$imsi == null ? other$imsi != null : !this$imsi.equals(other$imsi))
            return false;
        final Object this$meid = this.getMeid();
        final Object other$meid = other.getMeid();
        if (this$meid == null ? other$meid != null : !this$meid.equals(other$meid))
            return false;
        final Object this$osapilevel = this.getOsapilevel();
        final Object other$osapilevel = other.getOsapilevel();
        if (this$osapilevel == null ? other$osapilevel != null : !this$osapilevel.equals(other$osapilevel))
            return false;
        final Object this$serialno = this.getSerialno();
        final Object other$serialno = other.getSerialno();
        if (this$serialno == null ? other$serialno != null : !this$serialno.equals(other$serialno))
            return false;
        final Object this$dpi = this.getDpi();
        final Object other$dpi = other.getDpi();
        if (this$dpi == null ? other$dpi != null : !this$dpi.equals(other$dpi))
            return false;
        final Object this$language = this.getLanguage();
        final Object other$language = other.getLanguage();
        if (this$language == null ? other$language != null : !this$language.equals(other$language))
            return false;
        final Object this$romVersion = this.getRomVersion();
        final Object other$romVersion = other.getRomVersion();
        if (this$romVersion == null ? other$romVersion != null : !this$romVersion.equals(other$romVersion))
            return false;
        final Object this$screen_width = this.getScreen_width();
        final Object other$screen_width = other.getScreen_width();
        if (this$screen_width == null ? other$screen_width != null : !this$screen_width.equals(other$screen_width))
            return false;
        final Object this$screen_height = this.getScreen_height();
        final Object other$screen_height = other.getScreen_height();
        if (this$screen_height == null ? other$screen_height != null : !this$screen_height.equals(other$screen_height))
            return false;
        final Object this$appVersion = this.getAppVersion();
        final Object other$appVersion = other.getAppVersion();
        if (this$appVersion == null ? other$appVersion != null : !this$appVersion.equals(other$appVersion))
            return false;
        final Object this$appVersionName = this.getAppVersionName();
        final Object other$appVersionName = other.getAppVersionName();
        if (this$appVersionName == null ? other$appVersionName != null : !this$appVersionName.equals(other$appVersionName))
            return false;
        final Object this$install_app_pkgs = this.getInstall_app_pkgs();
        final Object other$install_app_pkgs = other.getInstall_app_pkgs();
        if (this$install_app_pkgs == null ? other$install_app_pkgs != null : !this$install_app_pkgs.equals(other$install_app_pkgs))
            return false;
        final Object this$support_deeplink = this.getSupport_deeplink();
        final Object other$support_deeplink = other.getSupport_deeplink();
        if (this$support_deeplink == null ? other$support_deeplink != null : !this$support_deeplink.equals(other$support_deeplink))
            return false;
        final Object this$channel = this.getChannel();
        final Object other$channel = other.getChannel();
        if (this$channel == null ? other$channel != null : !this$channel.equals(other$channel))
            return false;
        // Reached only when no field differed.
        return true;
    }

    /**
     * Mixes every field that equals compares, so equal objects always hash equally. Starting from
     * 1, each step multiplies by 59 and adds the field's hash, or 43 for null: with all fields
     * null the first step gives 1*59+43=102 and the second 102*59+43=6061, and larger values wrap
     * around in int arithmetic. Because setters mutate these fields, an instance changed after
     * being put in a hash-based collection can no longer be found there.
     */
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $deviceType = this.getDeviceType();
        result = result * PRIME + ($deviceType == null ? 43 : $deviceType.hashCode());
        final Object $imei = this.getImei();
        result = result * PRIME + ($imei == null ? 43 : $imei.hashCode());
        final Object $androidId = this.getAndroidId();
        result = result * PRIME + ($androidId == null ? 43 : $androidId.hashCode());
        final Object $oaid = this.getOaid();
        result = result * PRIME + ($oaid == null ? 43 : $oaid.hashCode());
        final Object $brand = this.getBrand();
        result = result * PRIME + ($brand == null ? 43 : $brand.hashCode());
        final Object $model = this.getModel();
        result = result * PRIME + ($model == null ? 43 : $model.hashCode());
        final Object $os = this.getOs();
        result = result * PRIME + ($os == null ? 43 : $os.hashCode());
        final Object $osVersion = this.getOsVersion();
        result = result * PRIME + ($osVersion == null ? 43 : $osVersion.hashCode());
        final Object $net_operator = this.getNet_operator();
        result = result * PRIME + ($net_operator == null ? 43 : $net_operator.hashCode());
        final Object $mac = this.getMac();
        result = result * PRIME + ($mac == null ? 43 : $mac.hashCode());
        final Object $imsi = this.getImsi();
        result = result * PRIME + ($imsi == null ? 43 : $imsi.hashCode());
        final Object $meid = this.getMeid();
        result = result * PRIME + ($meid == null ? 43 : $meid.hashCode());
        final Object $osapilevel = this.getOsapilevel();
        result = result * PRIME + ($osapilevel == null ? 43 : $osapilevel.hashCode());
        final Object $serialno = this.getSerialno();
        result = result * PRIME + ($serialno == null ? 43 : $serialno.hashCode());
        final Object $dpi = this.getDpi();
        result = result * PRIME + ($dpi == null ? 43 : $dpi.hashCode());
        final Object $language = this.getLanguage();
        result = result * PRIME + ($language == null ? 43 : $language.hashCode());
        final Object $romVersion = this.getRomVersion();
        result = result * PRIME + ($romVersion == null ? 43 : $romVersion.hashCode());
        final Object $screen_width = this.getScreen_width();
        result = result * PRIME + ($screen_width == null ? 43 : $screen_width.hashCode());
        final Object $screen_height = this.getScreen_height();
        result = result * PRIME + ($screen_height == null ? 43 : $screen_height.hashCode());
        final Object $appVersion = this.getAppVersion();
        result = result * PRIME + ($appVersion == null ? 43 : $appVersion.hashCode());
        final Object $appVersionName = this.getAppVersionName();
        result = result * PRIME + ($appVersionName == null ? 43 : $appVersionName.hashCode());
        final Object $install_app_pkgs = this.getInstall_app_pkgs();
        result = result * PRIME + ($install_app_pkgs == null ? 43 : $install_app_pkgs.hashCode());
        final Object $support_deeplink = this.getSupport_deeplink();
        result = result * PRIME + ($support_deeplink == null ? 43 : $support_deeplink.hashCode());
        final Object $channel = this.getChannel();
        result = result * PRIME + ($channel == null ? 43 : $channel.hashCode());
        return result;
    }

    /**
     * Setters here are plain field writes with no validation; null and empty strings are stored as
     * given and take part in equals and hashCode at once.
     */
    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDpi(String dpi) {
        this.dpi = dpi;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setInstall_app_pkgs(String install_app_pkgs) {
        this.install_app_pkgs = install_app_pkgs;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNet_operator(String net_operator) {
        this.net_operator = net_operator;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setOsapilevel(String osapilevel) {
        this.osapilevel = osapilevel;
    }

    public void setRomVersion(String romVersion) {
        this.romVersion = romVersion;
    }

    public void setScreen_height(String screen_height) {
        this.screen_height = screen_height;
    }

    public void setScreen_width(String screen_width) {
        this.screen_width = screen_width;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public void setSupport_deeplink(String support_deeplink) {
        this.support_deeplink = support_deeplink;
    }


    /**
     * Prints every field in declaration order, with unset ones shown as the text "null"; when set,
     * identifiers such as imei, androidId, mac and serialno appear in the output too.
     */
    public String toString() {
        return "DeviceInfo(deviceType=" + this.getDeviceType() + ", imei=" + this.getImei() + ", androidId=" + this.getAndroidId() + ", oaid=" + this.getOaid() + ", brand=" + this.getBrand() + ", model=" + this.getModel() + ", os=" + this.getOs() + ", osVersion=" + this.getOsVersion() + ", net_operator=" + this.getNet_operator() + ", mac=" + this.getMac() + ", imsi=" + this.getImsi() + ", meid=" + this.getMeid() + ", osapilevel=" + this.getOsapilevel() + ", serialno=" + this.getSerialno() + ", dpi=" + this.getDpi() + ", language=" + this.getLanguage() + ", romVersion=" + this.getRomVersion() + ", screen_width=" + this.getScreen_width() + ", screen_height=" + this.getScreen_height() + ", appVersion=" + this.getAppVersion() + ", appVersionName=" + this.getAppVersionName() + ", install_app_pkgs=" + this.getInstall_app_pkgs() + ", support_deeplink=" + this.getSupport_deeplink() + ", channel=" + this.getChannel() + ")";
    }

    /**
     * Getters are plain field reads; equals, hashCode and toString go through them rather than the
     * fields.
     */
    public String getDeviceType() {
        return this.deviceType;
    }

    public String getImei() {
        return this.imei;
    }

    public String getAndroidId() {
        return this.androidId;
    }

    public String getOaid() {
        return this.oaid;
    }

    public String getBrand() {
        return this.brand;
    }

    public String getModel() {
        return this.model;
    }

    public String getOs() {
        return this.os;
    }

    public String getOsVersion() {
        return this.osVersion;
    }

    public String getNet_operator() {
        return this.net_operator;
    }

    public String getMac() {
        return this.mac;
    }

    public String getImsi() {
        return this.imsi;
    }

    public String getMeid() {
        return this.meid;
    }

    public String getOsapilevel() {
        return this.osapilevel;
    }

    public String getSerialno() {
        return this.serialno;
    }

    public String getDpi() {
        return this.dpi;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getRomVersion() {
        return this.romVersion;
    }

    public String getScreen_width() {
        return this.screen_width;
    }

    public String getScreen_height() {
        return this.screen_height;
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public String getAppVersionName() {
        return this.appVersionName;
    }

    public String getInstall_app_pkgs() {
        return this.install_app_pkgs;
    }

    public String getSupport_deeplink() {
        return this.support_deeplink;
    }

    public String getChannel() {
        return this.channel;
    }

    /**
     * Fills only the fields it can read on the spot; the other seventeen stay null. The "" +
     * prefix turns the app version into a String, and a null reference would become the text
     * "null".
     */
    public DeviceInfo() {


        setBrand(DeviceUitl.getBrand());
        setModel(DeviceUitl.getModel());
        setOs(DeviceUitl.getOs());
        setOsVersion(DeviceUitl.getOsversion());

        setAppVersion("" + DeviceUitl.getAppversion());
        setAppVersionName(DeviceUitl.getAppversionName());

        // The channel comes from the APP_CHANNEL metadata entry, with null passed as the default
        // when that entry is absent.
        setChannel(AppUtils.getMetaDatas().getString("APP_CHANNEL", null));
    }
    /**
     * Builds a comma-joined list from comma-separated input, dropping every entry that starts with
     * "com.google" and stopping at the first kept entry that would make the total 2000 characters
     * or more; later entries are then ignored even if shorter. Null or empty input gives "".
     * Example: "com.a,com.google.maps,com.b" yields "com.a,com.b".
     */
    private static String getInstallApks(String installApksString){
        if (TextUtils.isEmpty(installApksString))
            return "";
        // split drops trailing empty pieces, but an empty piece inside is kept: "a,,b" splits to
        // "a", "" and "b", and the loop rebuilds it as "a,,b".
        String[] installApks = installApksString.split(",");
        String result = "";
        for (String str:installApks){
            if (!str.startsWith("com.google")){
                // The separator is added only when result already holds something, so the first
                // entry gets no leading comma. The strict less-than means a result of exactly 2000
                // characters is never produced.
                if ((result+(TextUtils.isEmpty(result)?"":",")+str).length()<2000){
                    result +=(TextUtils.isEmpty(result)?"":",")+str;
                }else   //超过长度就只需要之前的就行了
                    return result;
            }
        }
        return result;
    }
}
