/*
 * Builds JSON statistics events that pair fixed device and app fields with an event type, detail,
 * activation flag and the current network name. The device fields are gathered once, on the first
 * create, and cached. Every method locks the instance, so two threads can't both gather them.
 * Subclasses call create to get a new event object each time.
 */
package com.solrorel.vshowapp.tools;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStatisticsTool {

    private String pcode;
    private String deviceId;
    private String imei;
    private String versionName;
    private String os;
    private String osVersion;
    private String resolution;
    private String brand;
    private String model;
    private String cpuName;
    private String operatorName;
    private double cpuFrequency;
    private int cupCores;
    private int ppi;
    private String language;
    private double memTotle;
    private boolean isRoot;
    private String sessionId;

    /**
     * Initialisation is judged by pcode alone; if getPcode returns null or empty, every record
     * gathers all the device fields again.
     */
    private synchronized boolean isInitialise() {
        return !TextUtils.isEmpty(pcode);
    }

    private synchronized void initialise() {
        pcode = ConfigurationTools.getPcode();
        deviceId = Tools.generateDeviceId();
        imei = Tools.getIMEI();
        versionName = Tools.getClientVersionName();
        os = Tools.getSystemName();
        osVersion = Tools.getSystemVersion();
        // Formatted as width*height; for example, 1080 and 1920 give "1080*1920".
        resolution = UITools.getScreenWidth() + "*" + UITools.getScreenHeight();
        brand = Tools.getBrandName();
        model = Tools.getDeviceName();
        operatorName = Tools.getNetworkOperatorName();
        ppi = UITools.getPPI();
        cpuName = Tools.getCpuName();
        cpuFrequency = Tools.getCPUClock();
        cupCores = Tools.getNumCores();
        memTotle = Tools.getMemTotal();
        language = Tools.getLanguage();
        isRoot = Tools.getRootAhth();
        sessionId = Tools.generateSessionId();
    }

    /**
     * isActivate goes in as the string given; detail is nested as a JSON object, or its key is
     * removed if it is null.
     */
    protected final synchronized JSONObject create(String type, JSONObject detail, String isActivate) {

        JSONObject result = createBase();

        try {
            // The network name is read on every call rather than cached with the device fields.
            result.put("event_net_type", NetWorkTypeUtils.getNetName());
            result.put("event_type", type);
            result.put("event_detail", detail);
            result.put("event_active_behavior_flag", isActivate);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    private synchronized JSONObject createBase() {

        if (!isInitialise()) {
            initialise();
        }

        JSONObject result = new JSONObject();

        try {
            result.put("log_type", "event_info");
            result.put("event_app_name", "Ivy");
            result.put("event_client_type", "android_phone");
            result.put("event_app_version", versionName);
            result.put("event_device_id", deviceId);
            result.put("event_device_brand", brand);
            result.put("event_device_model", model);
            result.put("event_device_jailbroken", isRoot);
            result.put("event_device_imei", imei);
            result.put("event_device_os", os);
            result.put("event_device_os_version", osVersion);
            result.put("event_device_resolution", resolution);
            result.put("event_device_ppi", ppi);
            result.put("event_device_cup_model", cpuName);
            result.put("event_device_cup_speed", cpuFrequency);
            result.put("event_device_cup_core", cupCores);
            result.put("event_device_memory", memTotle);
            result.put("event_device_language", language);
            // JSONObject.put with a null value removes the key, so event_device_detail never
            // appears in the output.
            result.put("event_device_detail", null);
            result.put("session_id", sessionId);
            result.put("event_tn", pcode);
            result.put("event_net_provider", operatorName);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return result;
    }
}
