/*
 * Maps Chinese characters to a Latin initial, and maps a name to a letter icon. toInitial encodes
 * one character as GBK, screens out single-byte results and hands the bytes to lookupInitial.
 * lookupInitial turns them into a numeric key and finds the interval of pinyinBoundaries that
 * holds that key. toInitials runs this over a whole string, and getLetterIcon picks a drawable
 * from the first letter of a trimmed name.
 */
package com.nl.bigweb.util;

import com.nl.bigweb.R;

import java.io.UnsupportedEncodingException;

/**
 * 拼音辅助类
 */
public class PinyinHelper {
    /**
     * Sorted lower bounds: entries i and i + 1 bound the keys that get pinyinInitials[i], so these
     * 24 bounds make the 23 intervals that match the 23 initials.
     */
    static final int pinyinBoundaries[] = { 1601, 1637, 1833, 2078, 2274, 2302,
            2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027,
            4086, 4390, 4558, 4684, 4925, 5249, 5600 };
    static final char pinyinInitials[] = { 'a', 'b', 'c', 'd', 'e', 'f', 'g',
            'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w',
            'x', 'y', 'z' };


    /**
     * The subtraction wraps within the byte range, so each byte with the high bit set becomes a
     * small positive number; the key is the first byte times 100 plus the second. The method
     * changes the caller's array in place and reads two entries, so it needs at least two bytes. A
     * key of 1700 lies in [1637, 1833) and yields 'b'; a key below 1601, or at 5600 and above,
     * matches no interval and yields '-'.
     */
    static char lookupInitial(byte bytes[]) {
        int chrAsc = 0;
        for (int i = 0; i < bytes.length; i++)
            bytes[i] -= 0xA0;
        chrAsc = bytes[0] * 100 + bytes[1];

        char chr = '-';
        for (int i = 0; i < 23; i++) {
            if (chrAsc >= pinyinBoundaries[i]
                    && chrAsc < pinyinBoundaries[i + 1]) {
                chr = pinyinInitials[i];
                break;
            }
        }
        return chr;
    }

    /**
     * 获取单个汉字的首字母
     */
    public static Character toInitial(char ch) {
        byte bytes[] = null;
        try {
            bytes = String.valueOf(ch).getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        // Java bytes are signed, so any byte with the high bit set is negative and fails this
        // test; only a first byte from 1 to 0x7F, a one-byte encoding, returns null here. A
        // character that GBK cannot map is encoded as '?', which also ends up here.
        if (bytes[0] < 0x80 && bytes[0] > 0) // 英文字符
        {
            return null;
        }
        // The result may be '-' when the key falls outside every interval.
        return lookupInitial(bytes);
    }
    /**
     * 拼音首字母
     */
    public static String toInitials(String name){
        // For an empty name the loop never runs and the result is empty.
        StringBuffer buffer=new StringBuffer();
        for(int i=0;i<name.length();i++){
            char ch=name.charAt(i);
            // This tests the first character on every pass, so a name that starts below 0x80
            // returns just that character, in its own case, and the rest is never examined: "abc"
            // gives "a".
            if(name.charAt(0)>>7==0){
                //英文字符

                return String.valueOf(name.charAt(0));
            }
            // Characters below 0x80 after a non-ASCII first character are skipped, and so are
            // those GBK cannot encode (toInitial gives null). Every other character adds its
            // initial.
            if(ch>>7!=0&&PinyinHelper.toInitial(ch)!=null){
                // The '-' that lookupInitial returns passes the null test and is appended like any
                // other initial.
                buffer.append(String.valueOf(PinyinHelper.toInitial(ch).charValue()));
            }
        }
        return buffer.toString();
    }

    /**
     * Only the first character after trimming counts, in either case; an empty, blank or non-Latin
     * start gets ic_weblogo, and "  beta" gives ic_b.
     */
    public static int getLetterIcon(String name){
        if(name.trim().startsWith("A")||name.trim().startsWith("a")){
            return R.drawable.ic_a;
        }else if(name.trim().startsWith("B")||name.trim().startsWith("b")){
            return R.drawable.ic_b;
        }else if(name.trim().startsWith("C")||name.trim().startsWith("c")){
            return R.drawable.ic_c;
        }else if(name.trim().startsWith("D")||name.trim().startsWith("d")){
            return R.drawable.ic_d;
        }else if(name.trim().startsWith("E")||name.trim().startsWith("e")){
            return R.drawable.ic_e;
        }else if(name.trim().startsWith("F")||name.trim().startsWith("f")){
            return R.drawable.ic_f;
        }else if(name.trim().startsWith("G")||name.trim().startsWith("g")){
            return R.drawable.ic_g;
        }else if(name.trim().startsWith("H")||name.trim().startsWith("h")){
            return R.drawable.ic_h;
        }else if(name.trim().startsWith("I")||name.trim().startsWith("i")){
            return R.drawable.ic_i;
        }else if(name.trim().startsWith("J")||name.trim().startsWith("j")){
            return R.drawable.ic_j;
        }else if(name.trim().startsWith("K")||name.trim().startsWith("k")){
            return R.drawable.ic_k;
        }else if(name.trim().startsWith("L")||name.trim().startsWith("l")){
            return R.drawable.ic_l;
        }else if(name.trim().startsWith("M")||name.trim().startsWith("m")){
            return R.drawable.ic_m;
        }else if(name.trim().startsWith("N")||name.trim().startsWith("n")){
            return R.drawable.ic_n;
        }else if(name.trim().startsWith("O")||name.trim().startsWith("o")){
            return R.drawable.ic_o;
        }else if(name.trim().startsWith("P")||name.trim().startsWith("p")){
            return R.drawable.ic_p;
        }else if(name.trim().startsWith("Q")||name.trim().startsWith("q")){
            return R.drawable.ic_q;
        }else if(name.trim().startsWith("R")||name.trim().startsWith("r")){
            return R.drawable.ic_r;
        }else if(name.trim().startsWith("S")||name.trim().startsWith("s")){
            return R.drawable.ic_s;
        }else if(name.trim().startsWith("T")||name.trim().startsWith("t")){
            return R.drawable.ic_t;
        }else if(name.trim().startsWith("U")||name.trim().startsWith("u")){
            return R.drawable.ic_u;
        }else if(name.trim().startsWith("V")||name.trim().startsWith("v")){
            return R.drawable.ic_v;
        }else if(name.trim().startsWith("W")||name.trim().startsWith("w")){
            return R.drawable.ic_w;
        }else if(name.trim().startsWith("X")||name.trim().startsWith("x")){
            return R.drawable.ic_x;
        }else if(name.trim().startsWith("Y")||name.trim().startsWith("y")){
            return R.drawable.ic_y;
        }else if(name.trim().startsWith("Z")||name.trim().startsWith("z")){
            return R.drawable.ic_z;
        }else {
            return R.drawable.ic_weblogo;
        }



    }
}
