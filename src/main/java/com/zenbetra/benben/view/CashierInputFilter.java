/*
 * Restricts an amount field to digits and one dot, with at most two decimals and a value not above
 * 1000. filter checks the typed source against the current text. It returns "" to drop the input,
 * or the replaced range of dest to leave the text as it was. Accepted input is returned after that
 * range, so the range is kept rather than overwritten.
 */
package com.zenbetra.benben.view;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {
  Pattern pattern;                // 正则表达式
  private static final String ZERO = "0";
  private static final String DOT = ".";
  private static final int DECIMAL_DIGITS = 2;
  private final double MAX_VALUE = 1000;

  public CashierInputFilter() {
    pattern = Pattern.compile("([0-9]|\\.)*");
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    String sourceText = source.toString();
    String destText = dest.toString();

    // 验证删除等按键
    if(TextUtils.isEmpty(sourceText)){
      return "";
    }

    Matcher matcher = pattern.matcher(source);
    if (destText.contains(DOT)) {  // 如果存在小数点
      if (!matcher.matches()) {
        return "";
      }else{
        if (DOT.equals(source.toString()))  // 再一次输入小数点
        {
          return "";
        }

        // 只能输入小数点后两位  "123.45"
        int index = destText.indexOf(DOT);
        // e.g. dest "123.45" with the cursor at the end gives index 3, dend 6, length 3 > 2, so
        // the new digit is dropped.
        int length = dend - index;  //5 - 3= 2
        if (length > DECIMAL_DIGITS) {
          return dest.subSequence(dstart, dend);
        }

      }
    } else {  // 不存在小数点
      if(!matcher.matches()){
        return "";
      }else {
        if (DOT.equals(source.toString()) && (TextUtils.isEmpty(destText)))   // 首位不能输入小数点
        {
          return "";
        }else {
          // e.g. dest "0" with source "5" is dropped, so "05" cannot form; only a dot may follow a
          // lone zero.
          if (!DOT.equals(source.toString()) && (ZERO.equals(destText))) // 首位 只能输入小数点
          {
            return "";
          }
        }

      }
    }
    // e.g. dest "999" with source "9" gives 9999, which exceeds MAX_VALUE, so the input is
    // dropped.
    String total = destText.substring(0, dend) + sourceText + destText.substring(dend);
    double totalFloat;
    try {
      // The pattern also accepts a pasted "..", which is not a number; it lands in the catch and
      // is dropped.
      totalFloat = Double.parseDouble(total);
    } catch (NumberFormatException e) {
      return dest.subSequence(dstart, dend);
    }
    if (totalFloat > MAX_VALUE) {
      return dest.subSequence(dstart, dend);
    }
    return dest.subSequence(dstart, dend) + sourceText;  // 将输入的字符插入到原始字符中
  }
}
