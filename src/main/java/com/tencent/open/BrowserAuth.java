/*
 * Maintains one shared map from generated id strings to BrowserAuth$Auth entries, plus
 * random-string and hex-XOR helpers. addAuth draws the next value of a static counter, stores the
 * item under its decimal text and returns that key. getAuth and removeAuth then use that key. Ids
 * begin at "1" and rise by one per call.
 */
package com.tencent.open;

import java.security.SecureRandom;
import java.util.HashMap;

public class BrowserAuth {
    public static BrowserAuth instance;
    private static boolean assertionsDisabled = !BrowserAuth.class.desiredAssertionStatus();
    private static int counter = 0;
    private static final SecureRandom secureRandom = new SecureRandom();
    public final String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    public HashMap auths = new HashMap();

    public static BrowserAuth getInstance() {
        if (instance == null) {
            instance = new BrowserAuth();
        }
        return instance;
    }

    public BrowserAuth$Auth getAuth(String key) {
        return (BrowserAuth$Auth) this.auths.get(key);
    }

    public static int nextId() {
        counter++;
        return counter;
    }

    public String addAuth(BrowserAuth$Auth item) {
        int id = nextId();
        try {
            auths.put("" + id, item);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "" + id;
    }

    public void removeAuth(String key) {
        this.auths.remove(key);
    }

    public String randomString() {
        // Length is ceil(x*20+3) for x in [0,1), so 3 to 23 characters; for example, x=0.5 gives
        // 13.
        int random = (int) Math.ceil(secureRandom.nextDouble() * 20.0D + 3.0D);
        char[] chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
        int N = chars.length;
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < random; ++i)
            buf.append(chars[secureRandom.nextInt(N)]);

        return buf.toString();
    }

    public String hexXorDecode(String source, String passwd) {
        // An odd-length source is rejected only when assertions are enabled.
        if (!assertionsDisabled && source.length() % 2 != 0)
            throw new AssertionError();
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int len = passwd.length();
        // position in the key, wrapping around its length
        int k = 0;
        for (int s = source.length() / 2; i < s; i++) {
            // Each two hex digits form one value XORed with the next key character, cycling
            // through the key; for example, "41" with key 'a' (0x61) gives 0x20.
            sb.append((char) (Integer.parseInt(source.substring(i * 2, i * 2 + 2), 16) ^ passwd.charAt(k)));
            k++;
            k %= len;
        }
        return sb.toString();
    }
}
