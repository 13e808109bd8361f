/*
 * Holds one recorded activity (totals, start and end times, location names, flags and per-sample
 * series) as a mutable bean. It can cross process boundaries as a Parcelable and map to JSON
 * through fastjson. The parcel carries no field names, so writeToParcel and the Parcel constructor
 * must list the same fields in the same order with the same types. CREATOR is the entry point
 * Android uses to rebuild an instance. getSampleinterval is the one accessor with logic.
 */
package co.evterix.app.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class RunInfo implements Parcelable {

    private int climb;// 爬坡高度

    private int fid;
    private int uid;
    private int type; // 类型
    private int meter; // 距离（米）
    private int second; // 总时间，单位秒
    private String province;
    private String city;
    private int daka; // 是否打点
    private long endtime; // 结束时间
    private String url;
    private int fraud;
    /**
     * fastjson binds the JSON key private to this field, because private is a reserved word and
     * cannot be a Java field name.
     */
    @JSONField(name = "private")
    private int privateX;
    private String source;
    private int status;

    /**
     * 开始时间，和endtime相同的格式
     **/
    private long starttime;

    /**
     * Starts at 5 only for instances built with the no-arg constructor; the Parcel constructor
     * overwrites it with whatever was written, including 0.
     */
    private int sampleinterval = 5;//一条数据采样的范围，单位是秒
    /**
     * maxSpeed is neither written by writeToParcel nor read by the Parcel constructor, so a copy
     * rebuilt through CREATOR holds 0 here whatever the sender had.
     */
    private float maxSpeed;//最大速度

    /**
     * Each int[] element is one entry; array lengths and slot meanings are set by whoever fills
     * the list, since this class never inspects them.
     */
    private List<int[]> content;//经纬度表示
    private List<Float> altitude;//高度信息表示
    private List<Integer> heartrate;//实时心率表示；
    private List<int[]> node;//打卡信息表示；
    private List<int[]> pause;//暂停信息表示；
    private List<Integer> timeDistance;
    private String heartratesource;//心率来源

    private String runid;

    public RunInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from declaration
     * order. Adding a field means inserting the matching read and write at the same position in
     * both methods, or every later value is misread.
     */
    protected RunInfo(Parcel in) {
        fid = in.readInt();
        fraud = in.readInt();
        meter = in.readInt();
        privateX = in.readInt();
        runid = in.readString();
        second = in.readInt();
        source = in.readString();
        type = in.readInt();
        uid = in.readInt();
        endtime = in.readLong();
        starttime = in.readLong();
        province = in.readString();
        city = in.readString();
        url = in.readString();
        status = in.readInt();
        sampleinterval = in.readInt();
        // Each list is allocated here and then filled by readList, so after unparceling these
        // fields hold new ArrayList instances. Every loader argument evaluates to null, because
        // int[], Float and Integer are core or primitive-array classes; Parcel decodes these
        // element types without a class lookup.
        content = new ArrayList<>();
        //noinspection unchecked
        in.readList(content, int[].class.getClassLoader());
        altitude = new ArrayList<>();
        //noinspection unchecked
        in.readList(altitude, Float.class.getClassLoader());
        heartrate = new ArrayList<>();
        //noinspection unchecked
        in.readList(heartrate, Integer.class.getClassLoader());
        timeDistance = new ArrayList<>();
        //noinspection unchecked
        in.readList(timeDistance, Integer.class.getClassLoader());
        node = new ArrayList<>();
        //noinspection unchecked
        in.readList(node, int[].class.getClassLoader());
        pause = new ArrayList<>();
        //noinspection unchecked
        in.readList(pause, int[].class.getClassLoader());
        // daka, climb and heartratesource form the tail of the layout after the six lists and must
        // stay there to match writeToParcel.
        daka = in.readInt();
        climb = in.readInt();
        heartratesource = in.readString();
    }

    /**
     * Required by the Parcelable contract: createFromParcel rebuilds an instance through the
     * Parcel constructor, and newArray serves typed array unparceling.
     */
    public static final Creator<RunInfo> CREATOR = new Creator<RunInfo>() {
        @Override
        public RunInfo createFromParcel(Parcel in) {
            return new RunInfo(in);
        }

        @Override
        public RunInfo[] newArray(int size) {
            return new RunInfo[size];
        }
    };

    public int getClimb() {
        return climb;
    }

    public void setClimb(int climb) {
        this.climb = climb;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMeter() {
        return meter;
    }

    public void setMeter(int meter) {
        this.meter = meter;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getDaka() {
        return daka;
    }

    public void setDaka(int daka) {
        this.daka = daka;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getFraud() {
        return fraud;
    }

    public void setFraud(int fraud) {
        this.fraud = fraud;
    }

    public int getPrivateX() {
        return privateX;
    }

    public void setPrivateX(int privateX) {
        this.privateX = privateX;
    }

    public String getSource() {
        return source;
    }

    public String getRunid() {
        return runid;
    }

    public void setRunid(String runid) {
        this.runid = runid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    /**
     * Normalizes a stored 0 to 1 and writes the 1 back, so the getter has a side effect. Example:
     * after setSampleinterval(0) this returns 1, and a later writeToParcel sends 1; if the getter
     * was never called, 0 is sent. Negative values pass through unchanged.
     */
    public int getSampleinterval() {
        if (sampleinterval == 0) {
            sampleinterval = 1;
        }
        return sampleinterval;
    }

    public void setSampleinterval(int sampleinterval) {
        this.sampleinterval = sampleinterval;
    }

    public List<int[]> getContent() {
        return content;
    }

    public void setContent(List<int[]> content) {
        this.content = content;
    }

    public List<Float> getAltitude() {
        return altitude;
    }

    public void setAltitude(List<Float> altitude) {
        this.altitude = altitude;
    }

    public List<Integer> getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(List<Integer> heartrate) {
        this.heartrate = heartrate;
    }

    public List<int[]> getNode() {
        return node;
    }

    public void setNode(List<int[]> node) {
        this.node = node;
    }

    public List<int[]> getPause() {
        return pause;
    }

    public void setPause(List<int[]> pause) {
        this.pause = pause;
    }

    public String getHeartratesource() {
        return heartratesource;
    }

    public void setHeartratesource(String heartratesource) {
        this.heartratesource = heartratesource;
    }

    public List<Integer> getTimeDistance() {
        return timeDistance;
    }

    public void setTimeDistance(List<Integer> timeDistance) {
        this.timeDistance = timeDistance;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /* (non-Javadoc)
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        // This sequence is the wire format that the Parcel constructor reads back. The flags
        // argument is not consulted.
        dest.writeInt(fid);
        dest.writeInt(fraud);
        dest.writeInt(meter);
        dest.writeInt(privateX);
        dest.writeString(runid);
        dest.writeInt(second);
        dest.writeString(source);
        dest.writeInt(type);
        dest.writeInt(uid);
        dest.writeLong(endtime);
        dest.writeLong(starttime);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(url);
        dest.writeInt(status);
        dest.writeInt(sampleinterval);
        // Lists go through Parcel's generic value encoding, so each element must be a type Parcel
        // can write, here int arrays, Floats and Integers.
        dest.writeList(content);
        dest.writeList(altitude);
        dest.writeList(heartrate);
        dest.writeList(timeDistance);
        dest.writeList(node);
        dest.writeList(pause);
        dest.writeInt(daka);
        dest.writeInt(climb);
        dest.writeString(heartratesource);
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }
}
