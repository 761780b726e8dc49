/*
 * Generates random identifiers for locally created records.
 */
package com.obdevo.chailv.utils;

import java.util.UUID;

/**
 * 本地生成的主键
 */
public class IdGen {

    /**
     * 32位无连字符的随机UUID
     */
    public static String uuid() {
        // Removing the four hyphens leaves 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
}
