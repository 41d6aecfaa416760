/*
 * Dialog button listener that does nothing when the button is clicked.
 */
package com.velmerix.hbvideoweb;

import android.content.DialogInterface;

public class EmptyOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
