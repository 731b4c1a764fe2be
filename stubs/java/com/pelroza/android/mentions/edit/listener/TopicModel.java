// Stand-in for the mentions library: the #topic# item callers insert, joined to the first commit's SelectedTopicModel.
package com.pelroza.android.mentions.edit.listener;

import com.pelroza.android.mentions.model.SelectedTopicModel;

public class TopicModel extends SelectedTopicModel {

    public TopicModel(CharSequence tagLable, CharSequence tagId) {
        super(tagLable, tagId);
    }
}
