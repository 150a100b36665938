package com.alsavio.loveheart;

import android.content.DialogInterface;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final File deleteFile;
    private final String fileList;
    final AboutTimePreference preference;

    DeleteConfirmListener(final AboutTimePreference preference, final String param, final File deleteFile) {
        this.preference = preference;
        this.fileList = param;
        this.deleteFile = deleteFile;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        // Yes starts MoveFilesTask on the chosen file with fileList, then dismisses. Any other
        // button does nothing and leaves the dialog open.
        switch(i) {
            case DialogInterface.BUTTON_POSITIVE: // Yes
                new MoveFilesTask(this.preference, this.fileList).execute(new File[] { this.deleteFile });
                dialogInterface.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE: // No
                dialogInterface.dismiss();
                break;
        }
    }
}
