/*
 * Holds one shared string constant, named as a share dialog tag.
 */
package net.bravatec.utils;

public class Constants {
    public static final String SHARE_DIALOG_TAG = "share_dialog";

}
