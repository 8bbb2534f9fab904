/* Stand-in for com.commit451.modalbottomsheetdialogfragment.b, the obfuscated option of the modal
   bottom sheet library: one item of the sheet's menu. */
package com.commit451.modalbottomsheetdialogfragment;

public class b {
    private final int id;

    b(int id) {
        this.id = id;
    }

    /** The menu item's id. */
    public int b() {
        return id;
    }
}
