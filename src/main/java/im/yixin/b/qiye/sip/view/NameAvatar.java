package im.yixin.b.qiye.sip.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Round avatar drawn from a name, for contacts that have no head image (phone-book and extern
 * contacts): the last two characters of a Chinese name, or the first letter of any other, on a
 * colour picked from the name.
 */
public class NameAvatar extends AppCompatTextView {
    private static final int[] COLORS = {
            0xFF5B8FF9, 0xFF5AD8A6, 0xFFF6BD16, 0xFFE8684A, 0xFF6DC8EC, 0xFF9270CA, 0xFFFF9D4D
    };

    private final GradientDrawable background = new GradientDrawable();

    public NameAvatar(Context context) {
        this(context, null);
    }

    public NameAvatar(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setShape(GradientDrawable.OVAL);
        background.setColor(COLORS[0]);
        setBackground(background);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setSingleLine(true);
    }

    public void setContent(String name) {
        String label = label(name);
        setText(label);
        int index = TextUtils.isEmpty(name) ? 0 : (name.hashCode() & 0x7fffffff) % COLORS.length;
        background.setColor(COLORS[index]);
    }

    static String label(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        String n = name.trim();
        char first = n.charAt(0);
        if (Character.UnicodeScript.of(first) == Character.UnicodeScript.HAN) {
            return n.length() > 2 ? n.substring(n.length() - 2) : n;
        }
        return String.valueOf(Character.toUpperCase(first));
    }
}
