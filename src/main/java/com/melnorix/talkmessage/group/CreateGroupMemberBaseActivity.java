/*
 * Base for the member-picking screens: onCreate reads the account's sort order into sortType, and
 * the selection callbacks are no-ops here for subclasses to override.
 */
package com.melnorix.talkmessage.group;

import android.os.Bundle;

import app.facade.AccountFacade;
import app.privacy.SortOrder;

import com.melnorix.talkmessage.group.contact.ContactWrapper;
import com.melnorix.talkmessage.mainview.ShanLiaoActivityWithCreate;

public class CreateGroupMemberBaseActivity extends ShanLiaoActivityWithCreate {
    protected SortOrder sortType;

    @Override
    protected void onRightButtonClick() {

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortType = AccountFacade.getInstance().getSnapshot();
    }

    public void addSelected(ContactWrapper contactWrapper) {

    }

    /**
     * Returns null by default, where the subclass returns an empty string before any typing.
     */
    public String getKeyword() {
        return null;
    }

    public void refreshSelection() {

    }

    public void removeSelected(ContactWrapper contactWrapper) {

    }


}
