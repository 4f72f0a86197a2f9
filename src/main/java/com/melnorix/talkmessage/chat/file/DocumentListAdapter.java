/*
 * Supplies DocumentItem rows to a list in DocumentSelectActivity, drawing each as a
 * DocumentCellView. It asks the activity whether selection mode is on and which files are chosen.
 */
package com.melnorix.talkmessage.chat.file;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class DocumentListAdapter extends BaseAdapter {

    private DocumentSelectActivity activity;
    private ArrayList<DocumentItem> items = new ArrayList<>();

    public DocumentListAdapter(DocumentSelectActivity context) {
        activity = context;
    }

    public void setItems(ArrayList<DocumentItem> list) {
        // Keeps the given list itself rather than a copy.
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type depends only on whether the subtitle is empty. Both types are drawn by the same
        // view class.
        return items.get(position).subtitle.length() > 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new DocumentCellView(activity);
        }
        DocumentItem documentItem = items.get(position);
        int documentType = documentItem.type;

        // A nonzero type is passed as the icon resource, with no extension or thumbnail. Type 0
        // uses the uppercased extension and the thumbnail path.
        if(documentType != 0) {
            ((DocumentCellView) convertView).bind(documentItem.title, documentItem.subtitle, null, null, documentType);
        } else {
            String ext = documentItem.extension.toUpperCase();
            ((DocumentCellView) convertView).bind(documentItem.title, documentItem.subtitle, ext, documentItem.thumbnailPath, 0);
        }

        // Rows without a file, or any row outside selection mode, are unchecked. Otherwise
        // selection is looked up by the file's path string.
        if (documentItem.file == null || !activity.isSelectionMode()) {
            ((DocumentCellView) convertView).setChecked(false);
        } else {
            ((DocumentCellView) convertView).setChecked(activity.isSelected(documentItem.file.toString()));
        }
        return convertView;
    }
}
