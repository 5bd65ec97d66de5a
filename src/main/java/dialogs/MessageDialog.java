package dialogs;

/**
 * A ConfirmDialog under the name its callers use; the arguments decide what it shows.
 */
public class MessageDialog extends ConfirmDialog {
}
