/*
 * Holds the fields of one event and turns them into a flat JSONObject with one key per field, each
 * key produced by StringDecoder.decode. The three constructors set different subsets of the
 * fields. The ten- and twelve-argument forms also read the VPN state when
 * UploadFlags.reportVpnState is on, and only the twelve-argument form sets extra1 and extra2.
 * toJson checks the same flag again to decide whether hasConsent is written, so the flag's value
 * both at construction and at serialization affects the output.
 */
package ad.payload;

import org.json.JSONObject;

import app.network.AppUtils;
import app.network.UploadFlags;
import util.StringDecoder;

public class EventPayload extends JsonPayload {
    String id;
    String name;
    String type;
    double value;
    String currency;
    String location;
    String fileName;
    String adUnit;
    String network;
    String flavor;
    String extra1;
    String extra2;
    /**
     * Holds the result of AppUtils.isVpnActive() when the flag was on at construction, otherwise
     * false.
     */
    boolean hasConsent;

    public EventPayload(String flavor, String type, String id, String name, String adUnit, double value, String fileName, String currency, String network, String location) {
        this.flavor = flavor;
        this.type = type;
        this.id = id;
        this.name = name;
        this.adUnit = adUnit;
        this.value = value;
        this.fileName = fileName;
        this.currency = currency;
        this.network = network;
        this.location = location;
        if (UploadFlags.reportVpnState) {
            this.hasConsent = AppUtils.isVpnActive();
        }
    }

    public EventPayload(String flavor, String type, String id, String name, String adUnit, double value, String fileName, String currency, String network, String location, String extra1, String extra2) {
        this.flavor = flavor;
        this.type = type;
        this.id = id;
        this.name = name;
        this.adUnit = adUnit;
        this.value = value;
        this.fileName = fileName;
        this.currency = currency;
        this.network = network;
        this.location = location;
        this.extra1 = extra1;
        this.extra2 = extra2;
        if (UploadFlags.reportVpnState) {
            this.hasConsent = AppUtils.isVpnActive();
        }
    }

    /**
     * Leaves fileName, currency, network, location and both extras null and hasConsent false, and
     * never reads the VPN state.
     */
    public EventPayload(String flavor, String type, String id, String name, String adUnit, double value) {
        this.flavor = flavor;
        this.type = type;
        this.id = id;
        this.name = name;
        this.adUnit = adUnit;
        this.value = value;
    }

    @Override
    public JSONObject toJson() {
        JSONObject logJson = new JSONObject();
        try {
            // JSONObject.put with a null value removes that key, so any string field left unset is
            // simply absent from the output.
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.flavor);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.type);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.id);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.name);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.adUnit);
            // put with a double throws JSONException for NaN or infinite values. The catch below
            // absorbs it, which leaves every later field out of the object.
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.value);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.fileName);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.currency);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.network);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.location);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.extra1);
            logJson.put(StringDecoder.decode(new byte[]{}, ""), this.extra2);
            // The flag is read again here, so hasConsent is written only if the flag is on now.
            if (UploadFlags.reportVpnState) {
                logJson.put(StringDecoder.decode(new byte[]{}, ""), this.hasConsent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logJson;
    }
}
