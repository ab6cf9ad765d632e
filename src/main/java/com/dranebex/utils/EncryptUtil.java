/*
 * Builds hex digests of strings and the MD5 request signatures tied to the login values in
 * ConfigUtil. encrypt hashes with MessageDigest using the platform default charset and returns
 * uppercase hex via byte2hex. The sign methods concatenate their parts and return commons-codec's
 * lowercase MD5 hex.
 */
package com.dranebex.utils;

import com.dranebex.hs.LogUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.SecretKey;

import org.apache.commons.codec.digest.DigestUtils;

public class EncryptUtil {
	
	public final static String MD5_ENCRYPT_TYPE = "MD5";
	public final static String SHA_ENCRYPT_TYPE = "SHA-1";
	
	public static String encrypt(String algorithm, String msg) {
        byte[] digesta = null;
        try {
        	
        MessageDigest alga = MessageDigest.getInstance(algorithm);
        alga.update(msg.getBytes());
        digesta = alga.digest();
        
        } catch (NoSuchAlgorithmException e) {
        	
            e.printStackTrace();
        }
        
        String rs = byte2hex(digesta);
        
        return rs;
    }
 
	
    private static String byte2hex(byte[] b) {  
    	
       String hs = "";
        String stmp = "";
        
        for (int n = 0; n < b.length; n++) {
        	
            // Masking with 0xFF stops sign extension, so byte -1 becomes ff rather than ffffffff.
            // Single digits get a leading zero, so 0x0a yields 0a.
            stmp = (Integer.toHexString(b[n] & 0XFF));
            
            if (stmp.length() == 1) {
                
            	hs = hs + "0" + stmp;
            } else {
                
            	hs = hs + stmp;
            }

        }
        
        return hs.toUpperCase();
    }
    
	
	
	public static String encryptDES(String content, String key){
		
		CryptTest ct = new CryptTest();
		SecretKey sk = ct.getKey2(key);
		String cipherText = ct.encryptToDES(sk, content);
		
		return cipherText;
	}
	
	public static String getDefaultSign(String account,String role,String service) {
		
		String sign = account+role+service+ConfigUtil.DEFAULT_KEY;
		return DigestUtils.md5Hex(sign);
	}
	
	public static String getSign(String service) {
		// The login type is appended as its decimal int, and the ConfigUtil getters may read
		// DBManager to fill unset values.
		String sign = ConfigUtil.getLoginId()+ConfigUtil.getLoginType()+service+ConfigUtil.getLoginKey();
		return DigestUtils.md5Hex(sign);
	}
	
	public static String getSign(String account,String role,String service,String key) {
		
		// The key is left out of the log line.
		LogUtil.d(account+" "+role+" "+service);
		String sign = account+role+service+key;
		return DigestUtils.md5Hex(sign);
	}
}
