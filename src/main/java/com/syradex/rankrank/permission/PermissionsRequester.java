/*
 * Checks and requests a group of runtime permissions for one activity and reports the outcome
 * through a PermissionGrantListener. Call request() first. The activity must pass its permission
 * results to checkResult(), which matches them by REQUEST_CODE, so several requesters can share
 * one activity if their codes differ.
 */
package com.syradex.rankrank.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionsRequester{
    /**
     * Defaults to 1001. The four-argument constructor overrides it so checkResult can tell
     * requesters apart.
     */
    public int REQUEST_CODE = 1001;

    private String[] _permissions ;
    private Activity _activity;
    private PermissionGrantListener _permissionGrantListener;

    public PermissionsRequester(String[] permissions,Activity activity, PermissionGrantListener permissionGrantListener){
        _permissions = permissions;
        _activity = activity;
        _permissionGrantListener=permissionGrantListener;
    }
    public PermissionsRequester(String[] permissions,Activity activity, PermissionGrantListener permissionGrantListener,int requestCode){
        _permissions = permissions;
        _activity = activity;
        _permissionGrantListener=permissionGrantListener;
        this.REQUEST_CODE = requestCode;
    }

    /**
     * Stops at the first denied permission. An empty array counts as granted.
     */
    public boolean isGranted(){
        for (String permission : _permissions) {
            if (ContextCompat.checkSelfPermission(_activity, permission) == PackageManager.PERMISSION_DENIED) {return false; }
        }
        return  true;
    }

    public void request(){
        // When everything is already granted, onGranted is called at once with no system dialog.
        // Otherwise, below API 23 nothing is requested and no listener call follows.
        if(isGranted()){
            //已经授权
            if(null!=_permissionGrantListener) _permissionGrantListener.onGranted();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            _activity.requestPermissions(_permissions, REQUEST_CODE);
        }
    }

    public void checkResult(int requestCode,String[] permissions, int[] grantResults ){
        if (REQUEST_CODE != requestCode) return;
        // An empty result array, as when the request is interrupted, is reported as a denial.
        if (null == grantResults || grantResults.length == 0) {
            if(null!=_permissionGrantListener) _permissionGrantListener.onDeny();
            return;
        }
        // One denied entry among several is enough to report onDeny.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                if(null!=_permissionGrantListener) _permissionGrantListener.onDeny();
                return;
            }
        }
        if(null!=_permissionGrantListener) _permissionGrantListener.onGranted();
    }

}
