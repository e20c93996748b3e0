package cn.drabevex.easyjni;

/**
 * Decrypts the result "data" that the exam server sends AES-encrypted as hex. The server side
 * encrypts with the same key through AESUtils.
 */
public class EasyJinUtils {
    /** 16 bytes, so AES-128; the server stand-in (standin.server.ExamServer) encrypts with it. */
    public static final String AES_KEY = "mbti#result@2024";

    public static String aesDecrypt(String data) {
        return AESUtils.decrypt(AES_KEY, data == null ? "" : data);
    }
}
