/*
 * Models a selected topic tag, made of a label and an id, that an editor can insert as an
 * InsertData item. charSequence gives the visible text, color gives a shared highlight color, and
 * formatData wraps the model in a TagConvert whose formatCharSequence yields the markup form.
 * equals and hashCode cover both fields and treat two nulls as equal, so pairs with the same label
 * and id count as one in hash-based collections.
 */
package com.pelroza.android.mentions.model;

import android.graphics.Color;

import com.pelroza.android.mentions.edit.listener.InsertData;

import java.io.Serializable;

public class SelectedTopicModel implements InsertData, Serializable {
    /**
     * Parsed once when the class loads, so every instance returns this same value from color().
     */
    private static int COLOR = Color.parseColor("#6CA68B");
    private final CharSequence tagLable;
    private final CharSequence tagId;

    public SelectedTopicModel(CharSequence tagLable, CharSequence tagId) {
        this.tagLable = tagLable;
        this.tagId = tagId;
    }

    public CharSequence getTagLable() {
        return tagLable;
    }

    public CharSequence getTagId() {
        return tagId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SelectedTopicModel tag = (SelectedTopicModel) o;

        // The label is compared first and a mismatch returns false early; a null field matches
        // only a null field.
        if (tagLable != null ? !tagLable.equals(tag.tagLable) : tag.tagLable != null) return false;
        return tagId != null ? tagId.equals(tag.tagId) : tag.tagId == null;

    }

    @Override
    public int hashCode() {
        int result = tagLable != null ? tagLable.hashCode() : 0;
        // Standard 31-multiplier combine: with both fields null the hash is 0, and with only the
        // label null it is just the id's hash.
        result = 31 * result + (tagId != null ? tagId.hashCode() : 0);
        return result;
    }

    @Override
    public CharSequence charSequence() {
        // Wraps the label in hash marks and adds a trailing space, so label news gives "#news# ";
        // a null label shows as the word null.
        return "#" + tagLable + "# ";
    }

    @Override
    public int color() {
        return COLOR;
    }

    @Override
    public FormatRange.FormatData formatData() {
        return new TagConvert(this);
    }

    /**
     * Inner class, so each instance also holds the enclosing model that created it.
     */
    public class TagConvert implements FormatRange.FormatData {

        private final SelectedTopicModel tag;

        public TagConvert(SelectedTopicModel tag) {
            this.tag = tag;
        }

        public SelectedTopicModel getTag() {
            return tag;
        }

        @Override
        public CharSequence formatCharSequence() {
            // Writes the id before the label, e.g. id 7 and label news give <tag>{7,news}<tag>,
            // with the closing marker identical to the opening one.
            return "<tag>{" + tag.getTagId() + "," + tag.getTagLable()
                    + "}" + "<tag>";
        }
    }
}
