/*
 * Formats typed digits into space-separated groups of 3, then 4s, as the user types. On each
 * change it rewrites the whole text and then places the cursor from where the edit happened and
 * whether the text grew.
 */
package com.fenvator.bank.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class PhoneEditView extends EditText {

    private boolean selfChanging = false;
    private String lastText;
    private String separator = " ";

    public PhoneEditView(Context context) {
        super(context, null);
    }

    public PhoneEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        formatText(text, start, lengthBefore, lengthAfter);
    }

    private void formatText(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // setText below re-enters onTextChanged; the flag makes that nested call return at once
        // and reset itself.
        if (selfChanging) {
            selfChanging = false;
            return;
        }
        selfChanging = true;
        String str;
        boolean hasBlanks = false;
        // Deleting a lone separator also removes the character before it: "138 1234" losing the
        // space at index 3 becomes "1381234", then '8' goes, giving "131 234" with the cursor at
        // 2.
        if (!TextUtils.isEmpty(lastText) && lastText.substring(start, start + lengthBefore).equals(" ")) {
            hasBlanks = true;
            StringBuilder builder = new StringBuilder(text.toString());
            builder.delete(start - lengthBefore, start);
            str = builder.toString().replace(" ", "");
        } else {
            str = text.toString().replace(" ", "");
        }
        String tmp = "";
        int index = 0;
        if (3 < str.length()) {
            tmp = str.substring(0, 3) + separator;
            index = 3;
        }
        // A separator is added only when more digits follow: 11 digits give "138 1234 5678", with
        // no trailing space.
        while (index + 4 < str.length()) {
            tmp += (str.substring(index, index = index + 4) + separator);
        }
        str = tmp + str.substring(index, str.length());
        setText(str);
        if (!TextUtils.isEmpty(lastText)) {
            // The text grew: an insertion inside the text moves the cursor to one past start,
            // while an insertion at the end moves it to the end.
            if (lastText.length() < str.length()) {
                if (start < lastText.length()) {
                    setSelection(start + 1);
                } else {
                    setSelection(str.length());
                }
            } else if (text.toString().length() == start) {
                setSelection(str.length());
            } else if (hasBlanks) {
                setSelection(start - 1);
            } else {
                setSelection(start);
            }
        } else {
            setSelection(str.length());
        }
        lastText = str;
    }

}
