/*
 * Holds five string fields of a pickup row, each filled by its own setter after the no-argument
 * construction; any field never set stays null.
 */
package sipl.bombino.properties;

/**
 * One pickup request row of PickUpActivity's list.
 */
public class PickUp {
    /**
     * Pieces and Weight are kept as strings, so callers must parse them before doing arithmetic.
     */
    private String RunSheetNo, RequestNo, Date, Pieces, Weight;

    public String getRunSheetNo() {
        return RunSheetNo;
    }

    public void setRunSheetNo(String runSheetNo) {
        RunSheetNo = runSheetNo;
    }

    public String getRequestNo() {
        return RequestNo;
    }

    public void setRequestNo(String requestNo) {
        RequestNo = requestNo;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getPieces() {
        return Pieces;
    }

    public void setPieces(String pieces) {
        Pieces = pieces;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }
}
