/*
 * Adapter for the file manager list. It holds names and types in two parallel lists that addItem
 * and clearItems keep in step. getView reuses rows through a FileItemHolder and shows either a
 * file icon with the open button hidden, or a folder icon with it shown.
 */
package com.alsavio.loveheart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class FileManagerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * names and types must stay the same length, with entry i of one matching entry i of the
     * other.
     */
    private ArrayList names = new ArrayList();
    private ArrayList types = new ArrayList();

    public FileManagerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void clearItems() {
        names.clear();
        types.clear();
    }

    /**
     * Inserting at index shifts later entries along. index must lie between 0 and the current
     * size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void addItem(String name, String type, int index) {
        names.add(index, name);
        types.add(index, type);
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        FileItemHolder holder;

        if (convertView == null) {
            view = inflater.inflate(R.layout.file_manager_item_layout, null);
            holder = new FileItemHolder();
            holder.nameView = (TextView) view.findViewById(R.id.folder_name_file_manager_item);
            holder.iconView = (ImageView) view.findViewById(R.id.icon_folder_file_manager_item);
            holder.openButton = (ImageView) view.findViewById(R.id.icon_button_open_folder_file_manager_item);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.file_manager_item);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (FileItemHolder) view.getTag();
        }

        // While FileManager.cancelled is set, the row is returned without updates, so a recycled
        // view keeps its old text and icon.
        if (!FileManager.cancelled) {
            holder.nameView.setText((CharSequence) names.get(position));

            // Any type other than "file", ignoring case, is shown as a folder.
            if (((String) types.get(position)).equalsIgnoreCase("file")) {
                holder.iconView.setImageResource(R.drawable.icon_file_file_manager);
                holder.openButton.setVisibility(View.GONE);
            } else {
                holder.iconView.setImageResource(R.drawable.icon_folder_file_manager);
                holder.openButton.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
