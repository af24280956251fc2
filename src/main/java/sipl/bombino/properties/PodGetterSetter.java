/*
 * Mutable holder of a packet's fields, every one a string with a plain getter and setter and no
 * checks or conversion. Two constructors fill it: the eleven-argument one sets the list fields
 * from Consignee to Destination, and the empty one leaves everything null for callers that set
 * fields one by one. The delivery fields from PktStatus to IsUpdatedOnLive have no constructor
 * parameter and are only set through setters, so on an object built for the list they stay null
 * until a caller sets them.
 */
package sipl.bombino.properties;

/** A packet of the list and, once saved, its delivery entry. */
public class PodGetterSetter {
    /**
     * The first eleven fields, Consignee through Destination, match the eleven-argument
     * constructor's parameters in order; amounts and dates stay strings, so comparing or summing
     * them needs parsing first.
     */
    private String Consignee, AwbNo, InvoiceAmount, Address, Phone, RunsheetDate;
    private String RunsheetNo, IsDownonPDA, DeviceDate, ServerDate, Destination, PktStatus;
    /**
     * CODAmount onward, together with PktStatus above, make up the saved entry; none of them is
     * set by either constructor.
     */
    private String CODAmount, ECode, RCName, RCRelation, RCPhone, IDProofType;
    private String IDProofNo, PaymentType, RCRemarks, PODRemarks, UDRemarks, Latitude;
    /**
     * Latitude, Longitude, PODPic and Signature are strings as well, so their format is whatever
     * the code that sets them writes.
     */
    private String Longitude, PODPic, Signature, IsUpdatedOnLive;

    /**
     * Leaves every field null, for filling an entry through setters.
     */
    public PodGetterSetter() {
    }

    /**
     * Sets only the eleven list fields, by position; swapping two of these same-typed String
     * arguments still compiles, so callers must keep this order.
     */
    public PodGetterSetter(String Consignee, String AwbNo, String InvoiceAmount, String Address, String Phone, String RunsheetDate, String RunsheetNo, String IsDownonPDA, String DeviceDate, String ServerDate, String Destination) {
        this.Consignee = Consignee;
        this.AwbNo = AwbNo;
        this.InvoiceAmount = InvoiceAmount;
        this.Address = Address;
        this.Phone = Phone;
        this.RunsheetDate = RunsheetDate;
        this.RunsheetNo = RunsheetNo;
        this.IsDownonPDA = IsDownonPDA;
        this.DeviceDate = DeviceDate;
        this.ServerDate = ServerDate;
        this.Destination = Destination;
    }

    public String getConsignee() { return Consignee; }

    public void setConsignee(String Consignee) { this.Consignee = Consignee; }

    public String getAwbNo() { return AwbNo; }

    public void setAwbNo(String AwbNo) { this.AwbNo = AwbNo; }

    public String getInvoiceAmount() { return InvoiceAmount; }

    public void setInvoiceAmount(String InvoiceAmount) { this.InvoiceAmount = InvoiceAmount; }

    public String getAddress() { return Address; }

    public void setAddress(String Address) { this.Address = Address; }

    public String getPhone() { return Phone; }

    public void setPhone(String Phone) { this.Phone = Phone; }

    public String getRunsheetDate() { return RunsheetDate; }

    public void setRunsheetDate(String RunsheetDate) { this.RunsheetDate = RunsheetDate; }

    public String getRunsheetNo() { return RunsheetNo; }

    public void setRunsheetNo(String RunsheetNo) { this.RunsheetNo = RunsheetNo; }

    public String getIsDownonPDA() { return IsDownonPDA; }

    public void setIsDownonPDA(String IsDownonPDA) { this.IsDownonPDA = IsDownonPDA; }

    public String getDeviceDate() { return DeviceDate; }

    public void setDeviceDate(String DeviceDate) { this.DeviceDate = DeviceDate; }

    public String getServerDate() { return ServerDate; }

    public void setServerDate(String ServerDate) { this.ServerDate = ServerDate; }

    public String getDestination() { return Destination; }

    public void setDestination(String Destination) { this.Destination = Destination; }

    /**
     * PktStatus is free text here; no value given to the setter is checked against any list.
     */
    public String getPktStatus() { return PktStatus; }

    public void setPktStatus(String PktStatus) { this.PktStatus = PktStatus; }

    public String getCODAmount() { return CODAmount; }

    public void setCODAmount(String CODAmount) { this.CODAmount = CODAmount; }

    public String getECode() { return ECode; }

    public void setECode(String ECode) { this.ECode = ECode; }

    public String getRCName() { return RCName; }

    public void setRCName(String RCName) { this.RCName = RCName; }

    public String getRCRelation() { return RCRelation; }

    public void setRCRelation(String RCRelation) { this.RCRelation = RCRelation; }

    public String getRCPhone() { return RCPhone; }

    public void setRCPhone(String RCPhone) { this.RCPhone = RCPhone; }

    public String getIDProofType() { return IDProofType; }

    public void setIDProofType(String IDProofType) { this.IDProofType = IDProofType; }

    public String getIDProofNo() { return IDProofNo; }

    public void setIDProofNo(String IDProofNo) { this.IDProofNo = IDProofNo; }

    public String getPaymentType() { return PaymentType; }

    public void setPaymentType(String PaymentType) { this.PaymentType = PaymentType; }

    public String getRCRemarks() { return RCRemarks; }

    public void setRCRemarks(String RCRemarks) { this.RCRemarks = RCRemarks; }

    public String getPODRemarks() { return PODRemarks; }

    public void setPODRemarks(String PODRemarks) { this.PODRemarks = PODRemarks; }

    public String getUDRemarks() { return UDRemarks; }

    public void setUDRemarks(String UDRemarks) { this.UDRemarks = UDRemarks; }

    public String getLatitude() { return Latitude; }

    public void setLatitude(String Latitude) { this.Latitude = Latitude; }

    public String getLongitude() { return Longitude; }

    public void setLongitude(String Longitude) { this.Longitude = Longitude; }

    public String getPODPic() { return PODPic; }

    public void setPODPic(String PODPic) { this.PODPic = PODPic; }

    public String getSignature() { return Signature; }

    public void setSignature(String Signature) { this.Signature = Signature; }

    public String getIsUpdatedOnLive() { return IsUpdatedOnLive; }

    public void setIsUpdatedOnLive(String IsUpdatedOnLive) { this.IsUpdatedOnLive = IsUpdatedOnLive; }
}
