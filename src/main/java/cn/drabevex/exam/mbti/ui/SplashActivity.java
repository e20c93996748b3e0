/*
 * After preloading finishes, adjusts the saved ad interval preferences according to the app's
 * install channel, then hands off to MainActivity as the main screen. Version changes trigger no
 * action here.
 */
package cn.drabevex.exam.mbti.ui;

import android.content.Intent;

import cn.drabevex.android.preload.Preload;
import cn.drabevex.easyandroid.eventbus.bean.EasyListEvent;
import cn.drabevex.easyandroid.ui.EasySplashActivity;
import cn.drabevex.easyandroid.util.PreferencesUtils;
import cn.drabevex.easyandroid.util.system.PackageManagerUtils;
import cn.drabevex.exam.mbti.util.MbtiUtils;

public class SplashActivity extends EasySplashActivity {
    @Override
    public void onPreloadFinish(EasyListEvent<Preload> event) {
        if("huawei".equalsIgnoreCase(PackageManagerUtils.getMetaDataValue(this, "UMENG_CHANNEL"))){
            // The count is seeded with 1 only when it is unset or stored as 0, so any existing
            // nonzero count survives.
            if(PreferencesUtils.get(activity, "ad_plus_ad_interval_number", 0) == 0){
                PreferencesUtils.set(activity, "ad_plus_ad_interval_number", 1);
            }
            // Unlike the count, the interval is overwritten with 50 every time preloading finishes
            // on this channel.
            PreferencesUtils.set(activity, "ad_plus_ad_interval", 50);
        }

        if(MbtiUtils.isThisChannel(activity, "vivo")){
            // This channel only seeds the count and leaves the interval untouched.
            if(PreferencesUtils.get(activity, "ad_plus_ad_interval_number", 0) == 0){
                PreferencesUtils.set(activity, "ad_plus_ad_interval_number", 1);
            }
        }
    }

    @Override
    public void onVersionUpdate(long versionCodeLong, long newVersionCodeLong) {

    }

    @Override
    public Intent getMainActivityIntent(){
        return new Intent(this, MainActivity.class);
    }
}
