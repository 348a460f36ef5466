/*
 * Measures the height text would take when laid out natively, so JavaScript can size content
 * before rendering. measureTexts takes groups that each hold a font size, a max width, an optional
 * line height and a list of strings. It lays out each string with a StaticLayout carrying matching
 * spans and returns the heights in DIPs, nested exactly like the input. The two static helpers
 * convert between JavaScript units and pixels using the screen display metrics.
 */
package com.cyvitec.text.ruler;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.DisplayMetricsHolder;

@ReactModule(name = TextRulerModule.NAME)
public class TextRulerModule extends ReactContextBaseJavaModule {
  public static final String NAME = "TextRuler";

  public TextRulerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @NonNull
  public String getName() {
    return NAME;
  }

  /**
   * Scales by screen density, for example 16 DIP at density 2.75 gives 44 px.
   */
  public  static float toPixelFromDIP(float value) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, DisplayMetricsHolder.getScreenDisplayMetrics());
  }

  public static float toDIPFromPixel(float value) {
    // Inverse of toPixelFromDIP: 88 px at density 2.75 gives 32 DIP.
    return value / DisplayMetricsHolder.getScreenDisplayMetrics().density;
  }

  @ReactMethod
  public void measureTexts(ReadableArray samples, Promise promise){
      WritableArray items = Arguments.createArray();


    // StaticLayout.Builder needs API 23, so older devices get one empty outer array instead of
    // per-group results.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
      promise.resolve(items);
      return;
    }

    // One paint and one span builder are reused for every group and string, which is why the
    // builder is cleared before each string.
    TextPaint textPaint=new TextPaint();
    SpannableStringBuilder ssb = new SpannableStringBuilder();
      for(int i = 0; i < samples.size(); i++)
      {
        ReadableMap item = samples.getMap(i);
        // A malformed group still pushes an empty array, so result index i always matches sample
        // index i.
        if(item == null
          || !item.hasKey("fontSize")
          || !item.hasKey("maxWidth")
          || !item.hasKey("texts")
        ){
          items.pushArray(Arguments.createArray());
          continue;
        }

        ReadableArray texts = item.getArray("texts");
        if(texts == null) {
          items.pushArray(Arguments.createArray());
          continue;
        }
      double fontSize = item.getDouble("fontSize");
      float maxWidth = (float) item.getDouble("maxWidth");

      // The size span truncates the pixel size to an int, while the paint keeps the fractional
      // value.
      AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) toPixelFromDIP((float) fontSize));
      textPaint.setTextSize(toPixelFromDIP((float) fontSize));

      CustomLineHeightSpan customLineHeightSpan= null;
      if(item.hasKey("lineHeight")) {
        double lh = item.getDouble("lineHeight");
        // The line height is applied through CustomLineHeightSpan, which fits each line's font
        // metrics to that pixel height; one span instance is shared by all strings in the group.
        customLineHeightSpan = new CustomLineHeightSpan(toPixelFromDIP((float) lh));
      }
      WritableArray heights = Arguments.createArray();
        for(int j = 0;j<texts.size();j++){
          String text = texts.getString(j);
          if(text == null) {
            // -1 marks a null string while keeping the heights aligned with the positions in
            // texts.
            heights.pushDouble(-1);
            continue;
          }
          // Clearing both the text and the spans stops spans from the previous string carrying
          // over.
          ssb.clear();
          ssb.clearSpans();

          ssb.append(text);
          int end=text.length();

          ssb.setSpan(absoluteSizeSpan,0,end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
          if(customLineHeightSpan!=null)
            ssb.setSpan(customLineHeightSpan,0,end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);

          // Wraps at maxWidth converted to whole pixels; getHeight covers all wrapped lines, so a
          // long string gives a multiple of the line height.
          @SuppressLint("WrongConstant") StaticLayout staticLayout = StaticLayout.Builder.obtain(ssb,0,text.length(),textPaint,(int)toPixelFromDIP(maxWidth)).build();
          double height=toDIPFromPixel(staticLayout.getHeight());
         heights.pushDouble(height);
        }
        items.pushArray(heights);
      }
      promise.resolve(items);

    }

}
