// Stand-in for the QMUI library's QMUIDialogAction (not served here): only the members this app calls.
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {
    /** Shown in red, for destructive or cancelling actions. */
    public static final int ACTION_PROP_NEGATIVE = 2;

    public interface ActionListener {
        void onClick(QMUIDialog dialog, int index);
    }

    private QMUIDialogAction() {
    }
}
