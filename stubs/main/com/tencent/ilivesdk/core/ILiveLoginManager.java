// Stand-in for the live-video SDK's login manager, which no package registry serves: it accepts
// any non-empty identifier and signature and talks to no video service.
package com.tencent.ilivesdk.core;

import com.tencent.ilivesdk.ILiveCallBack;

public class ILiveLoginManager {
    private static final ILiveLoginManager instance = new ILiveLoginManager();

    public static ILiveLoginManager getInstance() {
        return instance;
    }

    public void iLiveLogin(String identifier, String signature, ILiveCallBack callBack) {
        if (identifier == null || identifier.isEmpty() || signature == null || signature.isEmpty()) {
            callBack.onError("login", -1, "identifier and signature are required");
        } else {
            callBack.onSuccess("live login: " + identifier);
        }
    }
}
