// Stand-in for Umeng push (com.umeng.message.PushAgent): a cloud service that can't run here.
// Registration gives a device token made from the package name, and aliases are kept per type in
// memory; nothing is sent anywhere.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final String packageName;
    private String registrationId;
    private final Map<String, Set<String>> aliases = new HashMap<>();

    private PushAgent(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context.getApplicationContext());
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        registrationId = UUID.nameUUIDFromBytes(packageName.getBytes()).toString().replace("-", "");
        callback.onSuccess(registrationId);
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            Set<String> set = aliases.get(type);
            if (set == null) {
                set = new LinkedHashSet<>();
                aliases.put(type, set);
            }
            set.add(alias);
        }
        callBack.onMessage(true, "alias added");
    }

    public void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean removed;
        synchronized (aliases) {
            Set<String> set = aliases.get(type);
            removed = set != null && set.remove(alias);
        }
        callBack.onMessage(removed, removed ? "alias deleted" : "alias not found");
    }

    // Host part: the device token that register gave (null before it ran), the aliases of a
    // type, and a fresh agent for the next run.

    public String getRegistrationId() {
        return registrationId;
    }

    public Set<String> getAliases(String type) {
        synchronized (aliases) {
            Set<String> set = aliases.get(type);
            return set == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(set);
        }
    }

    public static synchronized void reset() {
        instance = null;
    }
}
