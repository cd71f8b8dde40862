package com.evbezo.callphone.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

/**
 * RSA helpers for the signed requests (ads credits, balance merge). Only the server holds the
 * private key: the client encrypts the request body and a digest of its parameters with the
 * server's public key.
 */
public class RSAUtil {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    private RSAUtil() {
    }

    /**
     * Encrypts the UTF-8 text with the public key (X.509, base64) in PKCS#1 blocks and returns the
     * joined cipher text as base64.
     */
    public static String encrypt(String data, String publicKeyBase64) throws Exception {
        RSAPublicKey publicKey = (RSAPublicKey) getPublicKey(publicKeyBase64);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] input = data.getBytes(StandardCharsets.UTF_8);
        // PKCS#1 v1.5 padding takes 11 bytes of each block, e.g. 117 bytes of data per 1024-bit block.
        int blockSize = publicKey.getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += blockSize) {
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The signature header: the parameters sorted by name and joined as "k1=v1&k2=v2" (null
     * values left out), hashed with SHA-256 (lower-case hex), and the hex encrypted as in
     * {@link #encrypt}. The server decrypts it and compares it with the digest of the decrypted
     * body.
     */
    public static String createSign(Map<String, Object> params, String publicKeyBase64) throws Exception {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return encrypt(hex.toString(), publicKeyBase64);
    }

    private static PublicKey getPublicKey(String publicKeyBase64) throws Exception {
        byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }
}
