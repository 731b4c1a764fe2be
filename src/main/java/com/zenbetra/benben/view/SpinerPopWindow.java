/*
 * Drop-down list popup built from two parallel string array resources: the labels are shown, and
 * the values travel with them in MyString items. An item whose label equals selectedValue is drawn
 * in the highlight colour. showAt sizes the popup to the anchor's width and opens it below the
 * anchor. Tapping a row always closes the popup and reports only rows not already marked selected.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.ArrayRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context context;
    private ListView listView;
    private MyAdapter adapter;
    private LayoutInflater inflater;
    private OnSpinerCallback callback;
    /**
     * Display texts; values must hold at least as many entries as this array, since both are read
     * with the same index.
     */
    private String[] labels;
    private String[] values;
    private String selectedValue;


    public interface OnSpinerCallback<T> {
        void onItemSelected(SpinerPopWindow pw, MyString item, int position);
    }

    //渲染用的类
    public class MyString {
        public String text;//显示的文字
        public boolean selected;//选中的ITEM显示不同颜色
        public String value;
    }

    public SpinerPopWindow(Context context, OnSpinerCallback callback,
                           @ArrayRes int labelsId, @ArrayRes int valuesId, String selectedValue) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.selectedValue = selectedValue;
        this.context = context;
        this.labels = context.getResources().getStringArray(labelsId);
        this.values = context.getResources().getStringArray(valuesId);
        initView();
    }

    private void initView() {
        View view = inflater.inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take focus, so a back press and outside taps go to it and
        // close it.
        setFocusable(true);
        // A fully transparent background keeps the list layout's own look; PopupWindow needs some
        // background to dismiss on outside touch on older platform versions.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);
        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        List<MyString> items = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            String value = values[i];
            MyString myString = new MyString();
            myString.text = label;
            // Matched by label text; a null selectedValue marks no item, since TextUtils.equals is
            // false for null against a non-null label.
            myString.selected = TextUtils.equals(selectedValue, label);
            myString.value = value;
            items.add(myString);
        }
        adapter.setItems(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses first, so the callback runs with the popup already closed.
        dismiss();
        // Checks the position against the adapter count before reading the item.
        if (callback != null && adapter.getCount() > position) {
            MyString selectedItem = (MyString) adapter.getItem(position);
            // Picking the highlighted item again closes the popup without a callback.
            if (!selectedItem.selected) {
                callback.onItemSelected(this, selectedItem, position);
            }
        }
    }

    private class MyAdapter extends BaseAdapter {
        List<MyString> items;

        public MyAdapter() {
            items = new ArrayList<>();
        }

        /**
         * Copies the given items into the adapter's own list and redraws, so later changes to the
         * caller's list do not reach the adapter.
         */
        public void setItems(List<MyString> items) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when no recycled view is supplied and caches its text view in a
            // ViewHolder tag, so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.spiner_item_layout, parent, false);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Scaling runs on every bind, recycled rows included.
            AutoUtils.auto(convertView);
            MyString item = items.get(position);
            viewHolder.nameText.setText(item.text);
            int textColor = item.selected ? context.getResources().getColor(R.color.color_6ca68b) :
                    context.getResources().getColor(R.color.color_333);
            viewHolder.nameText.setTextColor(textColor);
            return convertView;
        }
    }

    private static class ViewHolder {
        private TextView nameText;
    }

    public SpinerPopWindow showAt(View anchorView) {
        // Uses the anchor's current width, so call this after the anchor has been laid out; a
        // width of zero would be applied as is.
        int xPos = anchorView.getWidth();
        setWidth(xPos);
        showAsDropDown(anchorView);
        return this;
    }
}
