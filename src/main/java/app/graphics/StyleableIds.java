/*
 * Holds five public int arrays of fixed values, each in ascending order. final fixes only the
 * array references, so an element changed by one caller is seen by every other.
 */
package app.graphics;

public final class StyleableIds {

    public static final int[] attrsLayout = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969084,
            2130969093,
            2130969094,
            2130969095,
            2130969754
    };
    public static final int[] attrsBorder = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051
    };
    /**
     * Its first value is also the first value of attrsBase.
     */
    public static final int[] attrsPair = {
            16843173,
            16844052
    };
    public static final int[] attrsBase = {
            16843173,
            16843551,
            16844359,
            2130968624,
            2130969190
    };
    public static final int[] attrsExtra = {
            2130969086,
            2130969087,
            2130969088,
            2130969089,
            2130969090,
            2130969091,
            2130969092
    };

}
