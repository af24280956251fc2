package sipl.bombino.podlistClass;

/**
 * One row of the delivery report: the report's packet total and one delivered AWB.
 */
public class Delivery_ReportPOD {
    private final String TotalPacket;
    private final String AwbNo;

    public Delivery_ReportPOD(String totalPacket, String awbNo) {
        TotalPacket = totalPacket;
        AwbNo = awbNo;
    }

    public String getAwbNo() {
        return AwbNo;
    }
}
