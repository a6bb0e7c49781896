/*
 * Holds a shared place as a custom message attachment and converts it to and from the JSON object
 * stored with the message. packData writes the four values under lat, lng, title and address, and
 * parseData reads the same keys back, so the two must change together.
 */
package im.yixin.b.qiye.module.session.location.attachment;

import com.alibaba.fastjson.JSONObject;
import im.yixin.b.qiye.module.session.attachment.CustomAttachmentParser;
import im.yixin.b.qiye.module.session.attachment.CustomMsgAttachment;

/**
 * A place on the map: coordinates, its name and address.
 */
public class LocationAttachment extends CustomMsgAttachment {

    private double latitude;
    private double longitude;
    private String title;
    private String address;

    public LocationAttachment() {
        // Each location attachment carries TYPE_LOCATION from the parser's type set.
        super(CustomAttachmentParser.TYPE_LOCATION);
    }

    public LocationAttachment(double latitude, double longitude, String title, String address) {
        // Runs the no-argument constructor first so the type tag is set.
        this();
        this.latitude = latitude;
        this.longitude = longitude;
        this.title = title;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson's getDoubleValue gives 0 for a missing key, so a place without coordinates
        // reads as 0, 0; missing strings stay null.
        latitude = data.getDoubleValue("lat");
        longitude = data.getDoubleValue("lng");
        title = data.getString("title");
        address = data.getString("address");
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put("lat", latitude);
        data.put("lng", longitude);
        data.put("title", title);
        data.put("address", address);
        return data;
    }
}
