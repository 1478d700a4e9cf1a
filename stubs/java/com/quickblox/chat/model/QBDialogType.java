/*
 * Stand-in for the QuickBlox SDK's QBDialogType: the kinds of chat dialog.
 */
package com.quickblox.chat.model;

public enum QBDialogType {
    PUBLIC_GROUP,
    GROUP,
    PRIVATE
}
