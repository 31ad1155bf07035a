/*
 * Checks StringUtil's checks for sex code, http(s) URL, file type by pattern and blank text. It
 * also checks that MaxLenghtWatcher on an EditText keeps the text within its limit, shows a toast
 * when it cuts, and reports after each change how many characters are left.
 */
package com.valbevik.framework.text;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** StringUtil's checks and MaxLenghtWatcher's cut and count. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

    @Test
    public void stringChecks() {
        assertTrue(StringUtil.isMale("1"));
        assertFalse(StringUtil.isMale("2"));
        // A null code counts as not male rather than failing.
        assertFalse(StringUtil.isMale(null));

        assertTrue(StringUtil.httpUrl("http://www.example.org"));
        assertTrue(StringUtil.httpUrl("https://kids.example.org/a?b=1&c=%20"));
        // No scheme, another scheme, no host, a space in the host, an empty string and null are
        // each refused.
        for (String bad : new String[]{"www.example.org", "ftp://example.org", "http://", "http://a b.org", "", null}) {
            assertFalse(bad, StringUtil.httpUrl(bad));
        }

        // Matching ignores case, so .DOCX passes, and the extension must end the name, so
        // a.docx.pdf fails.
        assertTrue(StringUtil.isFileType("教案.DOCX", ".*(.doc|.docx)$"));
        assertTrue(StringUtil.isFileType("a.doc", ".*(.doc|.docx)$"));
        assertFalse(StringUtil.isFileType("a.docx.pdf", ".*(.doc|.docx)$"));
        assertFalse(StringUtil.isFileType(null, ".*(.pdf)$"));

        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        // Whitespace alone counts as empty, but text with surrounding spaces does not.
        assertTrue(StringUtil.isEmpty("  "));
        assertFalse(StringUtil.isEmpty(" a "));
    }

    @Test
    public void watcherCutsWhatIsTypedPastTheLimitAndCountsWhatIsLeft() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        MaxLenghtWatcher watcher = new MaxLenghtWatcher(5, edit, RuntimeEnvironment.getApplication());
        final List<Integer> left = new ArrayList<>();
        watcher.setOnEditLength(new MaxLenghtWatcher.onEditLength() {
            @Override
            public void onInputLength(int length) {
                left.add(length);
            }
        });
        // The watcher is added before setText so that the first change is counted.
        edit.addTextChangedListener(watcher);
        edit.setText("abcd");
        // A limit of 5 minus the 4 characters typed leaves 1, and no toast appears while the text
        // is within the limit.
        assertEquals(Integer.valueOf(1), left.get(left.size() - 1));
        assertTrue(ShadowToast.shownToastCount() == 0);

        // Typing "XYZ" with the cursor after "ab": what does not fit is cut before the cursor.
        edit.setSelection(2);
        // Inserting XYZ at position 2 would make 7 characters, two too many. Only X is kept,
        // giving abXcd with 0 characters left.
        edit.getText().insert(2, "XYZ");
        assertEquals("abXcd", edit.getText().toString());
        assertEquals("最多只能输入5个字", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(0), left.get(left.size() - 1));

        // Deleting "ab" leaves "Xcd", 3 characters, so 2 are left.
        edit.getText().delete(0, 2);
        assertEquals(Integer.valueOf(2), left.get(left.size() - 1));
    }
}
