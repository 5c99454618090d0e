package com.sellarel.cloud.contact.bean;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;

import com.sellarel.cloud.base.util.AndroidVersion;

/**
 * This interface defines constants for the Cursor and CursorLoader, based on
 * constants defined in the {@link android.provider.ContactsContract.Contacts}
 * class.
 */
public interface ContactsQuery {

    // A content URI for the Contacts table
    Uri CONTACTS_URI = Contacts.CONTENT_URI;

    // The search/filter query Uri
    Uri CONTACTS_FILTER_URI = Contacts.CONTENT_FILTER_URI;
    // The selection clause for the CursorLoader query. The search criteria
    // defined here
    // restrict results to contacts that have a display name and are linked to
    // visible groups.
    @SuppressLint("InlinedApi")
    final static String SELECTION = buildSelection();

    /**
     * Runs once, when the interface's constants are initialized; the version check only picks the
     * name column.
     */
    private static String buildSelection() {

        StringBuilder sb = new StringBuilder();
        if (AndroidVersion.isHoneycombOrLater()) {
            // Gives "name<>'' AND in_visible_group=1". SQL treats NULL<>'' as not true, so rows
            // with a null or empty name are dropped, and so are contacts outside visible groups.
            sb.append(Contacts.DISPLAY_NAME_PRIMARY + "<>''").append(" AND ")
                    .append(Contacts.IN_VISIBLE_GROUP + "=1");
        } else {
            sb.append(Contacts.DISPLAY_NAME + "<>''").append(" AND ").append(Contacts.IN_VISIBLE_GROUP + "=1");
        }
        return sb.toString();
    }

    // The desired sort order for the returned Cursor. Where available, the
    // primary sort key allows for localization; otherwise the display name is
    // used as the sort key.
    @SuppressLint("InlinedApi")
    final static String SORT_ORDER = AndroidVersion.isHoneycombOrLater() ? Contacts.SORT_KEY_PRIMARY : Contacts.DISPLAY_NAME;
    // The projection for the CursorLoader query. This is a list of columns that
    // the Contacts
    // Provider should return in the Cursor.
    @SuppressLint("InlinedApi")
    final static String[] PROJECTION = buildProjection();

    /**
     * SORT_ORDER is declared above PROJECTION, so it is already set when this runs; declaring it
     * below would put null in the array. Changing this order shifts every column index in the
     * returned cursor. On older versions, the fifth column repeats _ID in place of a thumbnail
     * URI.
     */
    private static String[] buildProjection() {
        return new String[] {

                // The contact's row id
                Contacts._ID

                // A pointer to the contact that is guaranteed to be more
                // permanent than
                // _ID. Given a contact's
                // LOOKUP_KEY, you can always find that contact again.
                , Contacts.LOOKUP_KEY

                // Where available, DISPLAY_NAME_PRIMARY either contains the
                // contact's displayable name or some other useful identifier
                // such as an email address; otherwise Contacts.DISPLAY_NAME
                // is used.
                , AndroidVersion.isHoneycombOrLater() ? Contacts.DISPLAY_NAME_PRIMARY : Contacts.DISPLAY_NAME

                // If HAS_PHONE_NUMBER is true, there are one or more phone
                // numbers
                // associated with the contact. Note: to retrieve the phone
                // numbers
                // select
                // Phone.NUMBER, Phone.TYPE and Phone.LABEL.
                , Contacts.HAS_PHONE_NUMBER

                // Where available, PHOTO_THUMBNAIL_URI contains a content: URI
                // pointing to a contact photo thumbnail; otherwise the
                // contact's ID is used.
                , AndroidVersion.isHoneycombOrLater() ? Contacts.PHOTO_THUMBNAIL_URI : Contacts._ID

                // The sort order column for the returned Cursor, used later
                , SORT_ORDER
        };
    }
}
