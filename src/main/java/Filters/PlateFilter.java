/*
 * Restricts typed text to a plate-like shape by checking each new input against a letter or digit
 * character class, chosen by the length of the resulting text.
 */
package Filters;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class PlateFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String destTxt = dest.toString();
        // From the second position on, only the last character of the joined text is checked, so
        // pasting several characters checks just the final one.
        String resultingTxt = destTxt + source.toString();

        String pattern;
        String check;

        // First character is a letter, the next three are digits, the rest are letters again
        if (resultingTxt.length() == 0) {
            return null;
        } else if (resultingTxt.length() == 1) {
            pattern = getLetterPattern();
            check = resultingTxt.substring(0, 1);
        } else if (resultingTxt.length() > 1 && resultingTxt.length() < 5) {
            pattern = getNumericPattern();
            check = resultingTxt.substring(resultingTxt.length() - 1);
        } else {
            pattern = getLetterPattern();
        	check = resultingTxt.substring(resultingTxt.length() - 1);
        }  

        if (!Pattern.matches(pattern, check)) {
            // An empty string drops the input and null keeps it as typed. Example: when dest is a
            // letter and three digits, typing "5" gives length 5, "5" fails the letter class and
            // is discarded.
            return "";
        }

        return null;
    }

    public String getLetterPattern() {
        return "[АВЕКМНОРСТУХ]";
    }
    
    public String getNumericPattern() {
        return "[0-9]";
    }

}
