/*
 * Holds the settings an edit item is built from. ContentBaseItem.makeItem chooses the item type
 * from textType.
 */
package com.zego.videoconference.widget.contentview

class EditItemData {
    var text: String? = "";
    var textHint: String? = "";
    var textType = 0//0 default  1 phone number 2 password
    var textVisible=false;
    /**
     * A value of -1 means no length filter, because only positive limits are applied.
     */
    var textMaxLength = -1;

    override fun toString(): String {
        return "EditItemData(text=$text, textHint=$textHint, textType=$textType, textVisible=$textVisible, textMaxLength=$textMaxLength)"
    }

}
