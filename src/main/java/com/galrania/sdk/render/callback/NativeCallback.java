/*
 * Receives the clicks of a rendered native template: a click on the ad's content, and a tap on
 * the ad-choice mark with the ad's app info, which may be null.
 */
package com.galrania.sdk.render.callback;

import com.galrania.sdk.core.AppInfo;

public interface NativeCallback {
    void onClick();
    void onAdChoiceClick(AppInfo appInfo);
}
