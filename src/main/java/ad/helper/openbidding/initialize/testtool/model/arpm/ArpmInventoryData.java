package ad.helper.openbidding.initialize.testtool.model.arpm;

import org.json.JSONObject;

/** One inventory of the ARPM report, read from its JSON object. */
public class ArpmInventoryData {
    private final JSONObject data;

    public ArpmInventoryData(JSONObject data) {
        this.data = data;
    }

    public String getZoneid() { return data.optString("zoneid"); }
    public String getName() { return data.optString("name"); }
    /** Start and end dates of the figures. */
    public String getSd() { return data.optString("sd"); }
    public String getEd() { return data.optString("ed"); }
    /** Changes in percent, and the changes in value. */
    public int getImp() { return data.optInt("imp"); }
    public int getImpvalue() { return data.optInt("impvalue"); }
    public int getEcpm() { return data.optInt("ecpm"); }
    public int getEcpmvalue() { return data.optInt("ecpmvalue"); }
    public int getRev() { return data.optInt("rev"); }
    public int getRevvalue() { return data.optInt("revvalue"); }
    public String getTotal_ecpm() { return data.optString("total_ecpm"); }
    public String getTotal_rev() { return data.optString("total_rev"); }
    public String getType() { return data.optString("type"); }
    public String getOptype() { return data.optString("optype"); }
    public String getCitier() { return data.optString("citier"); }
}
