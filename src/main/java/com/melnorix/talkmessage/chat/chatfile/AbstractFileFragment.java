/*
 * Base class for one page of the tabbed chat-file screen. Subclasses supply the list adapter and
 * the code that turns item selection on and off. The hosting activity reads the protected views
 * and calls those methods when the user toggles select mode. The fragment also owns a copy/forward
 * popup and receives its item clicks itself.
 */
package com.melnorix.talkmessage.chat.chatfile;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.R;
import com.melnorix.talkmessage.widget.menu.ItemClickListener;
import com.melnorix.talkmessage.widget.menu.ItemType;
import com.melnorix.talkmessage.widget.menu.PopupMenu;

public abstract class AbstractFileFragment extends Fragment implements ItemClickListener {
    protected LinearLayout bottomBar;
    protected TextView timeText, sizeText, nameText;

    /**
     * Built on the first showMoreMenu call and reused on later calls.
     */
    private PopupMenu menuDialog;
    
    public abstract BaseAdapter getAdapter();
    
    public abstract void hideSelectMode();
    
    public abstract boolean isSelecting();
    
    public abstract void showSelectMode();
    
    public void showMoreMenu() {
        if(menuDialog == null) {
            menuDialog = new PopupMenu(getActivity());
            menuDialog.setOnItemClickListener(this);
        }
            // Items are cleared first so that repeated calls don't stack duplicate entries; ids 21
            // and 22 tag copy and forward for the click listener set above.
            menuDialog.clearItems();
            menuDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.copy), 21);
            menuDialog.addTextItemWithId(ItemType.NORMAL, getString(R.string.forward), 22);
            menuDialog.show();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
