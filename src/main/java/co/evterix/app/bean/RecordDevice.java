/*
 * Read-only holder of device details attached to a record. It has no setters or constructor
 * parameters, so values can be set only by code in the same package or by reflection, and its
 * string fields start as empty strings rather than null.
 */
package co.evterix.app.bean;

/**
 * 记录中的 device 信息
 */
public class RecordDevice {

    int postid;
    int fid;
    int lasttime;
    String model = "";    // 设备类型
    String sysversion = "";
    String ip = "";
    String version = "";

    public int getPostid() {
        return postid;
    }

    public int getFid() {
        return fid;
    }

    public int getLasttime() {
        return lasttime;
    }

    public String getModel() {
        return model;
    }

    public String getSysversion() {
        return sysversion;
    }

    public String getIp() {
        return ip;
    }

    public String getVersion() {
        return version;
    }
}
