/*
 * Holds one verification flag as a string, set only in the constructor and read through its
 * getter.
 */
package sipl.bombino.properties;

/** Device verification flag ("true"/"false"). */
public class DeviceVerificationGetterSetter {
    private String isVerified;

    public DeviceVerificationGetterSetter(String isVerified) {
        this.isVerified = isVerified;
    }

    public String getIsVerified() { return isVerified; }
}
