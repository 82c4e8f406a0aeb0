package com.prilatec.sdk;

import org.json.JSONObject;

/**
 * One entry of a zone's waterfall, or the zone itself before its list arrives.
 */
public class AdEntry {
    private String zoneid;
    private String adtype = "";
    /** Pipe-separated network settings; field 3 is the block time in minutes after a click. */
    private String adcode = "";
    private String bSize = "";
    private String ssid = "";
    private int order;
    private int weight;
    /** Index of this entry in the zone's list. */
    private int weightorder;
    private String directNo = "";
    private String country = "";
    private String obhversion = "";

    public AdEntry(String zoneId) {
        this.zoneid = zoneId;
    }

    /**
     * An entry of the zone's list as the ad server sends it; the zone's id, country and helper
     * version carry over.
     */
    AdEntry(AdEntry zone, JSONObject item, int index) {
        this(zone.zoneid);
        country = zone.country;
        obhversion = zone.obhversion;
        directNo = zone.directNo;
        adtype = item.optString("adtype");
        adcode = item.optString("adcode");
        bSize = item.optString("size");
        ssid = item.optString("ssid");
        weight = item.optInt("weight");
        order = index + 1;
        weightorder = index;
    }

    public String getZoneid() { return zoneid; }
    public String getAdtype() { return adtype; }
    public String getAdcode() { return adcode; }
    public String getbSize() { return bSize; }
    public String getSsid() { return ssid; }
    public int getOrder() { return order; }
    public int getWeight() { return weight; }
    public int getWeightorder() { return weightorder; }
    public String getDirectNo() { return directNo; }
    public String getCountry() { return country; }
    public String getObhversion() { return obhversion; }

    public void setCountry(String country) { this.country = country; }
    public void setObhversion(String obhversion) { this.obhversion = obhversion; }
}
