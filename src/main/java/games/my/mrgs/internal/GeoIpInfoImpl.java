/*
 * An immutable location record (country, region, city) parsed from a JSON object string;
 * GeoIpInfoLoader hands most callers copies made with the copy constructor.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSGeoIpInfo;
import games.my.mrgs.utils.MRGSJson;

import org.json.JSONException;
import org.json.JSONObject;

final class GeoIpInfoImpl implements MRGSGeoIpInfo
{
  private final String country;
  private final String region;
  private final String city;

  /**
   * Throws JSONException when the text is not a JSON object; how missing keys are filled is left
   * to MRGSJson.optString.
   */
  GeoIpInfoImpl(String jsonString) throws JSONException
  {
    final JSONObject json = new JSONObject(jsonString);

    this.country = MRGSJson.optString(json, "country");
    this.region = MRGSJson.optString(json, "region");
    this.city = MRGSJson.optString(json, "city");
  }

  MRGSGeoIpInfo copy()
  {
    // The new instance shares the same immutable strings, so the copy is cheap.
    return new GeoIpInfoImpl(this);
  }

  @Override
  public String getCity()
  {
    return this.city;
  }

  @Override
  public String getCountry()
  {
    return this.country;
  }

  @Override
  public String getRegion()
  {
    return this.region;
  }

  GeoIpInfoImpl(GeoIpInfoImpl geoIpInfo)
  {
    this.country = geoIpInfo.country;
    this.region = geoIpInfo.region;
    this.city = geoIpInfo.city;
  }

  @Override
  public String toString()
  {
    return "MRGSGeoIpInfo{" +
        "country='" + country + '\'' +
        ", region='" + region + '\'' +
        ", city='" + city + '\'' +
        '}';
  }
}
