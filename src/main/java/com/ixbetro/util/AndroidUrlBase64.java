/*
 * Decodes URL-safe Base64 text to bytes with Android's Base64, then reads those bytes as UTF-8
 * text.
 */
package com.ixbetro.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * URL安全的Base64 (- 和 _ 代替 + 和 /)
 */
public class AndroidUrlBase64 {
    public static String decode(String s) {
        return new String(Base64.decode(s, Base64.URL_SAFE), StandardCharsets.UTF_8);
    }
}
