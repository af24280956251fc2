/*
 * Carries the six string fields of a login row, all fixed at construction and exposed only through
 * getters, so a row cannot change after it is built.
 */
package sipl.bombino.properties;

/** One login row as the server returns it. */
public class PODUser {
    private String ECode, EName, UserPass, IMEINo, AndroidVersion, ServerCurrentDate;

    /**
     * Arguments are stored in the given order with no checks, so null or empty values pass through
     * unchanged.
     */
    public PODUser(String ECode, String EName, String UserPass, String IMEINo, String AndroidVersion, String ServerCurrentDate) {
        this.ECode = ECode;
        this.EName = EName;
        this.UserPass = UserPass;
        this.IMEINo = IMEINo;
        this.AndroidVersion = AndroidVersion;
        this.ServerCurrentDate = ServerCurrentDate;
    }

    public String getECode() { return ECode; }

    public String getEName() { return EName; }

    public String getUserPass() { return UserPass; }

    public String getIMEINo() { return IMEINo; }

    public String getAndroidVersion() { return AndroidVersion; }

    public String getServerCurrentDate() { return ServerCurrentDate; }
}
