/*
 * Turns each SVG path element's d attribute into calls on one shared Path, which accumulates
 * across every path element the parser reports.
 */
package app.crop;

import android.graphics.Path;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SAX handler that adds the "d" data of every SVG path element to a Path. It reads the absolute
 * commands M, L, C and Z that the shape files use; numbers after M continue as L.
 */
public final class SvgPathHandler extends DefaultHandler {
    /**
     * Matches one command letter, or one number with optional minus sign, decimal part and
     * exponent; commas and spaces fall between matches and are skipped.
     */
    private static final Pattern TOKEN = Pattern.compile("[A-Za-z]|-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
    private final Path path;

    public SvgPathHandler(Path path) {
        this.path = path;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String data = attributes.getValue("d");
        if (!"path".equals(qName) || data == null) return;
        char command = 'M';
        float[] n = new float[6];
        int count = 0;
        Matcher matcher = TOKEN.matcher(data);
        while (matcher.find()) {
            String token = matcher.group();
            // A new letter drops any unfinished coordinates. A lower-case z does not close, and
            // numbers after any unhandled letter are collected but never drawn.
            if (Character.isLetter(token.charAt(0))) {
                command = token.charAt(0);
                count = 0;
                if (command == 'Z') path.close();
                continue;
            }
            n[count++] = Float.parseFloat(token);
            // Example: "M1 2 3 4Z" gives moveTo(1,2), then lineTo(3,4) because M switched to L,
            // then close.
            if (command == 'M' && count == 2) {
                path.moveTo(n[0], n[1]);
                command = 'L';
            } else if (command == 'L' && count == 2) {
                path.lineTo(n[0], n[1]);
            } else if (command == 'C' && count == 6) {
                path.cubicTo(n[0], n[1], n[2], n[3], n[4], n[5]);
            } else {
                // Coordinates are still being collected, so count is reset only after a segment is
                // drawn.
                continue;
            }
            count = 0;
        }
    }
}
