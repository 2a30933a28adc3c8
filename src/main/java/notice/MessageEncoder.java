package notice;

/**
 * Prepares message text for the watch, which shows UTF-16 text one code unit a character: a
 * character outside the Basic Multilingual Plane (an emoji, two code units) cannot be shown there
 * and is left out. For example "Hi 😀!" gives "Hi !".
 */
public class MessageEncoder {

    public static String encode(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            if (Character.isBmpCodePoint(codePoint)) {
                builder.append((char) codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }
}
