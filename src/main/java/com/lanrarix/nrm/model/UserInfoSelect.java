package com.lanrarix.nrm.model;

/**
 * One option of a select form field: the key sent to the server and the label shown. toString
 * gives the label, which is what the spinner's ArrayAdapter displays.
 */
public class UserInfoSelect {

    private String mId;
    private String mLabel;

    public UserInfoSelect(String id, String label) {
        mId = id;
        mLabel = label;
    }

    public String getId() {
        return mId;
    }

    @Override
    public String toString() {
        // The spinner shows whatever this returns; the id is not part of the text and is read
        // through getId.
        return mLabel;
    }
}
