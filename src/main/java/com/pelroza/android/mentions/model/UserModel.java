/*
 * Models a mentioned user, held as an id and a display name, for insertion as an InsertData item.
 * charSequence gives the visible mention text, color a shared constant, and formatData a
 * UserConvert whose formatCharSequence yields markup that carries both id and name. equals and
 * hashCode cover both fields, id first, with null matching only null.
 */
package com.pelroza.android.mentions.model;

import android.graphics.Color;

import com.pelroza.android.mentions.edit.listener.InsertData;

import java.io.Serializable;

public class UserModel implements InsertData, Serializable {

    /**
     * One value shared by all users, returned unchanged by color().
     */
    private static final int COLOR = Color.parseColor("#6CA68B");

    private final CharSequence userId;
    private final CharSequence userName;

    public UserModel(CharSequence userId, CharSequence userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public CharSequence getUserId() {
        return userId;
    }

    public CharSequence getUserName() {
        return userName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserModel user = (UserModel) o;

        // A differing id returns false before the name is checked.
        if (userId != null ? !userId.equals(user.userId) : user.userId != null) return false;
        return userName != null ? userName.equals(user.userName) : user.userName == null;

    }

    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        // Same 31-multiplier scheme as the topic model: id hash h with a null name gives 31 * h.
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        return result;
    }

    @Override
    public CharSequence charSequence() {
        // Only the name is shown, with a leading @ and a trailing space; name dev gives "@dev "
        // and the id stays hidden.
        return "@" + userName + " ";
    }

    @Override
    public int color() {
        return COLOR;
    }

    @Override
    public FormatRange.FormatData formatData() {
        // A new wrapper is built on each call, pointing back at this user.
        return new UserConvert(this);
    }

    public class UserConvert implements FormatRange.FormatData {

        private final UserModel user;

        public UserConvert(UserModel user) {
            this.user = user;
        }

        public UserModel getUser() {
            return user;
        }

        @Override
        public CharSequence formatCharSequence() {
            // Id first, then name: id 42 and name dev give <user>{42,dev}</user>, closed by a
            // slash tag.
            return "<user>{" + user.getUserId() + "," + user.getUserName()
                    + "}</user>";
        }
    }
}
