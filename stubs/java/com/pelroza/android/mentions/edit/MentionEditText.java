// Stand-in for the mentions library: an EditText that inserts @user / #topic# items as coloured ranges and keeps those ranges in step with edits.
package com.pelroza.android.mentions.edit;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelroza.android.mentions.edit.listener.InsertData;
import com.pelroza.android.mentions.edit.listener.TopicModel;
import com.pelroza.android.mentions.edit.listener.UserModel;
import com.pelroza.android.mentions.model.FormatRange;
import com.pelroza.android.mentions.model.Range;
import com.pelroza.android.mentions.model.SelectedTopicModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a list of ranges, ordered by start, in step with the text. Each edit first reaches
 * RangeManager.onReplace from beforeTextChanged; then afterTextChanged removes every MentionSpan
 * and sets one for each range that still fits the text. For example, with ranges [2,5) and [8,12),
 * typing one character at 6 gives onReplace(6, 6, 1): [2,5) stays and [8,12) moves to [9,13),
 * while deleting the character at 3 drops [2,5). insert replaces the text before it adds the new
 * range, so the watcher cannot drop that range. getTopicMap and getUserMap read the models back
 * from the ranges' format data.
 */
public class MentionEditText extends EditText {
    private final RangeManager rangeManager = new RangeManager();
    private OnInputOverListener onInputOverListener;

    public MentionEditText(Context context) {
        super(context);
        init();
    }

    public MentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                rangeManager.onReplace(start, start + count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyColors(s);
            }
        });
    }

    public void setOnInputOverListener(OnInputOverListener onInputOverListener) {
        this.onInputOverListener = onInputOverListener;
    }

    public RangeManager getRangeManager() {
        return rangeManager;
    }

    /**
     * Inserts at the cursor. The '@' or '#' typed just before it to open the picker is replaced.
     */
    public void insert(InsertData data) {
        int start = cursor();
        CharSequence text = data.charSequence();
        Editable editable = getText();
        if (start > 0 && text.length() > 0 && editable.charAt(start - 1) == text.charAt(0)
                && rangeManager.at(start - 1) == null) {
            insert(data, start - 1, start);
        } else {
            insert(data, start, start);
        }
    }

    /**
     * Inserts a chosen hot topic at the cursor without replacing anything.
     */
    public void insertHotTopic(InsertData data) {
        int start = cursor();
        insert(data, start, start);
    }

    private int cursor() {
        int start = getSelectionStart();
        return start < 0 ? getText().length() : start;
    }

    private void insert(InsertData data, int start, int end) {
        CharSequence text = data.charSequence();
        int length = getText().length();
        getText().replace(start, end, text);
        // A maxLength cut leaves part of the item as plain text, without a range.
        if (getText().length() - length == text.length() - (end - start)) {
            rangeManager.add(new ColorRange(start, start + text.length(), data.formatData(), data.color()));
            applyColors(getText());
        }
        setSelection(Math.min(start + text.length(), getText().length()));
    }

    /**
     * Restores a draft: the text, then a range for every occurrence of a saved topic or user.
     */
    public void setOriginText(String content, Map<String, SelectedTopicModel> topicMap,
                              Map<String, com.pelroza.android.mentions.model.UserModel> userMap) {
        rangeManager.ranges.clear();
        setText(content);
        if (content == null) {
            return;
        }
        List<InsertData> items = new ArrayList<>();
        if (topicMap != null) {
            for (SelectedTopicModel topic : topicMap.values()) {
                items.add(new TopicModel(topic.getTagLable(), topic.getTagId()));
            }
        }
        if (userMap != null) {
            for (com.pelroza.android.mentions.model.UserModel user : userMap.values()) {
                items.add(new UserModel(user.getUserId(), user.getUserName()));
            }
        }
        for (InsertData item : items) {
            String text = item.charSequence().toString();
            int index = content.indexOf(text);
            while (index >= 0) {
                if (rangeManager.overlaps(index, index + text.length()) == null) {
                    rangeManager.add(new ColorRange(index, index + text.length(), item.formatData(), item.color()));
                }
                index = content.indexOf(text, index + text.length());
            }
        }
        applyColors(getText());
        setSelection(getText().length());
    }

    /**
     * The topics still in the text, keyed by their text.
     */
    public HashMap<String, SelectedTopicModel> getTopicMap() {
        HashMap<String, SelectedTopicModel> map = new HashMap<>();
        for (Range range : rangeManager.ranges) {
            FormatRange.FormatData data = ((FormatRange) range).getConvert();
            if (data instanceof SelectedTopicModel.TagConvert) {
                SelectedTopicModel topic = ((SelectedTopicModel.TagConvert) data).getTag();
                map.put(topic.charSequence().toString(), topic);
            }
        }
        return map;
    }

    /**
     * The users still in the text, keyed by their text.
     */
    public HashMap<String, com.pelroza.android.mentions.model.UserModel> getUserMap() {
        HashMap<String, com.pelroza.android.mentions.model.UserModel> map = new HashMap<>();
        for (Range range : rangeManager.ranges) {
            FormatRange.FormatData data = ((FormatRange) range).getConvert();
            if (data instanceof UserModel.UserConvert) {
                UserModel user = ((UserModel.UserConvert) data).getUser();
                map.put(user.charSequence().toString(), user);
            }
        }
        return map;
    }

    private void applyColors(Editable editable) {
        for (MentionSpan span : editable.getSpans(0, editable.length(), MentionSpan.class)) {
            editable.removeSpan(span);
        }
        for (Range range : rangeManager.ranges) {
            if (range.getTo() <= editable.length()) {
                editable.setSpan(new MentionSpan(((ColorRange) range).color), range.getFrom(), range.getTo(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // A maxLength filter reports to the listener whenever it cuts input.
        for (int i = 0; i < filters.length; i++) {
            if (filters[i] instanceof InputFilter.LengthFilter && !(filters[i] instanceof OverLengthFilter)) {
                filters[i] = new OverLengthFilter(((InputFilter.LengthFilter) filters[i]).getMax());
            }
        }
        super.setFilters(filters);
    }

    private class OverLengthFilter extends InputFilter.LengthFilter {
        private final int max;

        OverLengthFilter(int max) {
            super(max);
            this.max = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = super.filter(source, start, end, dest, dstart, dend);
            if (result != null && onInputOverListener != null) {
                onInputOverListener.inputOver(max);
            }
            return result;
        }
    }

    private static class MentionSpan extends ForegroundColorSpan {
        MentionSpan(int color) {
            super(color);
        }
    }

    private static class ColorRange extends FormatRange {
        final int color;

        ColorRange(int from, int to, FormatData convert, int color) {
            super(from, to, convert);
            this.color = color;
        }
    }

    public static class RangeManager {
        private final List<Range> ranges = new ArrayList<>();

        /**
         * The ranges in text order.
         */
        public List<Range> get() {
            return new ArrayList<>(ranges);
        }

        void add(Range range) {
            int i = 0;
            while (i < ranges.size() && ranges.get(i).getFrom() < range.getFrom()) {
                i++;
            }
            ranges.add(i, range);
        }

        Range at(int index) {
            return overlaps(index, index + 1);
        }

        Range overlaps(int start, int end) {
            for (Range range : ranges) {
                if (range.getFrom() < end && start < range.getTo()) {
                    return range;
                }
            }
            return null;
        }

        /**
         * [start, end) is replaced by length characters: ranges after it move, ranges it touches
         * are dropped.
         */
        void onReplace(int start, int end, int length) {
            for (int i = ranges.size() - 1; i >= 0; i--) {
                Range range = ranges.get(i);
                if (range.getTo() <= start) {
                    continue;
                }
                if (range.getFrom() >= end) {
                    range.setOffset(length - (end - start));
                } else {
                    ranges.remove(i);
                }
            }
        }
    }

    public interface OnInputOverListener {
        void inputOver(int limit);
    }
}
