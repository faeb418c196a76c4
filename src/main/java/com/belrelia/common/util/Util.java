/*
 * Static helpers for encrypting and decrypting strings as lowercase hex with a caller-supplied
 * SecretKey, plus a close helper for JNDI contexts; the private constructor keeps the class from
 * being instantiated.
 */
package com.belrelia.common.util;

import com.google.common.base.Charsets;
import com.google.common.io.BaseEncoding;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.naming.Context;
import javax.naming.NamingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Clases de metodos utilitarios para el manejo de la clave.
 * 
 */
public final class Util {
    private static final Logger logger = LoggerFactory.getLogger(Util.class);

    private Util() {}

    /**
     * The cipher is requested by the key's algorithm name alone, so the provider's default mode
     * and padding apply. The text is encoded as UTF-8 and the ciphertext as lowercase hex, two
     * characters per byte, so 16 ciphertext bytes give 32 characters.
     */
    public static String encrypt(SecretKey key, String s) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(key.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return BaseEncoding.base16().lowerCase().encode(cipher.doFinal(s.getBytes(Charsets.UTF_8)));
    }

    public static String decrypt(SecretKey key, String s) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(key.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Input is lowercased first so uppercase hex is accepted too; text of odd length or with
        // non-hex characters makes the decode throw IllegalArgumentException rather than a
        // GeneralSecurityException.
        return new String(cipher.doFinal(BaseEncoding.base16().lowerCase().decode(s.toLowerCase())), Charsets.UTF_8);
    }

    /**
     * Cierra el contexto de JNDI sin lanzar excepciones si ocurre algún error y las reporta via
     * {@link Logger}. Esta función resulta conveniente en bloques finally.
     * <p>
     * Por ejemplo,
     * 
     * <pre>
     * Context ctx = null;
     * try {
     *     ctx = new InitialContext();
     * } finally {
     *     closeQuietly(ctx);
     * }
     * </pre>
     * 
     */
    public static void closeQuietly(Context ctx) {
        try {
            if (ctx != null) {
                ctx.close();
            }
        } catch (NamingException e) {
            // Passing the exception as the last argument lets SLF4J log its stack trace after
            // filling the placeholder with the context.
            logger.warn("Context: {}", ctx, e);
        }
    }



}
