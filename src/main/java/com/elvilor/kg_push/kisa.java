/*
 * Encrypts and decrypts the text of server exchanges with Bouncy Castle's SEED engine, in CBC mode
 * with PKCS#7 padding, carrying the cipher text as Base64. Both public methods go through seed,
 * which builds a fresh cipher on every call, so no cipher state carries over between calls.
 * Failures other than encoding errors come back as an empty string, not an exception.
 */
package com.elvilor.kg_push;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.UnsupportedEncodingException;
import java.util.Base64;

/**
 * KISA SEED cipher (CBC, PKCS#7 padding) for every request and answer exchanged with the servers.
 * sencrypt gives Base64 text; sdecrypt takes it back and returns "" for text it cannot decipher.
 */
public class kisa {

	// The one key and IV (16 bytes each) shared with the servers.
	private static final byte[] SEED_KEY = {
			(byte)0x2c, (byte)0x48, (byte)0x0F, (byte)0x3B, (byte)0x55, (byte)0x7E, (byte)0x26, (byte)0x0E,
			(byte)0x59, (byte)0x2C, (byte)0x6D, (byte)0x40, (byte)0x24, (byte)0x02, (byte)0x19, (byte)0x03 };
	private static final byte[] SEED_IV = {
			(byte)0x4b, (byte)0x67, (byte)0x50, (byte)0x75, (byte)0x73, (byte)0x68, (byte)0x2d, (byte)0x53,
			(byte)0x65, (byte)0x65, (byte)0x64, (byte)0x49, (byte)0x76, (byte)0x30, (byte)0x30, (byte)0x31 };

	public kisa() {
	}

	/**
	 * getOutputSize gives an upper bound, so only the len bytes that processBytes and doFinal
	 * report are copied out. For example, 20 bytes of plain text encrypt to 32, padded to two
	 * 16-byte blocks, and decrypting those 32 bytes returns the original 20 once doFinal strips
	 * the padding.
	 */
	private byte[] seed(boolean encrypt, byte[] in) throws Exception {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(SEED_KEY), SEED_IV));
		byte[] out = new byte[cipher.getOutputSize(in.length)];
		int len = cipher.processBytes(in, 0, in.length, out, 0);
		len += cipher.doFinal(out, len);
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}

	public String sencrypt(String str) throws UnsupportedEncodingException {
		// A null input is encrypted as the empty string, which still yields one full padded block.
		if (str == null) {
			str = "";
		}
		byte[] enc;
		try {
			enc = seed(true, str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (Exception e) {
			// Any cipher failure gives "" instead of an exception, so callers go on with an empty
			// string.
			return "";
		}
		return Base64.getEncoder().encodeToString(enc);
	}

	public String sdecrypt(String str) throws UnsupportedEncodingException {
		if (str == null) {
			return "";
		}
		// Answers may carry line breaks or spaces around the Base64 text.
		String b64 = str.replaceAll("\\s", "");
		if (b64.length() == 0) {
			return "";
		}
		try {
			// Bad Base64 makes decode throw, and a wrong length or padding makes doFinal throw;
			// both land in the catch below and give "".
			return new String(seed(false, Base64.getDecoder().decode(b64)), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw e;
		} catch (Exception e) {
			return "";
		}
	}
}
