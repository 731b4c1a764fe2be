/*
 * EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. It listens to its own focus and text changes to toggle
 * the icon, then forwards those events to optional listeners. A tap on the icon calls
 * OnClearListner after the text is cleared. Because the view sets itself as its own focus
 * listener, outside code should receive focus events through setClearEtFocusChangeListener. It
 * also builds a horizontal shake animation.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.zenbetra.benben.R;

public class ClearEditText extends AppCompatEditText
    implements TextWatcher, View.OnFocusChangeListener {
  private Drawable clearIcon;
  private OnClearListner clearListener;
  private OnEditTextFocusChangeListener focusChangeListener;
  private OnTextChangeListener textChangeListener;
  /**
   * Kept so onTextChanged can check focus; text set while unfocused does not show the icon.
   */
  private boolean hasFocus; //控件是否有焦点

  public void setClearEtFocusChangeListener(OnEditTextFocusChangeListener l) {
    focusChangeListener = l;
  }

  public void setListener(OnTextChangeListener l) {
    textChangeListener = l;
  }

  public void setOnClearListener(OnClearListner l) {
    this.clearListener = l;
  }

  public ClearEditText(Context context) {
    this(context, null);
  }

  public ClearEditText(Context context, AttributeSet attrs) {
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView();
  }

  private void initView() {
    // Index 2 is the right drawable. It must be cached before setClearIconVisible(false) below
    // removes it from the view, or a drawable set in XML would be lost.
    clearIcon = getCompoundDrawables()[2];
    if (clearIcon == null) {
      clearIcon = getResources().getDrawable(
          R.drawable.delete_selector);
    }
    // setCompoundDrawables uses the drawable's bounds as given, so without these bounds the icon
    // would have zero size.
    clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
    setClearIconVisible(false);
    setOnFocusChangeListener(this);
    addTextChangedListener(this);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      //判断触摸点是否在水平范围内
      boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight())) &&
          (event.getX() < (getWidth() - getPaddingRight()));
      // Checking the current right drawable means taps clear the text only while the icon is
      // shown. When focused, setText("") then hides the icon through onTextChanged. The event
      // still goes to super so normal touch handling runs.
      if ((getCompoundDrawables()[2] != null) && isInnerWidth) {
        this.setText("");
        if (clearListener != null) {
          clearListener.onClear();
        }
      }
    }
    return super.onTouchEvent(event);
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    this.hasFocus = hasFocus;
    if (hasFocus) {
      setClearIconVisible(getText().length() > 0);
    } else {
      setClearIconVisible(false);
    }

    if (focusChangeListener != null) {
      focusChangeListener.onFocusChanged(this, hasFocus);
    }
  }

  public void setClearIconVisible(boolean visible) {
    Drawable right = visible ? clearIcon : null;
    // Passes the other three drawables back unchanged so only the right one is swapped.
    setCompoundDrawables(getCompoundDrawables()[0],
        getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
  }

  /**
   * 当输入框里面内容发生变化的时候回调的方法
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (hasFocus) {
      setClearIconVisible(s.length() > 0);
    }
    if (textChangeListener != null) {
      textChangeListener.onTextChanged2(this, s, start, before, count);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    if (textChangeListener != null) {
      textChangeListener.onAfterTextChanged(this, s);
    }
  }

  /**
   * 设置晃动动画
   */
  public void shake() {
    this.setAnimation(createShakeAnimation(5));
  }

  /**
   * 晃动动画
   *
   * @param counts 1秒钟晃动多少下
   */
  public static Animation createShakeAnimation(int counts) {
    // Moves 0 to 10 px along x. CycleInterpolator repeats counts back-and-forth cycles within the
    // 1000 ms duration, so shake() gives 5.
    Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
    translateAnimation.setInterpolator(new CycleInterpolator(counts));
    translateAnimation.setDuration(1000);
    return translateAnimation;
  }

  public interface OnClearListner {
    void onClear();
  }

  public interface OnEditTextFocusChangeListener {
    void onFocusChanged(ClearEditText view, boolean hasFocus);
  }

  public interface OnTextChangeListener {
    void onTextChanged2(ClearEditText view, CharSequence s, int start, int before, int count);

    void onAfterTextChanged(ClearEditText view, Editable s);
  }

}
