package com.alsavio.loveheart;

import android.content.DialogInterface;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final File oldRootDir;
    private final String newLocation;
    final AboutTimePreference preference;

    DeleteConfirmListener(final AboutTimePreference preference, final String newLocation, final File oldRootDir) {
        this.preference = preference;
        this.newLocation = newLocation;
        this.oldRootDir = oldRootDir;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // Yes starts MoveFilesTask on oldRootDir alone with newLocation, then dismisses. Any other
        // button does nothing and leaves the dialog open.
        switch(i) {
            case DialogInterface.BUTTON_POSITIVE: // Yes
                new MoveFilesTask(this.preference, this.newLocation).execute(new File[] { this.oldRootDir });
                dialogInterface.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE: // No
                dialogInterface.dismiss();
                break;
        }
    }
}
