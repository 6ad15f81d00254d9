// Stand-in for AllenVersionChecker 1.x (com.allenliu.versionchecklib, not served here): told when the version dialog goes away.
package com.allenliu.versionchecklib.callback;

import android.content.DialogInterface;

public interface DialogDismissListener {
    void dialogDismiss(DialogInterface dialog);
}
