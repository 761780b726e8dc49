/*
 * Turns an OkHttp Cookie into a hex string and back through Java serialization. encode stores the
 * cookie in the transient field and serializes this wrapper, whose writeObject writes the cookie's
 * fields one by one. decode turns the hex back into bytes, and readObject rebuilds the cookie with
 * Cookie.Builder. The field order in writeObject and readObject must stay the same, since the
 * stream carries no field names.
 */
package com.obdevo.chailv.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

/**
 * 把 OkHttp 的 Cookie 序列化成十六进制字符串保存，并能还原。
 */
public class SerializableHttpCookie implements Serializable {

    private static final long serialVersionUID = 6374381323722046732L;

    /**
     * Transient so default serialization skips it; writeObject and readObject carry its fields
     * instead.
     */
    private transient Cookie cookie;

    /**
     * 编码失败时返回 null
     */
    public String encode(Cookie cookie) {
        this.cookie = cookie;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(this);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        StringBuilder sb = new StringBuilder(os.size() * 2);
        for (byte b : os.toByteArray()) {
            // Masking with 0xff makes the byte unsigned, and the zero padding keeps two digits per
            // byte: byte -1 becomes 255 and then "ff", and byte 10 becomes "0a".
            int v = b & 0xff;
            if (v < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * 解码失败时返回 null
     */
    public Cookie decode(String encodedCookie) {
        int len = encodedCookie.length();
        byte[] bytes = new byte[len / 2];
        // Each pair of hex digits becomes one byte, with the high digit shifted left by four: "0a"
        // gives 0×16 + 10 = 10, and "ff" gives 15×16 + 15 = 255, stored as byte -1.
        for (int i = 0; i < len - 1; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(encodedCookie.charAt(i), 16) << 4)
                    + Character.digit(encodedCookie.charAt(i + 1), 16));
        }
        try {
            ObjectInputStream inputStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
            // readObject on the stream calls this class's private readObject, which fills cookie
            // before the wrapper is returned.
            return ((SerializableHttpCookie) inputStream.readObject()).cookie;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        // A session cookie is written as -1, so readObject leaves expiresAt unset and the rebuilt
        // cookie is again non-persistent.
        out.writeLong(cookie.persistent() ? cookie.expiresAt() : -1L);
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        Cookie.Builder builder = new Cookie.Builder()
                .name((String) in.readObject())
                .value((String) in.readObject());
        long expiresAt = in.readLong();
        if (expiresAt != -1L) {
            builder.expiresAt(expiresAt);
        }
        // The domain is held until the hostOnly flag is read, because that flag decides between
        // hostOnlyDomain and domain.
        String domain = (String) in.readObject();
        builder.path((String) in.readObject());
        if (in.readBoolean()) {
            builder.secure();
        }
        if (in.readBoolean()) {
            builder.httpOnly();
        }
        if (in.readBoolean()) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        cookie = builder.build();
    }
}
