package com.cyvitec.text.ruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import com.cyvitec.ReactHostExample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextRulerModuleTest {
    @Test
    public void measureTextsGivesOneArrayOfDpHeightsPerSample() throws Exception {
        ReactHostExample host = new ReactHostExample().start();
        host.call("TextRuler.measureTexts [[{\"fontSize\":14,\"maxWidth\":100,\"lineHeight\":30,"
                + "\"texts\":[\"Hi\",\"a text long enough to wrap onto several lines\",null]},"
                + "{\"fontSize\":14,\"maxWidth\":100,\"texts\":[\"Hi\"]},{\"fontSize\":14,\"texts\":[\"Hi\"]}]]");
        String[] samples = host.printed.get(0).replaceAll(".*resolve \\[\\[|\\]\\]$", "").split("\\], \\[", -1);
        String[] lined = samples[0].split(", ");
        assertEquals("30.0", lined[0]);
        double wrapped = Double.parseDouble(lined[1]);
        assertTrue(wrapped > 30 && wrapped % 30 == 0);
        assertEquals("-1.0", lined[2]);
        assertTrue(Double.parseDouble(samples[1]) > 0);
        assertEquals("", samples[2]);
    }

    @Test
    public void lineHeightSpanMakesEveryLineExactlyItsHeight() {
        // font metrics {top, ascent, descent, bottom} reaching each branch of chooseHeight
        int[][] metrics = {{0, 0, 25, 25}, {-22, -20, 5, 6}, {-19, -17, 3, 6}, {-22, -15, 3, 3}, {-12, -10, 3, 3}};
        for (int[] m : metrics) {
            Paint.FontMetricsInt fm = new Paint.FontMetricsInt();
            fm.top = m[0];
            fm.ascent = m[1];
            fm.descent = m[2];
            fm.bottom = m[3];
            new CustomLineHeightSpan(19.2f).chooseHeight("text", 0, 4, 0, 0, fm);
            assertEquals(20, fm.bottom - fm.top);
            assertTrue(fm.top <= fm.ascent && fm.descent <= fm.bottom);
        }
    }
}
