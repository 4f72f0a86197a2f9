/*
 * Lists installed emotion packs and lets the user open one, delete one or several, and reorder
 * them by dragging. init loads the packs on an IO thread and then posts AdapterSetupTask, so
 * adapter and emotions stay null until that task runs. Edit mode, toggled from the superclass's
 * navigation buttons, turns on multiple choice, dragging and the row check marks. Drops reorder
 * the adapter and mark the order dirty. The dirty order is sent to KeywordManager on back press or
 * after a multi-delete, while a single delete removes that pack by id.
 */
package com.melnorix.talkmessage.setting.myself.emotionshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import app.cache.MainThread;
import app.facade.KeywordManager;
import app.group.model.GroupInfo;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.components.recycling.RecyclingImageView;
import com.melnorix.talkmessage.task.IoController;
import com.melnorix.talkmessage.widget.dialog.TextContentDialog;
import com.melnorix.talkmessage.widget.dragsortlistview.DragSortListView;

import java.util.ArrayList;
import java.util.List;

public class EmotionShopManageActivity extends EmotionShopManageActivityWithEdit {

    private TextView titleText;
    /**
     * Cached by getListView; null until the first lookup.
     */
    private DragSortListView listView = null;
    /**
     * Set by AdapterSetupTask on the main thread; the click handlers, setEditMode and the drop
     * listener all dereference it.
     */
    EmotionAdapter adapter;
    /**
     * True once the list order differs from what was last saved; drops and multi-deletes set it,
     * and saveOrderIfChanged clears it.
     */
    private boolean dirty = false;
    /**
     * Backing list that the adapter was built over, so removing from it also changes what the
     * adapter shows.
     */
    List<GroupInfo> emotions;

    private List<GroupInfo> loadEmotions() {
        List<GroupInfo> emotions = KeywordManager.getInstance().getAllTags();
        return emotions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emotion_manage);
        init();
        setupListeners();
    }

    private void setupListeners() {
        ListView listView = getListView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap only changes the list's selection; outside it, the tap opens
                // the detail screen keyed by the pack id.
                if (isEditMode()) {
                    return;
                }
                Intent intent = new Intent(EmotionShopManageActivity.this, EmotionShopDetailActivity.class);
                intent.putExtra("INTENT_KEY_LONG", adapter.getItem(position).getId());
                gotoActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEditMode()) {
                    return false;
                }
                // A long press outside edit mode builds a one-entry selection, so the same delete
                // dialog serves single and multiple deletes.
                SparseBooleanArray booleans = new SparseBooleanArray(1);
                booleans.put(position, true);
                showDeleteDialog(booleans);
                return true;
            }
        });
    }


    private void saveOrderIfChanged() {
        if (!dirty) {
            return;
        }
        // Collects the ids of the remaining packs in their current list order and passes that list
        // to KeywordManager.removeAll.
        List<Long> ids = new ArrayList<>();
        for (GroupInfo emotion : emotions) {
            ids.add(emotion.getId());
        }
        KeywordManager.getInstance().removeAll(ids);
        dirty = false;
    }

    private void showDeleteDialog(final SparseBooleanArray booleans) {
        final int count = booleans.size();
        if (count <= 0) {
            return;
        }

        TextContentDialog dialog = new TextContentDialog(this);
        dialog.getMessageView().setGravity(Gravity.START);
        String confirmContent = getString(R.string.confirmToDeleteEmotions);
        dialog.setMessageText(confirmContent);
        // Pack at the first selected position; its name is only used in the title when exactly one
        // entry is selected.
        GroupInfo emotion = adapter.getItem(booleans.keyAt(0));
        // With one selection the title's NAME placeholder becomes that pack's name; otherwise it
        // becomes a generic selected-packs string.
        String title = booleans.size() == 1 ? getResources().getText(R.string.delete_emotions).toString().replace("NAME", emotion.getName()) : getResources().getText(R.string.delete_emotions).toString().replace("NAME", getString(R.string.selected_named_package));
        dialog.setTitle(title);
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected(count, booleans);
            }
        });
        dialog.show();
    }

    private void init() {
        dirty = false;
        final DragSortListView listView = getListView();
        // Starts outside edit mode, with no choice mode and dragging off, until setEditMode turns
        // both on.
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setDragEnabled(false);
        listView.setDropListener(dropListener);
        // Loading runs off the main thread, and the list stays empty until the posted
        // AdapterSetupTask attaches the adapter.
        IoController.getInstance().submitTask(() -> {
            this.emotions = loadEmotions();
            MainThread.postRunnable(new AdapterSetupTask(this, listView));
        });
        titleText = (TextView) findViewById(R.id.title);
        if (titleText != null) {
            titleText.setText(R.string.emotion_manager);
        }
    }

    @Override
    protected void setEditMode(boolean editMode) {
        // Leaving edit mode resets the list's edit state before the choice mode is switched back
        // off.
        if (!editMode) {
            getListView().resetEditState();
        }
        getListView().setChoiceMode(editMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        getListView().setDragEnabled(editMode);
        adapter.setEditMode(editMode);
        titleText.setText(editMode ? R.string.emotion_manager_edit : R.string.emotion_manager);
        // The superclass stores the flag and rebuilds the right menu button for the new mode.
        super.setEditMode(editMode);
    }

    public class EmotionAdapter extends ArrayAdapter<GroupInfo> {

        private LayoutInflater inflater;
        /**
         * When true, rows show the drag handle and the name view gets a check-mark drawable.
         */
        private boolean editMode = false;
        private int layoutId;
        private int imageId;
        private int nameId;

        public EmotionAdapter(Context context, int nId, int imgId, int tId, List<GroupInfo> emotions) {
            // ArrayAdapter also receives the layout and text ids, but rows are inflated and bound
            // by bindView using the ids saved below.
            super(context, nId, tId, emotions);
            setResIds(context, nId, imgId, tId);
        }

        private View bindView(int position, View view, ViewGroup parent, int i) {
            if (view == null) {
                view = inflater.inflate(i, parent, false);
            }

            TextView nameView = null;
            // An id of 0 means the row has no such view, and that part of the binding is skipped.
            if (nameId != 0)
                nameView = (TextView) view.findViewById(nameId);

            RecyclingImageView imageView = null;
            if (0 != imageId)
                imageView = (RecyclingImageView) view.findViewById(imageId);

            GroupInfo item = getItem(position);
            if (nameView != null) nameView.setText(item.getName());
            if (imageView != null) {
                String notice = item.getNotice();
                imageView.loadImage(notice, R.drawable.ic_empty_avatar);
            }
            // The drag handle is looked up by a fixed id, and its visibility is set without a null
            // check, so every row layout must contain iv_dragable.
            View dragableImage = view.findViewById(R.id.iv_dragable);
            dragableImage.setVisibility(editMode ? View.VISIBLE : View.GONE);

            // The name view is cast to CheckedTextView and gets the check-mark drawable only in
            // edit mode.
            CheckedTextView textView = (CheckedTextView) nameView;
            if (textView != null) {
                textView.setCheckMarkDrawable(editMode ? getContext().getResources().getDrawable(R.drawable.emotion_manage_label_state, null) : null);
            }
            return view;
        }

        private void setResIds(Context context, int nId, int imgId, int tId) {
            this.layoutId = nId;
            this.imageId = imgId;
            this.nameId = tId;
            inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            GroupInfo item = getItem(position);
            // Item ids are pack ids, not positions.
            return item.getId();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            return bindView(position, view, parent, this.layoutId);
        }
    }

    private DragSortListView.DropListener dropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Moves the item within the adapter, and so within emotions, mirrors the move in the
            // list view, and flags the order as dirty; a drop onto its own position changes
            // nothing.
            if (from != to) {
                DragSortListView listView = getListView();
                GroupInfo item = adapter.getItem(from);
                adapter.remove(item);
                adapter.insert(item, to);
                listView.moveItem(from, to);
                dirty = true;
            }
        }
    };


    public DragSortListView getListView() {
        if (listView == null) {
            listView = (DragSortListView) findViewById(android.R.id.list);
        }
        return listView;
    }

    protected void deleteSelected(int count, SparseBooleanArray booleans) {
        // A single delete removes the pack by id at once; several deletes only rewrite the saved
        // order from the packs that remain.
        if (count == 1) {
            int pos = booleans.keyAt(0);
            GroupInfo groupInfo = adapter.getItem(pos);
            long id = groupInfo.getId();
            emotions.remove(pos);
            listView.removeItem(pos);
            deleteEmotion(id);
        } else {
            dirty = true;
            // SparseBooleanArray keys are sorted ascending, so walking down removes higher
            // positions first and lower ones keep their index: with keys 1 and 3, position 3 goes
            // first, then 1.
            for (int i = count - 1; i >= 0; i--) {
                int pos = booleans.keyAt(i);
                if (booleans.valueAt(i)) {
                    emotions.remove(pos);
                    listView.removeItem(pos);
                }
            }
            saveOrderIfChanged();
        }
        adapter.notifyDataSetChanged();
    }

    protected void deleteEmotion(long emotionId) {
        KeywordManager.getInstance().removeItem(emotionId);
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    protected void setThemeStyle() {

    }

    @Override
    protected boolean canDelete() {
        // Keeps the delete button in the superclass's edit-mode menu.
        return true;
    }

    @Override
    protected String getTitleString() {
        return getString(2131821479);
    }

    @Override
    public void onBackPressed() {
        // Saves a changed order before the screen closes.
        saveOrderIfChanged();
        super.onBackPressed();
    }

    @Override
    protected void deleteSelectedItems() {
        SparseBooleanArray booleans = listView.getCheckedItemPositions();
        // Walks backwards because deleting an entry shifts the indices of the entries after it;
        // false entries are removed so the dialog's count is the number of real selections.
        for (int i = booleans.size() - 1; i >= 0; i--) {
            int key = booleans.keyAt(i);
            if (!booleans.valueAt(i)) {
                booleans.delete(key);
            }
        }
        showDeleteDialog(booleans);
    }
}
