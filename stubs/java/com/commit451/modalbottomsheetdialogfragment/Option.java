/* Stand-in for com.commit451.modalbottomsheetdialogfragment.Option (ModalBottomSheetDialogFragment):
   one item of the sheet's menu. */
package com.commit451.modalbottomsheetdialogfragment;

public class Option {
    private final int id;

    Option(int id) {
        this.id = id;
    }

    /** The menu item's id. */
    public int getId() {
        return id;
    }
}
