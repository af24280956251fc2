package sipl.bombino.podlistClass;

/**
 * One AWB added on the search screen; Scanner is the "Yes" shown beside it.
 */
public class PODAwbNo {
    public String AwbNos;
    public String Scanner;
}
