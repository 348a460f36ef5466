package com.cyvitec.text.ruler;

import android.graphics.Paint;
import android.text.style.LineHeightSpan;

import com.facebook.react.views.text.ReactSpan;

/**
 * Forces each line it covers to exactly mHeight pixels by rewriting the font metrics that
 * StaticLayout uses for line height.
 */
class CustomLineHeightSpan implements LineHeightSpan, ReactSpan {

  private final int mHeight;

  /* package */ CustomLineHeightSpan( float height) {
    // Rounded up so a line is never shorter than asked; 20.2 px becomes 21.
    this.mHeight = (int) Math.ceil(height);
  }

  @Override
  public void chooseHeight(
    CharSequence text,
    int start,
    int end,
    int spanstartv,
    int lineHeight,
    Paint.FontMetricsInt fm) {
    // Fits the font metrics of the line to mHeight, shrinking them if they are taller
    // and centering the text if they are shorter.
    if (fm.descent > mHeight) {
      // Descent alone is taller than the line, so the line collapses to the range 0..mHeight below
      // the baseline.
      fm.bottom = fm.descent = Math.min(mHeight, fm.descent);
      fm.ascent = fm.top = 0;
    } else if (fm.descent - fm.ascent > this.mHeight) { // ascent to descent is too tall, move top and ascent down
      fm.bottom = fm.descent;
      fm.top = fm.ascent = fm.descent - mHeight;
    } else if (fm.bottom - fm.ascent > this.mHeight) { // ascent to bottom is too tall, move bottom up
      fm.top = fm.ascent;
      fm.bottom = fm.ascent + mHeight;
    } else if (fm.bottom - fm.top > this.mHeight) { // top to bottom is too tall, move top down
      fm.top = fm.bottom - mHeight;
    }
    else { // Center the text vertically within the line height.
      // This branch is reached only when bottom - top <= mHeight, so extra is never negative.
      int extra = mHeight - (fm.bottom - fm.top); // if positive, text will need to shift down
      // The odd pixel goes to the top: with a 15 px font and mHeight 20, extra is 5, top moves up
      // 3 and bottom moves down 2.
      fm.top -= Math.ceil((double) extra / 2);
      fm.bottom += Math.floor((double) extra / 2);
      fm.ascent = fm.top;
      fm.descent = fm.bottom;
    }
  }
}
