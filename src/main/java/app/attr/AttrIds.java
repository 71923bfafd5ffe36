/*
 * Holds public static arrays of attribute resource ids in five named groups; the group names are
 * the only grouping, and the eight-entry round-corner array indexes 0 to 7.
 */
package app.attr;

public final class AttrIds {
    public static final int[] borderAttrs = {0x7f040129};
    public static final int[] cardAttrs = {0x7f040210, 0x7f040211};
    public static final int[] frameAttrs = {0x7f040213, 0x7f040214};
    public static final int[] roundCornerAttrs = {0x7f0401cb, 0x7f0401cc, 0x7f0401cd, 0x7f0401ce, 0x7f0401cf, 0x7f0401d0, 0x7f0401d1, 0x7f0401d2};
    public static final int[] shadowAttrs = {0x7f0401f2};
}
