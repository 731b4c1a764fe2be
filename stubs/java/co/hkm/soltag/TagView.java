// Stand-in for soltag: one tag of a TagContainerLayout, a TextView with a rounded border whose colour and background callers can restyle.
package co.hkm.soltag;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);
    }

    public TagView(Context context, String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(13);
        setTextColor(Color.parseColor("#666666"));
        setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(15 * density);
        border.setColor(Color.WHITE);
        border.setStroke(Math.max(1, (int) density), Color.parseColor("#DDDDDD"));
        setBackground(border);
    }

    public void setTagTextColor(int color) {
        setTextColor(color);
    }

    /** Background for the normal, pressed and selected states; a null state falls back to normal. */
    public void setItemDrawableStates(Drawable normal, Drawable pressed, Drawable selected) {
        if (pressed == null && selected == null) {
            setBackground(normal);
            return;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed != null ? pressed : normal);
        states.addState(new int[]{android.R.attr.state_selected}, selected != null ? selected : normal);
        states.addState(new int[]{}, normal);
        setBackground(states);
    }
}
