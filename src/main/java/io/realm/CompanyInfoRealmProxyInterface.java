/*
 * Declares a getter and setter for each stored company field; all six are Strings, including both
 * port values, so ports are held as text rather than numbers.
 */
package io.realm;

public interface CompanyInfoRealmProxyInterface {
    public String realmGet$companyID();
    public void realmSet$companyID(String value);
    public String realmGet$ipAddress();
    public void realmSet$ipAddress(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$logo();
    public void realmSet$logo(String value);
    public String realmGet$aPort();
    public void realmSet$aPort(String value);
    public String realmGet$iPort();
    public void realmSet$iPort(String value);
}
