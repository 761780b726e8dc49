/*
 * Debug helper that writes a JSON string to standard output, optionally re-indented through Gson.
 */
package com.obdevo.chailv.utils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * 在控制台打印 JSON，调试用
 */
public class ConsoleJsonPrintln {

    /**
     * @param format 是否缩进排版
     */
    public static void println(String json, boolean format) {
        if (format) {
            // The text is parsed into a JSON tree and serialized again with pretty printing, so
            // malformed JSON fails here instead of being printed.
            json = new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(json));
        }
        System.out.println(json);
    }
}
