/*
 * Constants for system update client events: one action string and two event codes, one for AC not
 * connected and one for a forced update that was interrupted.
 */
package qualerix.os;

public class RKUpdateClient {
    public static final String RKSYSUPDATE_CLIENT_EVENT_ACTION = "com.qualerix.event.action.rksystemupdateclient";

    public static final int RKSYSUPDATE_CLIENT_EVENT_CODE_AC_NOT_CONNECTED = 0x0000;
    public static final int RKSYSUPDATE_CLIENT_EVENT_CODE_FORCE_UPDATE_INTERRUPTED = 0x0001;
}
