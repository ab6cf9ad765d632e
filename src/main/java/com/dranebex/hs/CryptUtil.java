package com.dranebex.hs;

import com.dranebex.utils.CryptTest;

/**
 * DES加解密，与{@link CryptTest}相同（BasicRequest使用）
 */
public class CryptUtil extends CryptTest {
}
