/*
 * Declares the read and write accessor pairs that a Realm-managed client record exposes, one
 * getter and one setter per stored field; every field is a String except the boolean selected
 * flag.
 */
package io.realm;

public interface ClientRealmProxyInterface {
    public String realmGet$userId();
    public void realmSet$userId(String value);
    public String realmGet$compID();
    public void realmSet$compID(String value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$userType();
    public void realmSet$userType(String value);
    public String realmGet$clientName();
    public void realmSet$clientName(String value);
    public String realmGet$userPassword();
    public void realmSet$userPassword(String value);
    public boolean realmGet$selected();
    public void realmSet$selected(boolean value);
}
