/*
 * Represents one selectable round-table topic stored as a key/value row per event with a display
 * order and privacy flag. getContentValue and setObject map the fields to and from the EventID,
 * ChildKey, ChildValue, DisplayOrder and IsPrivate columns, while selected lives only in memory.
 * Equality and hashing use the key alone, ignoring case, so topics can be matched in collections
 * whatever the key's case.
 */
package ws.e2m.main.models;

import android.content.ContentValues;
import android.database.Cursor;

public class RoundTableTopics {

    public String eventID;
    public String key = "";
    public String value = "";
    public String isPrivate = "false";
    public String displayOrder = "";
    /**
     * Neither written by getContentValue nor read by setObject, so every new instance starts as
     * false.
     */
    public boolean selected;
    public RoundTableTopics() {
        super();
    }

    public String toString() {
        return "key: " + key + " value: " + value + " display order: " + displayOrder;
    }

    public ContentValues getContentValue() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("EventID", eventID);
        contentValues.put("ChildKey", key);
        contentValues.put("ChildValue", value);
        contentValues.put("DisplayOrder", displayOrder);
        contentValues.put("IsPrivate", isPrivate);
        return contentValues;
    }

    public void setObject(Cursor cursor) {
        eventID = cursor.getString(cursor.getColumnIndex("EventID"));
        key = cursor.getString(cursor.getColumnIndex("ChildKey"));
        value = cursor.getString(cursor.getColumnIndex("ChildValue"));
        isPrivate = cursor.getString(cursor.getColumnIndex("IsPrivate"));
        displayOrder = cursor.getString(cursor.getColumnIndex("DisplayOrder"));

    }
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Two topics are equal when their keys match ignoring case; value, displayOrder and selected
     * are not compared. Any argument that is not a RoundTableTopics, including null, is unequal.
     */
    @Override
    public boolean equals(Object o) {
        RoundTableTopics other = o instanceof RoundTableTopics ? (RoundTableTopics) o : null;
        return other != null && other.key.equalsIgnoreCase(key);
    }

    @Override
    public int hashCode() {
        // Each character is folded through upper then lower case so keys equal under
        // equalsIgnoreCase hash alike; a null key hashes to 0. Example: "Ab" and "AB" both give
        // 31*97+98 = 3105.
        int h = 0;
        if (key != null) {
            for (int i = 0; i < key.length(); i++) {
                h = 31 * h + Character.toLowerCase(Character.toUpperCase(key.charAt(i)));
            }
        }
        return h;
    }
}
