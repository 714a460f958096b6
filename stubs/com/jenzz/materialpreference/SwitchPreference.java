/*
 * Stand-in for the Material Preference library's SwitchPreference, which no registry serves: a
 * plain android.preference.SwitchPreference under the name that material_settings.xml and
 * FlashAlertActivity use, without the library's material look.
 */
package com.jenzz.materialpreference;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends android.preference.SwitchPreference {

    /**
     * Only the two-argument constructor that XML inflation uses exists here, so code calling new
     * SwitchPreference(context) will not compile, unlike with the library's class.
     */
    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
