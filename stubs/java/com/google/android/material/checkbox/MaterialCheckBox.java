/* Stand-in for com.google.android.material.checkbox.MaterialCheckBox (Material): a check box. */
package com.google.android.material.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A plain framework CheckBox, without the Material theming that the library class applies.
 */
public class MaterialCheckBox extends CheckBox {
    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
