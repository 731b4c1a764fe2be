/*
 * Keeps the article body as an ordered list of child views, text blocks as EditText and image
 * blocks as FrameLayouts tagged with their image path, and converts between that list and EditData
 * blocks. lastFocusEdit tracks the text block that last had focus; insertImages splits it at the
 * cursor and deleteImage merges the neighbors again, so text and images stay interleaved.
 * restoreEditDataImages rebuilds the children from a draft, and buildEditData, getImageList and
 * isTextEmpty read them back. Image removal takes two steps: a delete tap goes to the listener,
 * which calls deleteImage.
 */
package com.zenbetra.benben.view.richeditor;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Article body editor: a column of text blocks (EditText) and image blocks. Images go in at the
 * cursor, splitting the text there; removing an image joins the text around it. The text of all
 * blocks together is limited to MAX_TEXT_LENGTH characters.
 */
public class RichTextEditor extends LinearLayout implements View.OnClickListener {

    private static final int MAX_TEXT_LENGTH = 5000;
    /**
     * Starts as the first text block and is updated on each focus gain and by the insert, delete
     * and restore methods, so it normally points at an EditText inside this layout.
     */
    private EditText lastFocusEdit;
    private LayoutClickListener layoutClickListener;

    public RichTextEditor(Context context) {
        super(context);
        initView();
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // A tap on the editor background, outside any block, refocuses the last text block.
        setOnClickListener(this);
        EditText firstEdit = newEditText("请输入正文");
        addView(firstEdit);
        lastFocusEdit = firstEdit;
    }

    public void setLayoutClickListener(LayoutClickListener layoutClickListener) {
        this.layoutClickListener = layoutClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            lastFocusEdit.requestFocus();
            if (layoutClickListener != null) {
                layoutClickListener.onEditorLayoutClick();
            }
        } else if (layoutClickListener != null) {
            // The delete button of an image block: the block itself is handed over.
            layoutClickListener.onDeleteImageClick((View) v.getParent());
        }
    }

    private EditText newEditText(String hint) {
        final EditText editText = new EditText(getContext());
        editText.setHint(hint);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);
        editText.setTextColor(Color.parseColor("#333333"));
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // keep is the room left once the replaced range is freed: with 4998 characters in
                // all and 5 typed over nothing, keep is 2, so two characters go in and the
                // listener hears the limit.
                int keep = MAX_TEXT_LENGTH - (getTextLength() - (dend - dstart));
                if (keep >= end - start) {
                    return null;
                }
                if (layoutClickListener != null) {
                    layoutClickListener.onTextLimitReached(MAX_TEXT_LENGTH);
                }
                // keep at or below 0 refuses the input entirely; otherwise only the start of the
                // source is kept.
                return keep <= 0 ? "" : source.subSequence(start, start + keep);
            }
        }});
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // This tracking is what lets insertImages and hideKeyboard act on the block
                    // the user was last typing in.
                    lastFocusEdit = editText;
                }
            }
        });
        return editText;
    }

    private View newImageBlock(EditDataImage dataImage) {
        FrameLayout imageBlock = new FrameLayout(getContext());
        // The tag carries the image path; buildEditData and getImageList read it back, treating
        // every non-EditText child as an image block.
        imageBlock.setTag(dataImage.imagePath);
        imageBlock.setPadding(0, 10, 0, 10);
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(dataImage.bitmap);
        imageBlock.addView(imageView, new FrameLayout.LayoutParams(-1, -2));
        TextView deleteButton = new TextView(getContext());
        deleteButton.setText("×");
        deleteButton.setTextSize(20);
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setBackgroundColor(Color.parseColor("#80000000"));
        deleteButton.setPadding(20, 0, 20, 0);
        deleteButton.setOnClickListener(this);
        imageBlock.addView(deleteButton, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        return imageBlock;
    }

    private int getTextLength() {
        int length = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                length += ((EditText) getChildAt(i)).getText().length();
            }
        }
        return length;
    }

    /**
     * Inserts the images at the cursor of the last focused text block; the text after the cursor
     * moves into a new block below them.
     */
    public void insertImages(List<EditDataImage> dataImages) {
        if (dataImages == null || dataImages.isEmpty()) {
            return;
        }
        String text = lastFocusEdit.getText().toString();
        // A selection of -1 clamps to 0; e.g. "Hello world" with the cursor at 5 keeps "Hello"
        // here and moves " world" into the new block after the images.
        int cursor = Math.max(0, Math.min(lastFocusEdit.getSelectionStart(), text.length()));
        lastFocusEdit.setText(text.substring(0, cursor));
        int index = indexOfChild(lastFocusEdit) + 1;
        for (EditDataImage dataImage : dataImages) {
            // index++ keeps the images in list order directly after the split block.
            addView(newImageBlock(dataImage), index++);
        }
        EditText afterEdit = newEditText("");
        afterEdit.setText(text.substring(cursor));
        addView(afterEdit, index);
        // Focus goes to the new block at its start, so typing continues right after the last
        // image.
        afterEdit.requestFocus();
        afterEdit.setSelection(0);
        lastFocusEdit = afterEdit;
    }

    /**
     * Removes an image block (as passed to onDeleteImageClick) and joins the text blocks around it.
     */
    public void deleteImage(View imageBlock) {
        int index = indexOfChild(imageBlock);
        if (index < 0) {
            return;
        }
        removeViewAt(index);
        // After the removal, index points at the block that followed the image.
        View before = index > 0 ? getChildAt(index - 1) : null;
        View after = getChildAt(index);
        // Only two text neighbors are joined; next to another image, or with the image at either
        // end, the blocks stay as they are.
        if (before instanceof EditText && after instanceof EditText) {
            EditText beforeEdit = (EditText) before;
            String beforeText = beforeEdit.getText().toString();
            String afterText = ((EditText) after).getText().toString();
            removeView(after);
            beforeEdit.setText(beforeText + afterText);
            beforeEdit.requestFocus();
            // The cursor lands at the join, e.g. "ab" + "cd" gives "abcd" with the cursor at 2.
            beforeEdit.setSelection(beforeText.length());
            lastFocusEdit = beforeEdit;
        }
    }

    /**
     * Replaces the content with the given blocks, as built from a draft.
     */
    public void restoreEditDataImages(List<EditDataImage> dataImages) {
        // Consecutive text entries go into one text block, and an image entry with no bitmap is
        // dropped without ending the current text block, so the texts around it merge.
        removeAllViews();
        EditText textEdit = null;
        for (EditDataImage dataImage : dataImages) {
            if (!TextUtils.isEmpty(dataImage.imagePath)) {
                if (dataImage.bitmap != null) {
                    addView(newImageBlock(dataImage));
                    textEdit = null;
                }
            } else {
                if (textEdit == null) {
                    textEdit = newEditText("");
                    addView(textEdit);
                }
                textEdit.append(dataImage.inputStr == null ? "" : dataImage.inputStr);
            }
        }
        // A text block always ends the body, so text can follow the last image.
        if (!(getChildAt(getChildCount() - 1) instanceof EditText)) {
            // With an empty list getChildAt(-1) gives null, so this adds the only text block.
            addView(newEditText(""));
        }
        // Only a leading text block gets the hint, as in a new editor.
        if (getChildAt(0) instanceof EditText) {
            ((EditText) getChildAt(0)).setHint("请输入正文");
        }
        // The last child is a text block by now, so the cast holds.
        lastFocusEdit = (EditText) getChildAt(getChildCount() - 1);
    }

    /**
     * The body in order: one EditData per non-empty text block and per image.
     */
    public ArrayList<EditData> buildEditData() {
        ArrayList<EditData> editDatas = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            EditData editData = new EditData();
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                // Empty text blocks, such as the one left after a trailing image, are skipped;
                // image blocks never are.
                if (text.isEmpty()) {
                    continue;
                }
                editData.inputStr = text;
            } else {
                editData.imagePath = (String) child.getTag();
            }
            editDatas.add(editData);
        }
        return editDatas;
    }

    public List<String> getImageList() {
        List<String> imageList = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof EditText)) {
                imageList.add((String) child.getTag());
            }
        }
        return imageList;
    }

    public boolean isTextEmpty() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Whitespace-only text counts as empty; images do not count.
            if (child instanceof EditText && !TextUtils.isEmpty(((EditText) child).getText().toString().trim())) {
                return false;
            }
        }
        return true;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the last focused block's window token, which is this editor's window.
            imm.hideSoftInputFromWindow(lastFocusEdit.getWindowToken(), 0);
        }
    }

    public interface LayoutClickListener {
        void onEditorLayoutClick();

        void onDeleteImageClick(View layoutView);

        void onTextLimitReached(int limit);
    }
}
