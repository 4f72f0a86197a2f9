package com.melnorix.talkmessage.utils;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import app.cache.PinyinHelper;
import app.privacy.ContactInfo;
import app.privacy.ContactRecord;

import com.lanvevo.android.cache.ContextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's address book: reading its numbers, adding, renaming and removing a contact by
 * number, and the index letter a name is listed under.
 */
public final class ContactManager {

    /**
     * Set by the last read when the address book held no number.
     */
    public static volatile boolean noContacts;

    private ContactManager() {
    }

    /**
     * The upper-case first letter of the name's pinyin, or "#" when it does not start with a
     * letter.
     */
    public static String getIndexLetter(String name) {
        String pinyin = PinyinHelper.toPinyin(name == null ? "" : name.trim());
        if (!pinyin.isEmpty()) {
            char first = Character.toUpperCase(pinyin.charAt(0));
            if (first >= 'A' && first <= 'Z') {
                return String.valueOf(first);
            }
        }
        return "#";
    }

    /**
     * Every number in the address book with its contact's name; the number is the record's
     * nickname and its phone type the record's type.
     */
    public static List<ContactInfo> getContacts() {
        List<ContactInfo> contacts = new ArrayList<>();
        ContentResolver resolver = ContextUtils.getAppContext().getContentResolver();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE};
        try (Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String number = cursor.getString(2);
                if (number == null) {
                    continue;
                }
                contacts.add(new ContactRecord(cursor.getInt(0), cursor.getString(1),
                        number.replace(" ", "").replace("-", ""), String.valueOf(cursor.getInt(3))));
            }
        }
        noContacts = contacts.isEmpty();
        return contacts;
    }

    public static List<ContactInfo> loadContacts() {
        return getContacts();
    }

    /**
     * Adds a contact with this name and mobile number; false when the address book refused it.
     */
    public static boolean addContact(String name, String phone) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                .build());
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                .build());
        try {
            ContextUtils.getAppContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The raw contact ids holding this number.
     */
    private static List<Long> rawContactsOf(String phone) {
        List<Long> ids = new ArrayList<>();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        ContentResolver resolver = ContextUtils.getAppContext().getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                long contactId = cursor.getLong(0);
                try (Cursor raw = resolver.query(ContactsContract.RawContacts.CONTENT_URI,
                        new String[]{ContactsContract.RawContacts._ID},
                        ContactsContract.RawContacts.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null)) {
                    while (raw != null && raw.moveToNext()) {
                        ids.add(raw.getLong(0));
                    }
                }
            }
        }
        return ids;
    }

    public static void removeContactByPhone(String phone) {
        ContentResolver resolver = ContextUtils.getAppContext().getContentResolver();
        for (long id : rawContactsOf(phone)) {
            resolver.delete(ContactsContract.RawContacts.CONTENT_URI,
                    ContactsContract.RawContacts._ID + "=?", new String[]{String.valueOf(id)});
        }
    }

    /** True when a device contact with that phone number was renamed. */
    public static boolean updateContactName(String phone, String newName) {
        ContentResolver resolver = ContextUtils.getAppContext().getContentResolver();
        int updated = 0;
        for (long id : rawContactsOf(phone)) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, newName);
            updated += resolver.update(ContactsContract.Data.CONTENT_URI, values,
                    ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                    new String[]{String.valueOf(id), ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
        }
        return updated > 0;
    }
}
