// Stand-in for the mentions library: the @user item callers insert, joined to the first commit's model.UserModel.
package com.pelroza.android.mentions.edit.listener;

import com.pelroza.android.mentions.model.FormatRange;

public class UserModel extends com.pelroza.android.mentions.model.UserModel {

    public UserModel(CharSequence userId, CharSequence userName) {
        super(userId, userName);
    }

    @Override
    public FormatRange.FormatData formatData() {
        return new UserConvert(this);
    }

    /**
     * Same convert as the parent's, typed so that getUser() gives this class back.
     */
    public class UserConvert extends com.pelroza.android.mentions.model.UserModel.UserConvert {

        public UserConvert(UserModel user) {
            super(user);
        }

        @Override
        public UserModel getUser() {
            return (UserModel) super.getUser();
        }
    }
}
