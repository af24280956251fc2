package sipl.bombino.properties;

/**
 * Button callback of AlertDialogManager.showDialog.
 */
public interface ICustomClickListener {
    void onClick();
}
