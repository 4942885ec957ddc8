/*
 * A single static helper that changes a BottomNavigationView in place by setting two flags, so one
 * call after the view exists is enough.
 */
package xyz.pelletec.app.model;

import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;

public class BottomNavigationHelper {

    /**
     * Shows every item's label and keeps the items from shifting when one is selected.
     */
    public static void disableShiftMode(BottomNavigationView view) {
        view.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        view.setItemHorizontalTranslationEnabled(false);
    }
}
