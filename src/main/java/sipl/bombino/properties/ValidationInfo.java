package sipl.bombino.properties;

/** One ValidationMaster row: an EntryForm field key and whether it must be filled (1) or not (0). */
public class ValidationInfo {
    private String ValidationField;
    private int IsValidationRequired;

    public String getValidationField() { return ValidationField; }

    public void setValidationField(String validationField) { ValidationField = validationField; }

    public int getIsValidationRequired() { return IsValidationRequired; }

    public void setIsValidationRequired(int isValidationRequired) { IsValidationRequired = isValidationRequired; }
}
