/*
 * Turns Chinese text into uppercase toneless pinyin with pinyin4j and groups city-like lists by
 * the first letter of their pinyin. The get method splits text into tokens, getPinyin joins them,
 * and sortList uses getPinyin on each item's display name to build the groups. sortList replaces
 * the map held by the singleton, so getMap and getValueCollection return the result of the most
 * recent sortList call. setAdd must be called before sortList for the letter-index group to
 * appear.
 */
package com.obdevo.chailv.utils;

import com.obdevo.chailv.booking.entity.AirPort;
import com.obdevo.chailv.booking.entity.TrainStation;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.city.entity.MultiTypeCity;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 汉字转拼音（pinyin4j），以及按拼音首字母给城市列表分组。
 * sortList 建立的分组保存在单例里，之后由 getMap、getValueCollection 读取。
 */
public class HanziToPinyin {

    /**
     * 分组中的字母索引一组，其中每项是一个字母
     */
    private static final String LETTER_SECTION = "字母检索";
    /**
     * Group keys: history and hot rows come first, and "#" collects names whose pinyin does not
     * start with A-Z.
     */
    private static final String HISTORY_SECTION = "历史";
    private static final String HOT_SECTION = "热门";
    private static final String OTHER_SECTION = "#";

    /**
     * One unit of split text; for LATIN and UNKNOWN tokens, target equals source.
     */
    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        /**
         * LATIN、PINYIN 或 UNKNOWN
         */
        public int type;
        /**
         * 原文：连续的拉丁字母，或单个汉字/其他字符
         */
        public String source;
        /**
         * 汉字的大写拼音（不带声调）；其他类型与 source 相同
         */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    /**
     * Created lazily by the synchronized getInstance; all callers share its format, add flag and
     * map.
     */
    private static HanziToPinyin instance;

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
    /**
     * 为 true 时 sortList 在字母分组前加一组"字母检索"
     */
    private boolean add;
    /**
     * Replaced with a new map on every sortList call, not cleared in place.
     */
    private LinkedHashMap<String, List<Serializable>> map = new LinkedHashMap<>();

    public static synchronized HanziToPinyin getInstance() {
        if (instance == null) {
            instance = new HanziToPinyin();
        }
        return instance;
    }

    private HanziToPinyin() {
        // Uppercase output with tones removed and ü written as V, so for example 吕 gives LV.
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 单个汉字的大写拼音（多音字取第一个读音），不是汉字时返回 null
     */
    private String toPinyin(char c) {
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // For a polyphonic character, only the first reading is used. pinyin4j returns null
            // for characters that are not Chinese, and get() relies on that null to classify
            // characters.
            return pinyins == null || pinyins.length == 0 ? null : pinyins[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /**
     * 一串连续汉字的拼音，每字一个；先按 pinyin4j 的词语读音（如 重庆 CHONG QING），对不上字数时逐字取
     */
    private String[] toPinyin(String hanzi) {
        try {
            // pinyin4j's phrase conversion can choose context-dependent readings. Its result is
            // used only when the number of space-separated syllables equals the number of
            // characters, so syllables[k] lines up with hanzi.charAt(k); for example, 重庆 gives
            // CHONG and QING.
            String[] syllables = PinyinHelper.toHanYuPinyinString(hanzi, format, " ", false).split(" ");
            if (syllables.length == hanzi.length()) {
                return syllables;
            }
        } catch (BadHanyuPinyinOutputFormatCombination ignored) {
        }
        String[] syllables = new String[hanzi.length()];
        for (int i = 0; i < hanzi.length(); i++) {
            // Every character passed in here already gave a non-null pinyin in get(), so this
            // fallback fills each slot.
            syllables[i] = toPinyin(hanzi.charAt(i));
        }
        return syllables;
    }

    /**
     * 把文字切分为片段：每个汉字一个拼音片段，连续的拉丁字母一个片段，其他字符各一个片段
     */
    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        int i = 0;
        while (i < input.length()) {
            char c = input.charAt(i);
            int end = i + 1;
            // Only ASCII letters (below 128) form LATIN runs, so full-width letters fall through
            // to the pinyin or unknown branches.
            if (c < 128 && Character.isLetter(c)) {
                while (end < input.length() && input.charAt(end) < 128 && Character.isLetter(input.charAt(end))) {
                    end++;
                }
                String latin = input.substring(i, end);
                tokens.add(new Token(Token.LATIN, latin, latin));
            } else if (toPinyin(c) != null) {
                // Extends the run over consecutive Chinese characters, so that phrase readings
                // apply to the whole run; for example, "Beijing北京" gives LATIN "Beijing", then
                // PINYIN 北/BEI and 京/JING.
                while (end < input.length() && toPinyin(input.charAt(end)) != null) {
                    end++;
                }
                String hanzi = input.substring(i, end);
                String[] syllables = toPinyin(hanzi);
                for (int k = 0; k < hanzi.length(); k++) {
                    tokens.add(new Token(Token.PINYIN, String.valueOf(hanzi.charAt(k)), syllables[k]));
                }
            } else {
                // Digits, spaces, punctuation and other symbols each become a single-character
                // UNKNOWN token.
                tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
            }
            i = end;
        }
        return tokens;
    }

    /**
     * 整段文字的大写拼音，非汉字原样保留
     */
    public String getPinyin(String input) {
        StringBuilder sb = new StringBuilder();
        for (Token token : get(input)) {
            sb.append(token.type == Token.PINYIN ? token.target : token.source);
        }
        // Uppercasing also normalizes Latin text, so "北京abc2" becomes "BEIJINGABC2".
        return sb.toString().toUpperCase();
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    /**
     * 分组：历史、热门（MultiTypeCity 行）按列表顺序在前，add 为 true 时接着是"字母检索"，
     * 然后是 A-Z 的字母组（组内按拼音排序），不以字母开头的归入"#"。
     *
     * @return 各组的名称，与 getMap 的键顺序相同
     */
    public List<String> sortList(List<? extends Serializable> list) {
        LinkedHashMap<String, List<Serializable>> headers = new LinkedHashMap<>();
        // The TreeMap keeps letter keys sorted. "#" sorts before "A" in character order, which is
        // why it is skipped in the main loop and appended last.
        TreeMap<String, List<Serializable>> letters = new TreeMap<>();
        // Keyed by reference, so items are matched by identity and the sort does not depend on the
        // items' equals or hashCode.
        final Map<Serializable, String> pinyins = new IdentityHashMap<>();
        if (list != null) {
            for (Serializable item : list) {
                if (item instanceof MultiTypeCity) {
                    MultiTypeCity header = (MultiTypeCity) item;
                    if (header.getType() == MultiTypeCity.TYPE_HISTORY && header.getCities() != null) {
                        // A later header row of the same type replaces an earlier one, and a
                        // header with null cities adds no group.
                        headers.put(HISTORY_SECTION, header.getCities());
                    } else if (header.getType() == MultiTypeCity.TYPE_HOT && header.getCities() != null) {
                        headers.put(HOT_SECTION, header.getCities());
                    }
                    // Header rows never enter the letter groups and get no pinyin.
                    continue;
                }
                String pinyin = getPinyin(getName(item));
                pinyins.put(item, pinyin);
                // An empty name, which includes a null name since get(null) returns no tokens,
                // goes to "#".
                char first = pinyin.isEmpty() ? '#' : pinyin.charAt(0);
                // A name starting with a digit or symbol, for example "3号", falls into "#".
                String key = first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER_SECTION;
                List<Serializable> group = letters.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    letters.put(key, group);
                }
                group.add(item);
            }
        }
        // Starts the new map with the history and hot groups in the order they appeared in the
        // list.
        map = new LinkedHashMap<>(headers);
        // The index group is added only when add is set and some non-header item exists. If every
        // item is in "#", the index group is still added but empty.
        if (add && !letters.isEmpty()) {
            ArrayList<Serializable> letterKeys = new ArrayList<>();
            for (String key : letters.keySet()) {
                if (!OTHER_SECTION.equals(key)) {
                    letterKeys.add(key);
                }
            }
            map.put(LETTER_SECTION, letterKeys);
        }
        for (Map.Entry<String, List<Serializable>> entry : letters.entrySet()) {
            if (OTHER_SECTION.equals(entry.getKey())) {
                continue;
            }
            // Each letter group is sorted by the cached pinyin string. The "#" group is not sorted
            // and keeps the input order.
            Collections.sort(entry.getValue(), new Comparator<Serializable>() {
                @Override
                public int compare(Serializable o1, Serializable o2) {
                    return pinyins.get(o1).compareTo(pinyins.get(o2));
                }
            });
            map.put(entry.getKey(), entry.getValue());
        }
        if (letters.containsKey(OTHER_SECTION)) {
            map.put(OTHER_SECTION, letters.get(OTHER_SECTION));
        }
        // For example, with add set the keys come out as 历史, 热门, 字母检索, A, B, …, Z, #, with only
        // the groups that are present.
        return new ArrayList<>(map.keySet());
    }

    /**
     * 最近一次 sortList 的分组
     */
    public LinkedHashMap<String, List<Serializable>> getMap() {
        // Returns the live map, so changes made by a caller show up in later reads.
        return map;
    }

    /**
     * 最近一次 sortList 的分组名（不含"字母检索"），供侧边索引栏显示
     */
    public Collection<String> getValueCollection() {
        // Copies the keys so that removing 字母检索 does not change the stored map.
        ArrayList<String> keys = new ArrayList<>(map.keySet());
        keys.remove(LETTER_SECTION);
        return keys;
    }

    /**
     * 列表项的显示名称
     */
    private static String getName(Serializable item) {
        // Only StateZone, AirPort and TrainStation have known name fields; any other item falls
        // back to String.valueOf, which is its toString().
        if (item instanceof StateZone) {
            return ((StateZone) item).getName();
        } else if (item instanceof AirPort) {
            return ((AirPort) item).getCityName();
        } else if (item instanceof TrainStation) {
            return ((TrainStation) item).getTrainName();
        }
        return String.valueOf(item);
    }
}
