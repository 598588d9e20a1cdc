// Stand-in for ShareSDK's ShareSDK: the sharing service is not rebuilt; initSDK has no effect.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
