package com.bratatia.mzyx.view.sortlistview;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母。只认 GB2312 一级汉字（按拼音排序的 B0A1-D7F9 区），按各声母第一个字的编码
 * 查表；其他字符（英文、数字、二级汉字等）原样保留。
 */
public class CharacterParser {
    // 各声母第一个字的 GB2312 编码：啊 芭 擦 搭 蛾 发 噶 哈 击 喀 垃 妈 拿 哦 啪 期 然 撒 塌 挖 昔 压 匝
    private static final int[] CODES = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8,
            0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1};
    private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();
    // 一级汉字的最后一个编码
    private static final int LAST_CODE = 0xD7F9;

    private static final CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    /**
     * 每个一级汉字换成它的拼音首字母（小写），例如 "兰蔻" 得 "l蔻"，"Dior" 不变。
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            char initial = getInitial(c);
            sb.append(initial != 0 ? initial : c);
        }
        return sb.toString();
    }

    private char getInitial(char c) {
        if (c < 0x80) {
            return 0;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        if (bytes.length != 2) {
            return 0;
        }
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        if (code < CODES[0] || code > LAST_CODE) {
            return 0;
        }
        for (int i = CODES.length - 1; i >= 0; i--) {
            if (code >= CODES[i]) {
                return LETTERS[i];
            }
        }
        return 0;
    }
}
