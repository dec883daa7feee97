/*
 * Encrypts text with AES and returns the result as Base64 text on a single line.
 */
package com.norlerix.yibinoa.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具
 */
public class EncryptUtil {

    /**
     * AES加密（AES/ECB/PKCS5Padding，密钥取UTF-8字节），返回Base64文本
     */
    public static String aesEncrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 bytes must number 16, 24 or 32; any other length makes init throw
        // InvalidKeyException to the caller.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
