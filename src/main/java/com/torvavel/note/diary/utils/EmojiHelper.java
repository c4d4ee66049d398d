/*
 * Holds a fixed set of nine emoji code points and converts between list index, code point and the
 * Java String for a code point. emojiUnicodes and emojiArrayList hold the same values in the same
 * order, so an index found in the list is valid for the array. Changing one without the other
 * breaks that match.
 */
package com.torvavel.note.diary.utils;

import android.util.SparseArray;

import java.util.ArrayList;

public class EmojiHelper {

    public static final SparseArray<Integer> mEmojiUnicodeArray = new SparseArray<>();

    private static final int [] emojiUnicodes = {
            0x1F602, 0x1F60D, 0x1F601,
            0x1F60A, 0x1F603, 0x1F61E,
            0x1F62D, 0x1F621, 0x1F637
    };

    private static final ArrayList<Integer> emojiArrayList = new ArrayList<Integer>(){{
        add(0x1F602);
        add(0x1F60D);
        add(0x1F601);
        add(0x1F60A);
        add(0x1F603);
        add(0x1F61E);
        add(0x1F62D);
        add(0x1F621);
        add(0x1F637);
    }};

    public static int[] getEmojiUnicodeArray(){
        // Returns the array itself, so a caller writing into it changes all later lookups.
        return emojiUnicodes;
    }

    public static int getEmojiUnicode(int index){
        // Throws ArrayIndexOutOfBoundsException for an index outside 0..8.
        return emojiUnicodes[index];
    }

    public static int getEmojiIndexByUnicode(Integer unicode){
        // Returns -1 for a code point that is not in the list.
        return emojiArrayList.indexOf(unicode);
    }

    public static String getEmojiStringByIndex(int index){
        return getEmojiStringByUnicode(getEmojiUnicode(index));
    }

    public static String getEmojiStringByUnicode(int unicode){
        // These code points are above 0xFFFF, so toChars yields a surrogate pair and the resulting
        // String has length 2.
        return new String(Character.toChars(unicode));
    }
}
