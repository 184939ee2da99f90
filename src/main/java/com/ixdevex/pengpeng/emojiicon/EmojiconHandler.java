/*
 * Turns emoji in a Spannable into image spans, and tests text for emoji, using three static lookup
 * tables that the static block fills once. addEmojicons and hasEmojicon walk the text with the
 * same priority. First, a single char in 0xE000–0xEFFF is looked up in charResources. Next, any
 * code point above 0xFF is looked up in codePointResources. Last, a whole "[...]" tag is matched
 * against textResources. addEmojicons strips its earlier spans and covers each match with an
 * EmojiconSpan, passing on size, height settings and an optional FixHightListener. hasEmojicon
 * stops at the first match. A table miss reads as resource id 0, meaning no emoji.
 */
package com.ixdevex.pengpeng.emojiicon;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.ixdevex.pengpeng.R;

import java.util.HashMap;

public final class EmojiconHandler {

    /**
     * Maps full Unicode code points, including supplementary ones above 0xFFFF, to drawable ids.
     * The constructor argument is only an initial capacity.
     */
    private static final SparseIntArray codePointResources = new SparseIntArray(846);

    /**
     * Maps single UTF-16 chars to drawable ids. It is only consulted for chars that pass
     * isEmojiPrefix.
     */
    private static final SparseIntArray charResources = new SparseIntArray(471);

    /**
     * SparseIntArray.get returns 0 for a missing key, which callers treat as no emoji.
     */
    private static int getCodePointResource(int codePoint){
        return codePointResources.get(codePoint);
    }

    /**
     * The containsKey check avoids unboxing a null Integer for an unknown tag, so an unknown tag
     * yields 0 instead of throwing.
     */
    private static int getTextResource(String text){
        return textResources.containsKey(text)?textResources.get(text):0;
    }

    /**
     * Same as the full overload with no height listener, so the spans it creates report height
     * corrections to nobody.
     */
    public static void addEmojicons(Context context, Spannable text, int emojiconSize, boolean fixHeightEnabled , int containerHeight){
        addEmojicons(context, text, emojiconSize, fixHeightEnabled, containerHeight, null);
    }

    /**
     * Works in place on text: spans are replaced and characters are never changed. emojiconSize
     * sets each image's height. containerHeight is the height spans center within. heightListener
     * may be null and is handed to every span created.
     */
    public static void addEmojicons(Context context, Spannable text, int emojiconSize, boolean fixHeightEnabled , int containerHeight, FixHightListener heightListener){
        int textLength = text.length();
        // Removing every existing EmojiconSpan first lets this run again after each edit without
        // stacking duplicate spans over the same characters. Spans of other types are left alone.
        EmojiconSpan[] oldSpans = text.getSpans(0, textLength, EmojiconSpan.class);
        for(int i=0;i<oldSpans.length;i++){
            text.removeSpan(oldSpans[i]);
        }
        int skip;
        // skip is set to at least 1 on every pass (1 for a matched prefix char, otherwise the code
        // point's char count). So the loop always advances, and a whole match is consumed in one
        // step.
        for(int i=0;i<textLength;i+=skip){
            skip = 0;
            int unicode = 0;
            int resourceId = 0;
            char c = text.charAt(i);
            // The private-use check runs first, so a char mapped in charResources wins over the
            // code point table. Such a match covers exactly one char.
            if(isEmojiPrefix(c)){
                resourceId = getCharResource(c);
                if(resourceId != 0){
                    skip = 1;
                }
            }
            // For U+1F604, stored as a surrogate pair, codePointAt returns 0x1F604 and charCount
            // gives 2, so the span covers both chars. Values at or below 0xFF, such as ASCII
            // letters and '[', are never looked up here.
            if(resourceId == 0){
                unicode = Character.codePointAt(text, i);
                skip = Character.charCount(unicode);
                if(unicode > 0xFF){
                    resourceId = getCodePointResource(unicode);
                }
            }
            // bracketed text emoticons such as "[bye]"
            if( resourceId == 0 && text.charAt(i) == '['){
                // Scans forward to the first ']' and looks up the whole tag, brackets included.
                // For "[bye]" at i = 0, end stops at 4, skip becomes 5 and the span covers chars 0
                // up to 5.
                int end = i+1;
                unicode = Character.codePointAt(text, i);
                skip = Character.charCount(unicode);
                for(;end<textLength;end++){
                    unicode = Character.codePointAt(text, end);
                    skip = end + 1 - i;
                    if( text.charAt(end) == ']'){
                        resourceId = getTextResource(text.subSequence(i, end+1).toString());
                        break;
                    }
                }
                // On an unknown tag, or with no ']' before the end, skip drops back to 1 so the
                // following chars are still scanned one by one. For example, in "[[bye]" the first
                // '[' fails but "[bye]" matches from the second.
                if(resourceId == 0){
                    skip = 1;
                }
            }
            // Any id of 0 or below means no match at this position.
            if(resourceId > 0){
                EmojiconSpan span = new EmojiconSpan(context, resourceId, emojiconSize, fixHeightEnabled , containerHeight);
                span.setHeightListener(heightListener);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted right at either edge outside the
                // span, so typing beside an emoji does not widen its image range.
                text.setSpan(span, i, i+skip, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Shifting out the low 12 bits leaves 14 (0xE) only for chars 0xE000 through 0xEFFF, inside
     * the Unicode Private Use Area.
     */
    private static boolean isEmojiPrefix(char c){
        return (c>>12) == 14;
    }

    /**
     * Repeats the addEmojicons scan without touching any spans and returns at the first match.
     * Null or empty text gives length 0 and returns false.
     */
    public static boolean hasEmojicon(CharSequence text){
        int textLength = TextUtils.isEmpty(text)?0:text.length();
        int skip;
        for(int i=0;i<textLength;i+=skip){
            skip = 0;
            int unicode = 0;
            int resourceId = 0;
            char c = text.charAt(i);
            if(isEmojiPrefix(c)){
                resourceId = getCharResource(c);
                if(resourceId != 0){
                    skip = 1;
                }
            }
            if(resourceId == 0){
                unicode = Character.codePointAt(text, i);
                skip = Character.charCount(unicode);
                if(unicode > 0xFF){
                    resourceId = getCodePointResource(unicode);
                }
            }
            // Same bracket rule as in addEmojicons. The two scans must stay in step so that
            // hasEmojicon agrees with what addEmojicons would cover.
            if( resourceId == 0 && text.charAt(i) == '['){
                int end = i+1;
                unicode = Character.codePointAt(text, i);
                skip = Character.charCount(unicode);
                for(;end<textLength;end++){
                    unicode = Character.codePointAt(text, end);
                    skip = end + 1 - i;
                    if( text.charAt(end) == ']'){
                        resourceId = getTextResource(text.subSequence(i, end+1).toString());
                        break;
                    }
                }
                if(resourceId == 0){
                    skip = 1;
                }
            }
            if(resourceId > 0){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 for any char with no entry.
     */
    private static int getCharResource(char key){
        return charResources.get(key);
    }

    /**
     * Callback a span calls from draw with the vertical shift it applied, so the host view can add
     * matching bottom padding.
     */
    public interface FixHightListener{
        public void onHeightFixed(int heightOffset);
    }

    /**
     * Maps bracketed tags to drawable ids. Keys include both brackets and are matched exactly and
     * case-sensitively, so "[Bye]" does not match "[bye]". The map is public and shared by all
     * callers.
     */
    public static final HashMap<String,Integer> textResources = new HashMap<String,Integer>(60);

    static{
        // Keys include BMP code points such as 0x263A (one char) and supplementary ones such as
        // 0x1F604 (two chars). Each maps to the drawable named after its hex value.
        codePointResources.put(0x1F604, R.drawable.emoji_1f604);
        codePointResources.put(0x1F603, R.drawable.emoji_1f603);
        codePointResources.put(0x1F600, R.drawable.emoji_1f600);
        codePointResources.put(0x1F60A, R.drawable.emoji_1f60a);
        codePointResources.put(0x263A, R.drawable.emoji_263a);
        codePointResources.put(0x1F609, R.drawable.emoji_1f609);
        codePointResources.put(0x1F60D, R.drawable.emoji_1f60d);
        codePointResources.put(0x1F618, R.drawable.emoji_1f618);
        codePointResources.put(0x1F61A, R.drawable.emoji_1f61a);
        codePointResources.put(0x1F617, R.drawable.emoji_1f617);
        codePointResources.put(0x1F619, R.drawable.emoji_1f619);
        codePointResources.put(0x1F61C, R.drawable.emoji_1f61c);
        codePointResources.put(0x1F61D, R.drawable.emoji_1f61d);
        codePointResources.put(0x1F61B, R.drawable.emoji_1f61b);
        codePointResources.put(0x1F633, R.drawable.emoji_1f633);
        codePointResources.put(0x1F601, R.drawable.emoji_1f601);
        codePointResources.put(0x1F614, R.drawable.emoji_1f614);
        codePointResources.put(0x1F60C, R.drawable.emoji_1f60c);
        codePointResources.put(0x1F612, R.drawable.emoji_1f612);
        codePointResources.put(0x1F61E, R.drawable.emoji_1f61e);
        codePointResources.put(0x1F623, R.drawable.emoji_1f623);
        codePointResources.put(0x1F622, R.drawable.emoji_1f622);
        codePointResources.put(0x1F602, R.drawable.emoji_1f602);
        codePointResources.put(0x1F62D, R.drawable.emoji_1f62d);
        codePointResources.put(0x1F62A, R.drawable.emoji_1f62a);
        codePointResources.put(0x1F625, R.drawable.emoji_1f625);
        codePointResources.put(0x1F630, R.drawable.emoji_1f630);
        codePointResources.put(0x1F605, R.drawable.emoji_1f605);
        codePointResources.put(0x1F613, R.drawable.emoji_1f613);
        codePointResources.put(0x1F629, R.drawable.emoji_1f629);
        codePointResources.put(0x1F62B, R.drawable.emoji_1f62b);
        codePointResources.put(0x1F628, R.drawable.emoji_1f628);
        codePointResources.put(0x1F631, R.drawable.emoji_1f631);
        codePointResources.put(0x1F620, R.drawable.emoji_1f620);
        codePointResources.put(0x1F621, R.drawable.emoji_1f621);
        codePointResources.put(0x1F624, R.drawable.emoji_1f624);
        codePointResources.put(0x1F616, R.drawable.emoji_1f616);
        codePointResources.put(0x1F606, R.drawable.emoji_1f606);
        codePointResources.put(0x1F60B, R.drawable.emoji_1f60b);
        codePointResources.put(0x1F637, R.drawable.emoji_1f637);
        codePointResources.put(0x1F60E, R.drawable.emoji_1f60e);
        codePointResources.put(0x1F634, R.drawable.emoji_1f634);
        codePointResources.put(0x1F635, R.drawable.emoji_1f635);
        codePointResources.put(0x1F632, R.drawable.emoji_1f632);
        codePointResources.put(0x1F61F, R.drawable.emoji_1f61f);
        codePointResources.put(0x1F626, R.drawable.emoji_1f626);
        codePointResources.put(0x1F627, R.drawable.emoji_1f627);
        codePointResources.put(0x1F608, R.drawable.emoji_1f608);
        codePointResources.put(0x1F47F, R.drawable.emoji_1f47f);
        codePointResources.put(0x1F62E, R.drawable.emoji_1f62e);
        codePointResources.put(0x1F62C, R.drawable.emoji_1f62c);
        codePointResources.put(0x1F610, R.drawable.emoji_1f610);
        codePointResources.put(0x1F615, R.drawable.emoji_1f615);
        codePointResources.put(0x1F62F, R.drawable.emoji_1f62f);
        codePointResources.put(0x1F636, R.drawable.emoji_1f636);
        codePointResources.put(0x1F607, R.drawable.emoji_1f607);
        codePointResources.put(0x1F60F, R.drawable.emoji_1f60f);
        codePointResources.put(0x1F611, R.drawable.emoji_1f611);
        codePointResources.put(0x1F472, R.drawable.emoji_1f472);
        codePointResources.put(0x1F473, R.drawable.emoji_1f473);
        codePointResources.put(0x1F46E, R.drawable.emoji_1f46e);
        codePointResources.put(0x1F477, R.drawable.emoji_1f477);
        codePointResources.put(0x1F482, R.drawable.emoji_1f482);
        codePointResources.put(0x1F476, R.drawable.emoji_1f476);
        codePointResources.put(0x1F466, R.drawable.emoji_1f466);
        codePointResources.put(0x1F467, R.drawable.emoji_1f467);
        codePointResources.put(0x1F468, R.drawable.emoji_1f468);
        codePointResources.put(0x1F469, R.drawable.emoji_1f469);
        codePointResources.put(0x1F474, R.drawable.emoji_1f474);
        codePointResources.put(0x1F475, R.drawable.emoji_1f475);
        codePointResources.put(0x1F471, R.drawable.emoji_1f471);
        codePointResources.put(0x1F47C, R.drawable.emoji_1f47c);
        codePointResources.put(0x1F478, R.drawable.emoji_1f478);
        codePointResources.put(0x1F63A, R.drawable.emoji_1f63a);
        codePointResources.put(0x1F638, R.drawable.emoji_1f638);
        codePointResources.put(0x1F63B, R.drawable.emoji_1f63b);
        codePointResources.put(0x1F63D, R.drawable.emoji_1f63d);
        codePointResources.put(0x1F63C, R.drawable.emoji_1f63c);
        codePointResources.put(0x1F640, R.drawable.emoji_1f640);
        codePointResources.put(0x1F63F, R.drawable.emoji_1f63f);
        codePointResources.put(0x1F639, R.drawable.emoji_1f639);
        codePointResources.put(0x1F63E, R.drawable.emoji_1f63e);
        codePointResources.put(0x1F479, R.drawable.emoji_1f479);
        codePointResources.put(0x1F47A, R.drawable.emoji_1f47a);
        codePointResources.put(0x1F648, R.drawable.emoji_1f648);
        codePointResources.put(0x1F649, R.drawable.emoji_1f649);
        codePointResources.put(0x1F64A, R.drawable.emoji_1f64a);
        codePointResources.put(0x1F480, R.drawable.emoji_1f480);
        codePointResources.put(0x1F47D, R.drawable.emoji_1f47d);
        codePointResources.put(0x1F4A9, R.drawable.emoji_1f4a9);
        codePointResources.put(0x1F525, R.drawable.emoji_1f525);
        codePointResources.put(0x2728, R.drawable.emoji_2728);
        codePointResources.put(0x1F31F, R.drawable.emoji_1f31f);
        codePointResources.put(0x1F4AB, R.drawable.emoji_1f4ab);
        codePointResources.put(0x1F4A5, R.drawable.emoji_1f4a5);
        codePointResources.put(0x1F4A2, R.drawable.emoji_1f4a2);
        codePointResources.put(0x1F4A6, R.drawable.emoji_1f4a6);
        codePointResources.put(0x1F4A7, R.drawable.emoji_1f4a7);
        codePointResources.put(0x1F4A4, R.drawable.emoji_1f4a4);
        codePointResources.put(0x1F4A8, R.drawable.emoji_1f4a8);
        codePointResources.put(0x1F442, R.drawable.emoji_1f442);
        codePointResources.put(0x1F440, R.drawable.emoji_1f440);
        codePointResources.put(0x1F443, R.drawable.emoji_1f443);
        codePointResources.put(0x1F445, R.drawable.emoji_1f445);
        codePointResources.put(0x1F444, R.drawable.emoji_1f444);
        codePointResources.put(0x1F44D, R.drawable.emoji_1f44d);
        codePointResources.put(0x1F44E, R.drawable.emoji_1f44e);
        codePointResources.put(0x1F44C, R.drawable.emoji_1f44c);
        codePointResources.put(0x1F44A, R.drawable.emoji_1f44a);
        codePointResources.put(0x270A, R.drawable.emoji_270a);
        codePointResources.put(0x270C, R.drawable.emoji_270c);
        codePointResources.put(0x1F44B, R.drawable.emoji_1f44b);
        codePointResources.put(0x270B, R.drawable.emoji_270b);
        codePointResources.put(0x1F450, R.drawable.emoji_1f450);
        codePointResources.put(0x1F446, R.drawable.emoji_1f446);
        codePointResources.put(0x1F447, R.drawable.emoji_1f447);
        codePointResources.put(0x1F449, R.drawable.emoji_1f449);
        codePointResources.put(0x1F448, R.drawable.emoji_1f448);
        codePointResources.put(0x1F64C, R.drawable.emoji_1f64c);
        codePointResources.put(0x1F64F, R.drawable.emoji_1f64f);
        codePointResources.put(0x261D, R.drawable.emoji_261d);
        codePointResources.put(0x1F44F, R.drawable.emoji_1f44f);
        codePointResources.put(0x1F4AA, R.drawable.emoji_1f4aa);
        codePointResources.put(0x1F6B6, R.drawable.emoji_1f6b6);
        codePointResources.put(0x1F3C3, R.drawable.emoji_1f3c3);
        codePointResources.put(0x1F483, R.drawable.emoji_1f483);
        codePointResources.put(0x1F46B, R.drawable.emoji_1f46b);
        codePointResources.put(0x1F46A, R.drawable.emoji_1f46a);
        codePointResources.put(0x1F46C, R.drawable.emoji_1f46c);
        codePointResources.put(0x1F46D, R.drawable.emoji_1f46d);
        codePointResources.put(0x1F48F, R.drawable.emoji_1f48f);
        codePointResources.put(0x1F491, R.drawable.emoji_1f491);
        codePointResources.put(0x1F46F, R.drawable.emoji_1f46f);
        codePointResources.put(0x1F646, R.drawable.emoji_1f646);
        codePointResources.put(0x1F645, R.drawable.emoji_1f645);
        codePointResources.put(0x1F481, R.drawable.emoji_1f481);
        codePointResources.put(0x1F64B, R.drawable.emoji_1f64b);
        codePointResources.put(0x1F486, R.drawable.emoji_1f486);
        codePointResources.put(0x1F487, R.drawable.emoji_1f487);
        codePointResources.put(0x1F485, R.drawable.emoji_1f485);
        codePointResources.put(0x1F470, R.drawable.emoji_1f470);
        codePointResources.put(0x1F64E, R.drawable.emoji_1f64e);
        codePointResources.put(0x1F64D, R.drawable.emoji_1f64d);
        codePointResources.put(0x1F647, R.drawable.emoji_1f647);
        codePointResources.put(0x1F3A9, R.drawable.emoji_1f3a9);
        codePointResources.put(0x1F451, R.drawable.emoji_1f451);
        codePointResources.put(0x1F452, R.drawable.emoji_1f452);
        codePointResources.put(0x1F45F, R.drawable.emoji_1f45f);
        codePointResources.put(0x1F45E, R.drawable.emoji_1f45e);
        codePointResources.put(0x1F461, R.drawable.emoji_1f461);
        codePointResources.put(0x1F460, R.drawable.emoji_1f460);
        codePointResources.put(0x1F462, R.drawable.emoji_1f462);
        codePointResources.put(0x1F455, R.drawable.emoji_1f455);
        codePointResources.put(0x1F454, R.drawable.emoji_1f454);
        codePointResources.put(0x1F45A, R.drawable.emoji_1f45a);
        codePointResources.put(0x1F457, R.drawable.emoji_1f457);
        codePointResources.put(0x1F3BD, R.drawable.emoji_1f3bd);
        codePointResources.put(0x1F456, R.drawable.emoji_1f456);
        codePointResources.put(0x1F458, R.drawable.emoji_1f458);
        codePointResources.put(0x1F459, R.drawable.emoji_1f459);
        codePointResources.put(0x1F4BC, R.drawable.emoji_1f4bc);
        codePointResources.put(0x1F45C, R.drawable.emoji_1f45c);
        codePointResources.put(0x1F45D, R.drawable.emoji_1f45d);
        codePointResources.put(0x1F45B, R.drawable.emoji_1f45b);
        codePointResources.put(0x1F453, R.drawable.emoji_1f453);
        codePointResources.put(0x1F380, R.drawable.emoji_1f380);
        codePointResources.put(0x1F302, R.drawable.emoji_1f302);
        codePointResources.put(0x1F484, R.drawable.emoji_1f484);
        codePointResources.put(0x1F49B, R.drawable.emoji_1f49b);
        codePointResources.put(0x1F499, R.drawable.emoji_1f499);
        codePointResources.put(0x1F49C, R.drawable.emoji_1f49c);
        codePointResources.put(0x1F49A, R.drawable.emoji_1f49a);
        codePointResources.put(0x2764, R.drawable.emoji_2764);
        codePointResources.put(0x1F494, R.drawable.emoji_1f494);
        codePointResources.put(0x1F497, R.drawable.emoji_1f497);
        codePointResources.put(0x1F493, R.drawable.emoji_1f493);
        codePointResources.put(0x1F495, R.drawable.emoji_1f495);
        codePointResources.put(0x1F496, R.drawable.emoji_1f496);
        codePointResources.put(0x1F49E, R.drawable.emoji_1f49e);
        codePointResources.put(0x1F498, R.drawable.emoji_1f498);
        codePointResources.put(0x1F48C, R.drawable.emoji_1f48c);
        codePointResources.put(0x1F48B, R.drawable.emoji_1f48b);
        codePointResources.put(0x1F48D, R.drawable.emoji_1f48d);
        codePointResources.put(0x1F48E, R.drawable.emoji_1f48e);
        codePointResources.put(0x1F464, R.drawable.emoji_1f464);
        codePointResources.put(0x1F465, R.drawable.emoji_1f465);
        codePointResources.put(0x1F4AC, R.drawable.emoji_1f4ac);
        codePointResources.put(0x1F463, R.drawable.emoji_1f463);
        codePointResources.put(0x1F4AD, R.drawable.emoji_1f4ad);

        // Tag values are literal resource ids. The scanners only need them above 0 to count as a
        // match, and EmojiconSpan loads them through Resources.getDrawable.
        textResources.put("[大笑]", 2130838462);
        textResources.put("[得意]", 2130838463);
        textResources.put("[调皮]", 2130838464);
        textResources.put("[发呆]", 2130838465);
        textResources.put("[花痴]", 2130838466);
        textResources.put("[疑问]", 2130838467);
        textResources.put("[大哭]", 2130838468);
        textResources.put("[抽烟]", 2130838469);
        textResources.put("[坏笑]", 2130838470);
        textResources.put("[捂眼睛]", 2130838471);
        textResources.put("[么么哒]", 2130838472);
        textResources.put("[傲慢]", 2130838473);
        textResources.put("[可爱]", 2130838474);
        textResources.put("[骚骚哒]", 2130838475);
        textResources.put("[卖萌]", 2130838476);
        textResources.put("[再见]", 2130838477);
        textResources.put("[快哭了]", 2130838478);
        textResources.put("[出大气]", 2130838479);
        textResources.put("[发火]", 2130838480);
        textResources.put("[大骂]", 2130838481);
        textResources.put("[困]", 2130838482);
        textResources.put("[睡]", 2130838483);
        textResources.put("[晕]", 2130838484);
        textResources.put("[折磨]", 2130838485);
        textResources.put("[炫耀]", 2130838486);
        textResources.put("[鼓掌]", 2130838487);
        textResources.put("[委屈]", 2130838488);
        textResources.put("[安慰]", 2130838489);
        textResources.put("[送花]", 2130838490);
        textResources.put("[阴险]", 2130838491);
        textResources.put("[NO]", 2130838492);
        textResources.put("[吐]", 2130838493);
        textResources.put("[bye]", 2130838494);
        textResources.put("[嘘]", 2130838495);
        textResources.put("[棒棒哒]", 2130838496);
        textResources.put("[闭嘴]", 2130838497);
        textResources.put("[打脸]", 2130838498);
        textResources.put("[抠鼻]", 2130838499);
        textResources.put("[害羞]", 2130838500);
        textResources.put("[鄙视]", 2130838501);
        textResources.put("[惊讶]", 2130838502);
        textResources.put("[冒汗]", 2130838503);
        textResources.put("[偷笑]", 2130838504);
        textResources.put("[鼻血]", 2130838505);
        textResources.put("[奋斗]", 2130838506);
        textResources.put("[落寞]", 2130838507);
        textResources.put("[思考]", 2130838508);
        textResources.put("[生病]", 2130838509);
        textResources.put("[fuck]", 2130838510);
        textResources.put("[猪头]", 2130838511);
        textResources.put("[石化]", 2130838512);
        textResources.put("[衰]", 2130838513);
        textResources.put("[炸弹]", 2130838514);
        textResources.put("[怪兽]", 2130838515);
        textResources.put("[无语]", 2130838516);
        textResources.put("[不理你]", 2130838517);
        textResources.put("[扮鬼脸]", 2130838518);

    }
}
