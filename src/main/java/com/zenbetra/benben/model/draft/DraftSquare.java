/*
 * Square post draft with draftType 1; list starts as an empty list, while content and both maps
 * stay null until assigned.
 */
package com.zenbetra.benben.model.draft;

import com.pelroza.android.mentions.model.SelectedTopicModel;
import com.pelroza.android.mentions.model.UserModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * 广场帖子草稿: 文字, 本地图片路径, 文字中的话题和@用户
 */
public class DraftSquare extends BaseDraft {

    public String content;
    public ArrayList<String> list = new ArrayList<>();
    public Map<String, SelectedTopicModel> topicMap;
    public Map<String, UserModel> userMap;

    public DraftSquare() {
        super(1);
    }
}
