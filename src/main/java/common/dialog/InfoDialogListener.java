package common.dialog;

/**
 * Marks the screen that hosts the app's info dialogs.
 */
public interface InfoDialogListener {
}
