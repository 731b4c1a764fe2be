/*
 * Serializable holder for a square post's text, a list of strings, and topic and user string maps,
 * keyed by an id. Equality uses the id alone, so two instances with the same id compare equal
 * whatever their content.
 */
package com.zenbetra.benben.model;

import android.text.TextUtils;

import com.zenbetra.benben.utils.IDGenerateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SquareCacheModel implements Serializable{
    public String id;
    public String content;
    public ArrayList<String> list;
    public HashMap<String, String> topicMap;
    public HashMap<String, String> userMap;

    public SquareCacheModel(String id, String content, ArrayList<String> list, HashMap<String, String> topicMap, HashMap<String, String> userMap) {
        // A null or empty id is replaced by one from IDGenerateUtils, so every instance gets its
        // id here.
        this.id  = TextUtils.isEmpty(id)? IDGenerateUtils.generateId() : id;
        this.content = content;
        this.list = list;
        this.topicMap = topicMap;
        this.userMap = userMap;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SquareCacheModel){
            return ((SquareCacheModel) obj).id.equals(this.id);
        }
        // Any object that is not a SquareCacheModel falls back to Object identity, which is false
        // for any other type.
        return super.equals(obj);
    }
}
