/*
 * Stand-in for AwesomeValidation of the AwesomeValidation library (com.basgeekball.awesomevalidation). This
 * is not the library itself: AwesomeValidation is not served on Maven Central, so this project carries the
 * few members its code uses. validate() matches each field's whole text against its regex; a failing field
 * gets the setColor colour as text and hint colour (so an empty field shows it too), a passing one gets its
 * original colours back. No error messages are shown (COLORATION style).
 */
package com.basgeekball.awesomevalidation;

import android.content.res.ColorStateList;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class AwesomeValidation {

    private final List<EditText> fields = new ArrayList<>();
    private final List<Pattern> patterns = new ArrayList<>();
    // Per field: original text colours and hint colours.
    private final Map<EditText, ColorStateList[]> originalColors = new LinkedHashMap<>();
    private int color;

    public AwesomeValidation(ValidationStyle style) {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void addValidation(EditText editText, String regex, String errMsg) {
        fields.add(editText);
        patterns.add(Pattern.compile(regex));
        if (!originalColors.containsKey(editText)) {
            originalColors.put(editText, new ColorStateList[]{editText.getTextColors(), editText.getHintTextColors()});
        }
    }

    public boolean validate() {
        Set<EditText> failed = new HashSet<>();
        for (int i = 0; i < fields.size(); i++) {
            if (!patterns.get(i).matcher(fields.get(i).getText().toString()).matches()) {
                failed.add(fields.get(i));
            }
        }
        for (Map.Entry<EditText, ColorStateList[]> entry : originalColors.entrySet()) {
            EditText editText = entry.getKey();
            if (failed.contains(editText)) {
                editText.setTextColor(color);
                editText.setHintTextColor(color);
            } else {
                editText.setTextColor(entry.getValue()[0]);
                editText.setHintTextColor(entry.getValue()[1]);
            }
        }
        return failed.isEmpty();
    }
}
