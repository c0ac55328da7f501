/*
 * Constants for a content provider: two content-type ids, the authority, MIME types and two
 * content URIs built from the authority.
 */
package qualerix.os;

import android.net.Uri;

public final class RKContent {
    public static final int CONTENT_TYPE_SYSTEM_CHAT = 0;
    public static final int CONTENT_TYPE_SYSTEM_CONFIRM = 1;
    /**
     * This equals the number of type ids above, 0 and 1, and can bound loops over them.
     */
    public static final int CONTENT_TYPE_COUNT = 2;

    public static final String AUTHORITY = "com.qualerix.content";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.qualerix.content";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.qualerix.content";

    /**
     * Each URI is built by appending its path to the content scheme and AUTHORITY.
     */
    public static final Uri CONTENT_SYSTEM_CHAT = Uri.parse("content://" + AUTHORITY + "/systemchat");
    public static final Uri CONTENT_SYSTEM_CONFIRM = Uri.parse("content://" + AUTHORITY + "/systemconfirm");
}
