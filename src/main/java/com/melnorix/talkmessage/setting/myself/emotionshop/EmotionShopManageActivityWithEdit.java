/*
 * Base activity that puts a back button on the left of the navigation bar and an edit or delete
 * text button on the right, and keeps an edit-mode flag for subclasses. One listener handles every
 * click and dispatches on the view id. The right button always gets the same id, and its tag tells
 * onMenuTagClicked whether to enter edit mode or call the subclass's deleteSelectedItems.
 * setEditMode rebuilds the right button on each call, and canEdit and canDelete let subclasses
 * leave it out.
 */
package com.melnorix.talkmessage.setting.myself.emotionshop;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.netease.nim.uikit.R;
import app.log.AsyncLog;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;
import com.melnorix.talkmessage.skin.SkinManager;
import com.melnorix.talkmessage.widget.NavigationBarButton;

public abstract class EmotionShopManageActivityWithEdit extends ShanLiaoActivityWithCreate {


    /**
     * Shared with subclasses; isEditMode reads it, and setEditMode keeps it in step with the right
     * button.
     */
    protected boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useTextButton(true);
        super.onCreate(savedInstanceState);
        initMenus();
    }

    protected void initMenus() {
        setupLeftMenu();
        setupRightMenu(false);
    }

    private void setupLeftMenu() {
        NavigationBarButton leftMenu = new NavigationBarButton(this);
        leftMenu.setBackgroundResource(2131232999);
        leftMenu.setOnClickListener(menuClickListener);
        setLeftMenu(leftMenu);
        // id of the back button
        leftMenu.setId(2131296560);
    }

    private void setupRightMenu(boolean editMode) {
        NavigationBarButton rightMenu = new NavigationBarButton(this);
        rightMenu.setOnClickListener(menuClickListener);
        rightMenu.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // A new button is built on every call: in edit mode it carries the delete action,
        // otherwise the edit action.
        if (editMode) {
            // tag of the delete action
            rightMenu.setTag(Integer.valueOf(2131296561));
            rightMenu.getTextView().setText(getString(R.string.delete));
            rightMenu.getTextView().setPadding(0, 0, (int) (10 * density), 0);
            rightMenu.getTextView().setTextColor(SkinManager.getInstance().getSkinResources().getTabColor());
            // When the subclass disallows the action, the button becomes null and setRightMenu
            // receives null.
            if (!canDelete()) {
                rightMenu = null;
            }

        } else {
            // tag of the edit action
            rightMenu.setTag(Integer.valueOf(2131296563));
            rightMenu.getTextView().setText(getString(R.string.edit));
            rightMenu.getTextView().setPadding(0, 0, (int) (10 * density), 0);
            // Only this text-colour lookup is guarded; a failure is logged and setup continues.
            try {
                rightMenu.getTextView().setTextColor(SkinManager.getInstance().getSkinResources().getTabColor());
            } catch (Exception e) {
                AsyncLog.error(e.toString());
            }
            if (!canEdit()) {
                rightMenu = null;
            }
        }

        if (rightMenu != null) {
            rightMenu.getBgImageView().setVisibility(View.GONE);
            rightMenu.getTextView().setVisibility(View.VISIBLE);
        }
        setRightMenu(rightMenu);
        if (rightMenu != null) {
            // id of the right menu button, set after setRightMenu gives it its own; its tag picks
            // the action
            rightMenu.setId(2131297780);
        }
    }

    protected void cancelEdit() {
        editMode = false;
        setEditMode(editMode);
    }

    protected void setEditMode(boolean editMode) {
        this.editMode = editMode;
        setupRightMenu(editMode);
    }

    protected boolean isEditMode() {
        return editMode;
    }

    protected boolean canEdit() {
        return true;
    }

    protected boolean canDelete() {
        return false;
    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case 2131296562:
                    cancelEdit();
                    break;
                case 2131296560:
                    // back button leaves edit mode first
                    if (isEditMode()) {
                        editMode = false;
                        setEditMode(editMode);
                        return;
                    }
                    onBackPressed();
                    break;
                case 2131297780:
                    // right menu: action depends on its tag
                    Object tag = v.getTag();
                    onMenuTagClicked(tag);
                    break;
                case 2131296563:
                    setEditMode(true);
                    break;
                default:
                    break;
            }
        }
    };

    protected void onMenuTagClicked(Object tag) {
        // A missing tag counts as 0 and matches no case; a tag that is not an Integer throws
        // ClassCastException on the cast.
        int id = tag != null ? (Integer) tag : 0;
        switch (id) {
            case 2131296561:
                deleteSelectedItems();
                break;
            case 2131296563:
                setEditMode(true);
                break;
        }
    }

    protected abstract void deleteSelectedItems();

    @Override
    public void onBackPressed() {
        // Marks the result as cancelled before finishing; subclasses that override onBackPressed
        // reach this through super.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
