/*
 * Signs a JSON body in two steps that callers run in order. toSignString turns the body into a
 * canonical string, and sign hashes that string. Neither step adds a key or salt.
 */
package com.velritec.fgsdk.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Request signing: the body's fields as sorted k=v pairs, then an MD5 of that string.
 */
public class SignUtils {

	/**
	 * Keys are sorted in String order, so {b:2, a:1} always gives a=1&b=2 whatever the JSON order.
	 * Values are appended through their toString, so a nested object appears as JSON text and
	 * JSONObject.NULL as null. An empty object gives an empty string.
	 */
	public static String toSignString(JSONObject json) {
		List<String> keys = new ArrayList<String>();
		Iterator<String> iterator = json.keys();
		while (iterator.hasNext()) {
			keys.add(iterator.next());
		}
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(key).append('=').append(json.opt(key));
		}
		return sb.toString();
	}

	/**
	 * MD5 of the UTF-8 bytes, as lower-case hex.
	 */
	public static String sign(String content) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros and prints negative bytes unsigned: -1 gives ff and 5
				// gives 05. Each of the 16 digest bytes is therefore exactly two characters, 32 in
				// all.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
