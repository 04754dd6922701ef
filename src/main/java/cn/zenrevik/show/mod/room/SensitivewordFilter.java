/*
 * Builds a character trie from the asset words once, on the first getInstance, and masks matches
 * in text. Each trie node is a HashMap from Character to child node, and an END key marks that a
 * word ends there. replaceSensitiveWord walks the text left to right and asks checkWord for a
 * match length at each position. It then masks those characters, or copies one character and moves
 * on.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.kwmusiccar.App;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词过滤(DFA)：词表取自 assets/sensitive_words.txt，一行一个词，没有词表时不过滤
 */
public class SensitivewordFilter {
	/** 最小匹配：命中最短的词即止 */
	public static final int MIN_MATCH = 1;
	/** 最大匹配：尽量命中最长的词 */
	public static final int MAX_MATCH = 2;

	private static final String WORDS_FILE = "sensitive_words.txt";
	private static final String END = "isEnd";
	private static SensitivewordFilter instance;

	/**
	 * Keys are Character objects or the END string, so the map is loosely typed and each step
	 * casts.
	 */
	private final Map<Object, Object> wordMap = new HashMap<Object, Object>();

	/**
	 * Synchronized so that concurrent first calls load the words only once. A missing asset leaves
	 * the trie empty, and then text comes back unchanged.
	 */
	public static synchronized SensitivewordFilter getInstance() {
		if (instance == null) {
			instance = new SensitivewordFilter();
			instance.loadWords();
		}
		return instance;
	}

	private void loadWords() {
		InputStream in = null;
		try {
			in = App.getInstance().getAssets().open(WORDS_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are trimmed. addWord drops blank ones, and a repeated word only sets the
				// same END mark again.
				addWord(line.trim());
			}
		} catch (Exception e) {
			// 没有词表
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void addWord(String word) {
		if (word.length() == 0) {
			return;
		}
		Map<Object, Object> node = wordMap;
		for (int i = 0; i < word.length(); i++) {
			Character c = word.charAt(i);
			Map<Object, Object> next = (Map<Object, Object>) node.get(c);
			if (next == null) {
				next = new HashMap<Object, Object>();
				node.put(c, next);
			}
			node = next;
		}
		node.put(END, Boolean.TRUE);
	}

	/**
	 * 从 begin 起命中的敏感词长度，没有命中为 0
	 */
	@SuppressWarnings("unchecked")
	private int checkWord(String txt, int begin, int matchType) {
		Map<Object, Object> node = wordMap;
		int matched = 0;
		for (int i = begin; i < txt.length(); i++) {
			node = (Map<Object, Object>) node.get(txt.charAt(i));
			if (node == null) {
				break;
			}
			// Example with the words "ab" and "abc" on the text "abcd" from 0: MIN_MATCH stops at
			// "ab" and returns 2. Any other type keeps walking and returns 3. A prefix that never
			// reaches END returns 0.
			if (node.containsKey(END)) {
				matched = i - begin + 1;
				if (matchType == MIN_MATCH) {
					break;
				}
			}
		}
		return matched;
	}

	/**
	 * 把敏感词的每个字替换成 replaceChar
	 */
	public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
		if (txt == null || wordMap.isEmpty()) {
			return txt;
		}
		StringBuilder sb = new StringBuilder(txt.length());
		int i = 0;
		while (i < txt.length()) {
			// A hit jumps past the masked word, so words that start inside it are not checked.
			// replaceChar is appended once per masked character.
			int len = checkWord(txt, i, matchType);
			if (len > 0) {
				for (int j = 0; j < len; j++) {
					sb.append(replaceChar);
				}
				i += len;
			} else {
				sb.append(txt.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}
}
