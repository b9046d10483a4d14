/*
 * Checks static helpers in isolation under Robolectric: duration formatting, mail and ID-number
 * validation, the phone and password check that shows a toast when it refuses, grid column sizing
 * and colour spans. Each test calls a helper directly with hand-picked input and compares the
 * result with literal values. ShadowToast shows whether a refusal message appeared.
 */
package com.ralvavik.qinaismarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ralvavik.qinaismarthome.util.TextUtil;
import com.ralvavik.qinaismarthome.util.datetime.DateUtil;
import com.ralvavik.qinaismarthome.view.ColumnInfo;
import com.ralvavik.qinaismarthome.view.GridViewHeightBasedOnChildren;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The date, text and grid helpers on the input they were made for. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void durationsMailsIdNumbersAndFinishedInput() {
        // The helper takes milliseconds here. 30 d × 24 + 1 = 721 h, and 721 × 3600 + 61 = 2595661
        // s, so the argument is 2595661000 ms.
        long ms = ((30L * 24 + 1) * 3600 + 61) * 1000; // 30 d 1 h 1 min 1 s
        assertEquals("30天1小时1分1秒", DateUtil.calculateTimeBySec(ms));

        assertTrue(TextUtil.validMail("lilei@example.com", ""));
        assertFalse(TextUtil.validMail("lilei@example", ""));
        // The 15-digit form and the 18-digit form ending in X both pass, while the 16-digit value
        // below is refused.
        assertTrue(TextUtil.validIdCard("110105491231002", ""));
        assertTrue(TextUtil.validIdCard("11010519491231002X", ""));
        assertFalse(TextUtil.validIdCard("1101051949123100", ""));

        Activity act = Robolectric.setupActivity(Activity.class);
        assertTrue(TextUtil.validFocusAllByType(act, "13800138000", 1));
        assertTrue(TextUtil.validFocusAllByType(act, "abcd1234", 2));
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // One digit short (10 digits) fails, and the refusal leaves phone_num_first_must_one as
        // the latest toast.
        assertFalse(TextUtil.validFocusAllByType(act, "1380013800", 1));
        assertEquals(act.getString(R.string.phone_num_first_must_one), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void columnsWidenOrShrinkToFillTheScreen() {
        // 1080 / 300 fits 3 columns, widened to 1080 / 3 = 360 px. With 250 the expected result is
        // 5 columns of 1080 / 5 = 216 px rather than 4 columns of 270.
        ColumnInfo wide = GridViewHeightBasedOnChildren.calculateColumnWidthAndCountInRow(1080, 300, 0);
        assertEquals(3, wide.countInRow);
        assertEquals(360, wide.width);
        ColumnInfo narrow = GridViewHeightBasedOnChildren.calculateColumnWidthAndCountInRow(1080, 250, 0);
        assertEquals(5, narrow.countInRow);
        assertEquals(216, narrow.width);
    }

    @Test
    public void fillColorWithoutAStartColoursAtMostTheWholeShortText() {
        // With an empty start colour, exactly one ForegroundColorSpan lies over the three
        // characters. Null text yields an empty builder rather than an exception.
        SpannableStringBuilder coloured = TextUtil.fillColor(RuntimeEnvironment.getApplication(), "abc", "", R.color.white);
        assertEquals(1, coloured.getSpans(0, 3, ForegroundColorSpan.class).length);
        assertEquals("", TextUtil.fillColor(RuntimeEnvironment.getApplication(), null, "", R.color.white).toString());
    }
}
