package sipl.bombino.podlistClass;

/**
 * One row of the delivery report: one delivered AWB.
 */
public class Delivery_ReportPOD {
    private final String AwbNo;

    /** The report shows only the AWB; the total is the row count. */
    public Delivery_ReportPOD(String totalPacket, String awbNo) {
        AwbNo = awbNo;
    }

    public String getAwbNo() {
        return AwbNo;
    }
}
