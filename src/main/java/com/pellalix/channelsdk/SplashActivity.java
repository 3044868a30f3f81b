/*
 * Acts as the launch screen: when the splash ends it asks the SDK to show the privacy prompt, then
 * either opens NirvanaPlayerActivity or closes the app, depending on which callback the prompt
 * fires.
 */
package com.pellalix.channelsdk;

import android.content.Intent;
import android.graphics.Color;

import com.pellalix.unity.NirvanaPlayerActivity;
import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;

/*
 * 启动页：显示隐私协议，同意后进入游戏，拒绝则退出
 */
public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public void onSplashStop() {
        Sdk.getInstance().showPrivace(this, new BaseCallBack(){
            @Override
            public void onSuccess(Object... args) {
                /*
                 * 进入游戏
                 */
                Intent i = new Intent(SplashActivity.this, NirvanaPlayerActivity.class);
                SplashActivity.this.startActivity(i);
                // Finishing removes the splash from the back stack, so Back from the game does not
                // return to it.
                SplashActivity.this.finish();
            }

            @Override
            public void onFailed(Object... args) {
                SplashActivity.this.finish();
                System.exit(0);
            }
        });
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
