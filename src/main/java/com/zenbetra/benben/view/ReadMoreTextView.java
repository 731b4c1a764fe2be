/*
 * Shows text shortened either to a character count or to a number of laid-out lines, followed by
 * "... " and a clickable label drawn in clickableColor. Each setText call stores the full text in
 * originalText and bufferType, and updateText hands resolveDisplayText's result to the superclass,
 * so the shown text is rebuilt from originalText every time. In line mode the cut point lineEnd
 * depends on the finished layout, so a one-shot global layout listener runs computeLineEnd after
 * layout and then redraws. Until that happens lineEnd is 0 and the full text is shown.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zenbetra.benben.R;

public class ReadMoreTextView extends TextView {

  /**
   * Values for trimMode, which is read from the view's attributes and defaults to line mode.
   */
  private static final int TRIM_MODE_LINES = 0;
  private static final int TRIM_MODE_LENGTH = 1;

  private static final int DEFAULT_TRIM_LENGTH = 240;
  private static final int DEFAULT_TRIM_LINES = 2;
  /**
   * Stored in lineEnd when the layout has fewer lines than trimLines; because it is not above 0,
   * line mode then shows the text unchanged.
   */
  private static final int INVALID_LINE_END = -1;
  private static final boolean DEFAULT_TOGGLE_ENABLED = true;

  /**
   * Placed between the kept text and collapsedText; in line mode its length is subtracted from
   * lineEnd to make room for the suffix.
   */
  private static final String ELLIPSIS_TEXT = "... ";

  /**
   * Full text from the last setText; the displayed text is always built from this, not from what
   * the superclass holds.
   */
  private CharSequence originalText;

  private int trimLength;
  private CharSequence collapsedText;
  private CharSequence expandedText;
  private int trimLines;
  /**
   * Character offset where the last allowed line ends; 0 after setText until layout runs,
   * INVALID_LINE_END when there are too few lines.
   */
  private int lineEnd;
  private int clickableColor;
  private boolean showToggleText;
  /**
   * While true, the shortened text ending in collapsedText is built; false selects the full text
   * followed by expandedText.
   */
  private boolean expanded = true;
  private int trimMode;

  /**
   * Buffer type from the last setText, reused on every redraw.
   */
  private BufferType bufferType;

  public ReadMoreTextView(Context context) {
    this(context, null);
  }

  public ReadMoreTextView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Attributes are read by their position in the styleable array, each with a default when
    // unset; the array is recycled once all values are read.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ReadMoreTextView);
    trimLength = typedArray.getInt(5, DEFAULT_TRIM_LENGTH);
    int collapsedTextId = typedArray.getResourceId(3, R.string.read_more);
    int expandedTextId = typedArray.getResourceId(4, R.string.read_less);

    collapsedText = getResources().getString(collapsedTextId);
    expandedText = getResources().getString(expandedTextId);
    trimLines = typedArray.getInt(6, DEFAULT_TRIM_LINES);
    clickableColor = typedArray.getColor(0, ContextCompat.getColor(context, R.color.accent));

    showToggleText = typedArray.getBoolean(2, DEFAULT_TOGGLE_ENABLED);
    trimMode = typedArray.getInt(7, TRIM_MODE_LINES);
    typedArray.recycle();

    addLayoutListener();
    updateText();
  }

  private void updateText() {
    // Calls the superclass directly so the shortened text does not pass through the override and
    // overwrite originalText.
    super.setText(getDisplayableText(), bufferType);
    // Clickable spans only receive taps with LinkMovementMethod; the transparent highlight keeps a
    // tapped label from being shaded.
    setMovementMethod(LinkMovementMethod.getInstance());
    setHighlightColor(Color.TRANSPARENT);
  }

  private CharSequence getDisplayableText() {
    return resolveDisplayText(originalText);
  }

  @Override
  public void setText(CharSequence text, BufferType type) {
    originalText = text;
    bufferType = type;
    // Reset so a cut point measured for the previous text is not applied to the new one before the
    // listener measures it.
    lineEnd = 0;
    addLayoutListener();
    updateText();
  }

  private CharSequence resolveDisplayText(CharSequence originalText) {
    // Length mode cuts only text longer than trimLength; with the default 240, a 241-character
    // text is shortened and a 240-character one is not.
    if (trimMode == TRIM_MODE_LENGTH) {
      // trimMode: TRIM_MODE_LENGTH
      if (originalText != null && originalText.length() > trimLength) {
        if (expanded) {
          return buildCollapsedText();
        } else {
          return buildExpandedText();
        }
      }
    } else if (trimMode == TRIM_MODE_LINES) {

      // trimMode: TRIM_MODE_LINES
      if (originalText != null && lineEnd > 0) {

        if (!expanded) {
          // Show the full text followed by the toggle text
          return buildExpandedText();
        }

        // Only trim when the text has more lines than allowed
        if (getLayout().getLineCount() > trimLines) {
          return buildCollapsedText();
        }
      }
    }
    return originalText;
  }

  private CharSequence buildCollapsedText() {
    final int length;

    switch (trimMode) {
      case TRIM_MODE_LINES:
        // Reserves room for the ellipsis, the label and one more character: with lineEnd 60, a
        // 4-character ellipsis and a 9-character label, 46 characters are kept.
        length = lineEnd - (ELLIPSIS_TEXT.length() + collapsedText.length() + 1);
        break;
      case TRIM_MODE_LENGTH:
        // Keeps trimLength + 1 characters, e.g. 241 of a 300-character text; resolveDisplayText
        // only gets here when the text is longer than trimLength.
        length = trimLength + 1;
        break;
      default:
        length = originalText.length();
    }

    // A negative length happens when the kept lines are shorter than the suffix. In that case it
    // falls back to the length-mode count, capped at the text length.
    int spanLength = length < 0 ? Math.min(trimLength + 1, originalText.length()) : length;

    // The label is appended as text and then made clickable over exactly its own characters.
    return appendClickableSuffix(
        new SpannableStringBuilder(originalText, 0, spanLength)
            .append(ELLIPSIS_TEXT)
            .append(collapsedText),
        collapsedText
    );
  }


  private CharSequence buildExpandedText() {
    if (showToggleText) {
      // Without showToggleText the full text is returned with no label.
      return appendClickableSuffix(
          new SpannableStringBuilder(originalText, 0, originalText.length())
              .append(expandedText),
          expandedText
      );
    } else {
      return originalText;
    }
  }

  private CharSequence appendClickableSuffix(
      SpannableStringBuilder builder,
      CharSequence clickableSuffix
  ) {
    // Covers the last clickableSuffix.length() characters: a 59-character builder with a
    // 9-character label gets a span over 50 to 59; EXCLUSIVE_EXCLUSIVE keeps text added at either
    // edge out of the span.
    builder.setSpan(
        new ReadMoreClickableSpan(),
        builder.length() - clickableSuffix.length(),
        builder.length(),
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    );
    return builder;
  }

  /**
   * Only this setter redraws at once; the other setters take effect at the next updateText.
   */
  public void setTrimLength(int trimLength) {
    this.trimLength = trimLength;
    updateText();
  }

  public void setColorClickableText(int colorClickableText) {
    clickableColor = colorClickableText;
  }

  public void setTrimCollapsedText(CharSequence trimCollapsedText) {
    collapsedText = trimCollapsedText;
  }

  public void setTrimExpandedText(CharSequence trimExpandedText) {
    expandedText = trimExpandedText;
  }

  public void setTrimMode(int trimMode) {
    this.trimMode = trimMode;
  }

  public void setTrimLines(int trimLines) {
    this.trimLines = trimLines;
  }

  private void addLayoutListener() {
    // Length mode needs no measured layout, so no listener is added.
    if (trimMode == TRIM_MODE_LINES) {
      ViewTreeObserver vto = getViewTreeObserver();
      vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
          ViewTreeObserver obs = getViewTreeObserver();

          // Remove the listener before proceeding
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Removed first so it runs once per registration; the updateText below causes another
            // layout pass that would otherwise call it again.
            obs.removeOnGlobalLayoutListener(this);
          } else {
            obs.removeGlobalOnLayoutListener(this);
          }

          // Measure TextView's maxLines, lineCount, etc and then compute lineEnd
          computeLineEnd();

          // Update the text so that the lineEnd is taken into consideration
          updateText();
        }
      });
    }
  }

  private void computeLineEnd() {
    try {
      // trimLines of 0 cuts after the first line.
      if (trimLines == 0) {
        lineEnd = getLayout().getLineEnd(0);
      } else if (trimLines > 0 && getLineCount() >= trimLines) {
        // With trimLines 2, getLineEnd(1) gives the offset just past the second line.
        lineEnd = getLayout().getLineEnd(trimLines - 1);
      } else {
        lineEnd = INVALID_LINE_END;
      }
    } catch (Exception e) {
      // On any exception lineEnd keeps its previous value.
      e.printStackTrace();
    }
  }

  private class ReadMoreClickableSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
      // Paints the label in the configured clickable color.
      ds.setColor(clickableColor);
    }
  }
}
