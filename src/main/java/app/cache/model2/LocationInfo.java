/*
 * Holds a latitude and longitude read from JSON and checks whether they form a valid coordinate.
 */
package app.cache.model2;

import com.lanvevo.android.cache.JsonUtils;

import java.util.Map;

import org.json.JSONException;

public class LocationInfo {
    /**
     * The default -1000.0 lies outside both ranges, so isValid is false until both values are set.
     */
    private double latitude = -1000.0; // 纬度
    private double longitude = -1000.0; // 经度

    public LocationInfo(){

    }

    public static LocationInfo fromJson(String json) {
        if (json == null) {
            return null;
        }

        // A null input or a failed parse returns null; the error is only printed.
        Map<Object, Object> dataMap = null;

        try {
            dataMap = JsonUtils.parseJsonObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (dataMap == null) {
            return null;
        }

        LocationInfo info = new LocationInfo();
        info.setProvince((String) dataMap.get("KEY_PROVINCE"));
        info.setCity((String) dataMap.get("KEY_CITY"));
        info.setDistrict((String) dataMap.get("KEY_DISTRICT"));

        // Values are read through toString, so both numeric and string JSON values parse; a
        // missing key makes this line throw.
        info.setLatitude(Double.parseDouble(dataMap.get("KEY_LAT").toString()));
        info.setLongitude(Double.parseDouble(dataMap.get("KEY_LNG").toString()));

        return info;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
    }

    public void setDistrict(String district) {
    }

    public void setProvince(String province) {
    }

    public boolean isValid() {
        // Example: the default latitude -1000.0 has magnitude 1000, which is above 90, so the
        // result is false; 31.2 and 121.5 pass.
        return Math.abs(latitude) <= 90.0 && Math.abs(longitude) <= 180.0;
    }

}
