package com.melnorix.talkmessage.chat.file;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithBack;
import com.melnorix.talkmessage.utils.FileUtils;
import com.melnorix.talkmessage.utils.TimedCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Picks files to send in a chat: a folder at a time from external storage, folders first. Tapping
 * a folder opens it, tapping a file marks it; "send" leaves the marked files under
 * "SEND_FILES_PATH" in TimedCache for the chat (request 6) and returns RESULT_OK.
 */
public class DocumentSelectActivity extends ShanLiaoActivityWithBack {

    private final HashMap<String, DocumentItem> selected = new HashMap<>();
    private DocumentListAdapter adapter;
    private File folder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShanliaoTitle(R.string.file);
        ListView list = new ListView(this);
        setContentView(list);
        adapter = new DocumentListAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DocumentItem item = (DocumentItem) adapter.getItem(position);
                if (item.file.isDirectory()) {
                    open(item.file);
                } else {
                    toggle(item);
                }
            }
        });
        open(Environment.getExternalStorageDirectory());
    }

    private void open(File dir) {
        folder = dir;
        ArrayList<DocumentItem> items = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                    : a.getName().compareToIgnoreCase(b.getName()));
            for (File file : files) {
                DocumentItem item = new DocumentItem();
                item.file = file;
                item.title = file.getName();
                if (file.isDirectory()) {
                    item.type = R.drawable.default_file;
                } else {
                    item.extension = FileUtils.getFileExtension(file.getName());
                    item.subtitle = FileUtils.formatFileSize(file.length());
                }
                items.add(item);
            }
        }
        adapter.setItems(items);
    }

    private void toggle(DocumentItem item) {
        String key = item.file.toString();
        if (selected.remove(key) == null) {
            selected.put(key, item);
        }
        adapter.notifyDataSetChanged();
        if (!selected.isEmpty()) {
            getNavigationBar().getTitleView().setText(getString(R.string.send_selected_count, selected.size()));
        } else {
            setShanliaoTitle(R.string.file);
        }
    }

    /** Hands the marked files to the chat and closes. */
    public void sendSelected() {
        TimedCache.getInstance().put("SEND_FILES_PATH", new HashMap<>(selected));
        setResult(RESULT_OK);
        finish();
    }

    public boolean isSelectionMode() {
        return !selected.isEmpty();
    }

    public boolean isSelected(String path) {
        return selected.containsKey(path);
    }

    @Override
    public void onBackPressed() {
        if (!selected.isEmpty()) {
            sendSelected();
        } else if (folder != null && folder.getParentFile() != null
                && !folder.equals(Environment.getExternalStorageDirectory())) {
            open(folder.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
