/*
 * Folder picker activity: it lists the contents of a folder under external storage and lets the
 * user go down, back up, create or rename a folder. returnResult sends a path back to the caller
 * as the wallpapersLocation extra. The current position is held in pathSegments. pushFolder and
 * popFolder change it and start a new FileListTask, and rows reach fileAdapter through addEntry.
 * createFolder, renameFolder and both dialogs read the full path from currentPathView. A
 * FinishReceiver for com.package.ACTION_LOGOUT is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.alsavio.loveheart;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import ui.quickaction.ActionItem;
import ui.quickaction.QuickActionPopup;

@SuppressWarnings("unchecked")
public class FileManager extends Activity {

    ListView folderList;
    TextView emptyFolderView;
    TextView currentPathView;

    String folderPurpose;
    String storageRoot;

    private Button newFolderButton;
    private Button selectFolderButton;

    private Dialog dialog;

    /**
     * Folder names below storageRoot, deepest last; empty means the top level, where the back key
     * exits instead of going up.
     */
    ArrayList pathSegments;
    /**
     * folderNames and folderTypes are parallel: index i of each describes one entry, and
     * createFolder inserts at 0 in both to keep them aligned.
     */
    ArrayList<String> folderNames;
    ArrayList<String> folderTypes;

    FileManagerAdapter fileAdapter;

    /**
     * Latest FileListTask, replaced on every reload; the back key cancels it before moving.
     */
    FileListTask loadTask;

    int pendingIndex;

    private BroadcastReceiver logoutReceiver;
    
	/**
	 * Static, so it is shared across instances; the back key sets it to true before cancelling
	 * loadTask.
	 */
	static boolean cancelled=false;

    public FileManager() {
        pathSegments = new ArrayList();
        folderNames = new ArrayList();
        folderTypes = new ArrayList();
    }

    final void addEntry(String folderName, String folderType, int position) {
        fileAdapter.addItem(folderName, folderType, position);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Reuses the launching intent as the result, so its extras such as openAt and folderFor come
     * back along with wallpapersLocation, then closes the activity.
     */
    final void returnResult(String newLocation) {
        Intent returnIntent = getIntent();
        returnIntent.putExtra("wallpapersLocation", newLocation);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void loadFolders() {

        loadTask = new FileListTask(this);
        loadTask.execute();
    }

    private void splitPath(String path) {

        // Removes the storage root wherever it occurs, and the literal "root" yields no segments.
        // Empty pieces from leading or doubled slashes are skipped. Example: with the root
        // "/mnt/sdcard", "/mnt/sdcard/Pictures/Love" gives Pictures, Love.
        String normalizedPath = path.replace(storageRoot, "");
        if (normalizedPath.equalsIgnoreCase("root")) {
            return;
        }

        String [] segments = normalizedPath.split("/");
        for (int i=0; i<segments.length; i++) {
            if (segments[i].length()>0) {
                pathSegments.add(segments[i]);
            }
        }
    }

    /**
     * The pattern needs at least two characters that start and end with a letter or digit, with
     * underscores only inside. Example: "ab" and "a_b" pass; "a", "_ab" and "a b" fail. A null
     * name throws.
     */
    final Boolean isValidFolderName(String newFolderName) {

        Boolean isValid = false;

        if (newFolderName.matches("[A-Za-z0-9]+[A-Za-z0-9_]*[A-Za-z0-9]+")) {
            isValid = true;
        }

        return isValid;
    }

    /**
     * Returns false without change if anything, file or folder, already exists at the new path.
     */
    final boolean createFolder(String newFolderName) {

        String currentFolder = currentPathView.getText().toString();

        String newFolderPath = currentFolder + "/" + newFolderName;

        File newFolder = new File(newFolderPath);

        if (!newFolder.exists()) {
            newFolder.mkdirs();

            // Both lists get the entry at index 0, matching the position passed to addEntry.
            folderNames.add(0, newFolderName);
            folderTypes.add(0, "folder");

            // Creating the first folder in an empty directory swaps the empty message for the
            // list.
            if (!folderList.isShown()) {
                emptyFolderView.setVisibility(View.GONE);
                folderList.setVisibility(View.VISIBLE);
            }

            addEntry(newFolderName, "folder", 0);
            fileAdapter.notifyDataSetChanged();

            return true;

        } else {
            return false; //folder already exists with this name
        }
    }

    final Boolean renameFolder(String newName) {
        
    	String currentFolderPath = currentPathView.getText().toString();
        
    	// Keeps everything up to and including the last slash. Example: "/mnt/sdcard/Pictures/Old"
    	// with newName "New" gives "/mnt/sdcard/Pictures/New".
    	String parentPath = currentFolderPath.substring(0, currentFolderPath.lastIndexOf("/") + 1);
        
    	String newPath = parentPath + newName;
        
    	File newFile = new File(newPath);
        File currentFile = new File(currentFolderPath);
    
        // Returns false if the target exists or renameTo fails. The shown path and the segments
        // change only on success.
        if (newFile.exists()) {
            return false; //folder already exists with this name
        } else if (currentFile.renameTo(newFile)) {
            
        	currentPathView.setText(newPath);
        	pathSegments.clear();
        	// Segments are rebuilt from the new path so later navigation follows the renamed
        	// folder.
        	splitPath(newPath);
        	return true;
            
        } else {
            return false;
        }
    }

    /**
     * Precondition: pathSegments is not empty, or remove(-1) throws; onKeyDown checks this before
     * calling.
     */
    public void popFolder() {
        pathSegments.remove(pathSegments.size() - 1);
        loadTask = new FileListTask(this);
        loadTask.execute();
    }

    /**
     * Each call adds exactly one segment before reloading.
     */
    public void pushFolder(String newFolderName) {
        pathSegments.add(newFolderName);
        loadTask = new FileListTask(this);
        loadTask.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_manager_layout);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.package.ACTION_LOGOUT");
        logoutReceiver = new FinishReceiver(this);
        registerReceiver(logoutReceiver, filter);


        loadTask = null;
        // openAt gives the start folder, defaulting to the root of external storage; folderFor is
        // kept in folderPurpose.
        String startFolder = getIntent().getStringExtra("openAt");
        folderPurpose = getIntent().getStringExtra("folderFor");

        if (startFolder == null) {
            startFolder = Environment.getExternalStorageDirectory().toString();
        }

        // When openAt is missing, the start folder equals storageRoot, so splitPath strips it to
        // "" and no segments are added.
        storageRoot = Environment.getExternalStorageDirectory().toString();

        currentPathView = (TextView)findViewById(R.id.file_manager_current_folder_path);
        emptyFolderView = (TextView) findViewById(R.id.file_manager_empty_folder);

        folderList = (ListView) findViewById(R.id.file_manager_folder_list);

        newFolderButton = (Button) findViewById(R.id.button_new_folder_file_manager);
        selectFolderButton = (Button) findViewById(R.id.button_select_folder_file_manager);

        fileAdapter = new FileManagerAdapter(this.getApplicationContext());

        folderList.setAdapter(fileAdapter);
        folderList.setOnItemClickListener(new FolderClickListener(this));

        currentPathView.setOnClickListener(new QuickActionListener(this));
        newFolderButton.setOnClickListener(new NewFolderClickListener(this));
        selectFolderButton.setOnClickListener(new SelectFolderListener(this));

        // The segments are filled before the first FileListTask starts, the same order pushFolder
        // and popFolder use.
        pathSegments.clear();
        splitPath(startFolder);
        loadFolders();
    }

    /**
     * Id 0 builds the new-folder dialog and id 1 the rename dialog from the same layout, differing
     * in title, text and listeners. Any other id returns the dialog field as last set, which may
     * be null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        String fullPath;
        switch (id) {
            default:
                break;

            case 0:
                dialog = new Dialog(this);
                dialog.setTitle("Create New Folder");
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.file_manager_dialog_new_folder);

                Button createFolderButton = (Button) dialog.findViewById(R.id.file_manager_button_create_new_folder);
                Button cancelFolderButton = (Button) dialog.findViewById(R.id.file_manager_button_cancel_create_new_folder);

                TextView newFolderText = (TextView) dialog.findViewById(R.id.file_manager_new_folder_message);

                TextView existingMessage = (TextView) dialog.findViewById(R.id.file_manager_folder_name_exist_message);
                TextView incorrectMessage = (TextView) dialog.findViewById(R.id.file_manager_incorrect_folder_name_message);

                EditText newFolderName = (EditText )dialog.findViewById(R.id.file_manager_create_new_folder_field);

                fullPath = currentPathView.getText().toString();

                String messageText = String.format(getResources().getString(R.string.file_manager_create_new_folder), fullPath);
                newFolderText.setText(messageText);
                existingMessage.setVisibility(View.GONE);
                incorrectMessage.setVisibility(View.GONE);
                newFolderName.setText("");

                createFolderButton.setText("Create");
                createFolderButton.setOnClickListener(new CreateFolderListener(this, newFolderName, existingMessage, incorrectMessage));
                cancelFolderButton.setOnClickListener(new NewFolderCancelListener(this, existingMessage, incorrectMessage, newFolderName));

                break;

            case 1:

                dialog = new Dialog(this);
                dialog.setTitle("Rename Folder");
                dialog.setCancelable(false);
                dialog.setContentView(R.layout.file_manager_dialog_new_folder);

                Button renameButton = (Button) dialog.findViewById(R.id.file_manager_button_create_new_folder);
                Button cancelRenameButton = (Button) dialog.findViewById(R.id.file_manager_button_cancel_create_new_folder);

                TextView renameFolderText = (TextView) dialog.findViewById(R.id.file_manager_new_folder_message);

                TextView existsFolderMessage = (TextView) dialog.findViewById(R.id.file_manager_folder_name_exist_message);
                TextView incFolderMessage = (TextView) dialog.findViewById(R.id.file_manager_incorrect_folder_name_message);

                EditText renameFolder = (EditText) dialog.findViewById(R.id.file_manager_create_new_folder_field);

                fullPath = currentPathView.getText().toString();
                // The name after the last slash goes into the rename prompt; for
                // "/mnt/sdcard/Pictures/Old" that is "Old".
                String fullFolderName = fullPath.substring(fullPath.lastIndexOf("/") + 1);

                String nameMessage = String.format(getResources().getString(R.string.file_manager_rename_folder), fullFolderName);
                renameFolderText.setText(nameMessage);

                renameButton.setText("Rename");
                renameButton.setOnClickListener(new RenameFolderListener(this, renameFolder, existsFolderMessage, incFolderMessage));
                cancelRenameButton.setOnClickListener(new RenameCancelListener(this, existsFolderMessage, incFolderMessage, renameFolder));

                break;
        }

        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // At the top level, back cancels loading, sets the sentinel result that
        // AboutTimePreference ignores, and lets default handling close the activity. Deeper down
        // it cancels loading, goes up one level and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pathSegments==null || pathSegments.size()<=0) {
				cancelled = true;
				loadTask.cancel(true);
				Intent returnIntent = getIntent();
				returnIntent.putExtra("wallpapersLocation", "no_set_unhide_folder_remain_default");
				setResult(RESULT_OK, returnIntent);
				return super.onKeyDown(keyCode, event);

			} else {
				cancelled = true;
				loadTask.cancel(true);
				popFolder();
				return true;
			}
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Item positions follow the order added, so New Folder is 0 and Rename Folder is 1;
     * SelectionCallback receives that index.
     */
    public void setFileManagerQuickAction(View view) {
        ActionItem addItem = new ActionItem();
        addItem.setTitle("New Folder");
        addItem.setIcon(getResources().getDrawable(R.drawable.ic_add_folder));

        ActionItem renameItem = new ActionItem();
        renameItem.setTitle("Rename Folder");
        renameItem.setIcon(getResources().getDrawable(R.drawable.ic_rename_folder));


        QuickActionPopup menu = new QuickActionPopup(this);
        menu.addActionItem(addItem);
        menu.addActionItem(renameItem);

        menu.setActionListener(new SelectionCallback(this, menu));

        menu.setAnimationMode(QuickActionPopup.ANIM_AUTO);

        menu.show(view);
    }
}
