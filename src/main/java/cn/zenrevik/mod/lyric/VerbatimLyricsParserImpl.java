/*
 * Parses timed lyric text into a VerbatimLyricsImpl, one input line at a time. Each line is either
 * a caption or a [tag:value] header: a caption has one or more [mm:ss.xx] stamps followed by text
 * carrying <a,b> word tags. Each stamp of a caption becomes a TimeTagInfo, and parse sorts these
 * by time and copies them into the result's parallel lists. State lives in fields, so an instance
 * handles one parse at a time; any failure clears valid, which skips the remaining lines and makes
 * parse return null.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VerbatimLyricsParserImpl implements ILyricsParser {
	
	private VerbatimLyricsImpl result = null;
	private List<String> lineTexts = null;
	private List<Integer> lineTimes = null;
	private List<List<LyricsDefine.OneWord>> lineWords = null;
	private List<VerbatimLyricsParserImpl$TimeTagInfo> timeTags = null;
	private String timeTagText = null;
	private String lineContent = null;
	
	/**
	 * Divisors used by createWord. parse resets both to 1, and the base-8 header replaces them
	 * with the tens and units digits of its parsed value; a zero digit makes the parse invalid.
	 */
	private int startScale = 0;
	private int endScale = 0;
	private boolean valid = true;
	
	/**
	 * 和时间有关
	 */
	private int parseTimeMillis(final String min, final String sec, final String ms) {
		// Example: "01", "02", "34" gives 62340. A fraction of one or two digits is multiplied by
		// 10, and longer ones are taken as milliseconds.
		int ret = Integer.parseInt(min) * 60 * 1000 + Integer.parseInt(sec) * 1000;
		if(ms != null) {
			int milli = Integer.parseInt(ms);
			if(ms.length() <= 2) {
				milli *= 10;
			}
			ret += milli;
		}
		return ret;
	}
	
	/**
	 * 新生成一个 OneWord
	 */
	private LyricsDefine.OneWord createWord(int idx, String start, String end, int startPos, int endPos) {
		// Start is the sum of the tag's two numbers divided by 2*startScale; end adds their
		// difference divided by 2*endScale. Non-numeric values throw, and parseLine turns that
		// into an invalid parse.
		Integer wsTime = Integer.valueOf(start);
		Integer weTime = Integer.valueOf(end);
		Integer wordStart = (wsTime + weTime) / (startScale * 2);
		Integer wordEnd = wordStart + (wsTime - weTime) / (endScale * 2);
		LyricsDefine.OneWord word = new LyricsDefine.OneWord();
		word.charStart = startPos;
		word.charEnd = endPos;
		word.index = idx;
		word.startTime = wordStart;
		word.endTime = wordEnd;
		return word;
	}
	
	/**
	 * 添加时间点&歌词内容
	 */
	private void addTimeTag(Integer time, String text, List<LyricsDefine.OneWord> words) {
		if (time == null) {
			return;
		}
		VerbatimLyricsParserImpl$TimeTagInfo tag = new VerbatimLyricsParserImpl$TimeTagInfo(this);
		tag.time = time;
		if(text == null) {
			tag.text = "";
		} else {
			tag.text = text;
		}
		tag.words = words;
		// charStart and charEnd arrive as raw tag positions, and this rewrites them as offsets
		// into the stripped text. Example: "<1,2>ab<3,4>cd" has tags at [0,5) and [7,12), so the
		// words become [0,2) and [2,4). Overlapping times are clipped so that a word ends when the
		// next one starts.
		if(words.size() < 2) {
			if(!words.isEmpty()) {
				LyricsDefine.OneWord w = words.get(0);
				w.charEnd = tag.text.length();
			}
		} else {
			LyricsDefine.OneWord w0 = words.get(0);
			for(int i = 1; i < words.size(); i++) {
				LyricsDefine.OneWord w = words.get(i);
				if(w.startTime < w0.endTime) {
					//更新前一个的结束时间
					w0.endTime = w.startTime;
					if(w0.startTime > w0.endTime) {
						w0.startTime = w0.endTime;
					}
				}
				// Relies on w0.charStart being converted already while w0.charEnd is still the raw
				// tag end.
				w0.charEnd = w0.charStart + w.charStart - w0.charEnd;
				w.charStart = w0.charEnd;
				w0 = w;//当前那个变成前一个
			}
			w0.charEnd = tag.text.length();
			
		}
		timeTags.add(tag);
	}

	private void parseLine(String line) {
		if(line == null || line.length() < 6) return;
		
		// Group 1 greedily spans every leading stamp; group 2 is the text without its outer
		// whitespace.
		final Pattern captionPattern = Pattern.compile("(\\[\\d{1,2}:.*\\d{1,4}\\])\\s*(\\S+(?:\\s+\\S+)*)?\\s*");
		final Matcher m = captionPattern.matcher(line);
		if(m.find()) {
			//取出时间点
			timeTagText = m.group(1);
			//取出歌词内容
			lineContent = m.group(2);
			if(lineContent == null) lineContent = "";
		} else {
			final Pattern headerPattern = Pattern.compile("\\[(ver|ti|ar|al|by|offset|kuwo):\\s*(\\S+(?:\\s+\\S+)*)\\s*\\]");
			final Matcher h = headerPattern.matcher(line);
			if(h.find()) {
				if(h.group(1).equals("kuwo")) {
					try {
						Integer offset = Integer.valueOf(h.group(2), 8);
						startScale = offset / 10;
						endScale = offset % 10;
						if(startScale == 0 || endScale == 0) valid = false;
					} catch (NumberFormatException e) {
						e.printStackTrace();
						valid = false;
					}
				} else {
					result.applyHeaderTag(h.group(1), h.group(2));
				}
			}
			return;
		}
		
		List<LyricsDefine.OneWord> words = new ArrayList<LyricsDefine.OneWord>();
		final Pattern wordPattern = Pattern.compile("<(-?\\d+),(-?\\d+)(?:,-?\\d+)?>");
		//找字，<22,125>的形式
		final Matcher mc = wordPattern.matcher(lineContent);
		while(mc.find()) {
			try {
				words.add(createWord(words.size(), mc.group(1), mc.group(2), mc.start(0), mc.end(0)));
			} catch (Exception e) {
				valid = false;
			}
		}
		// Word offsets were taken before this removal; addTimeTag maps them onto the stripped
		// text.
		lineContent = lineContent.replaceAll("<-?\\d+,-?\\d+(,-?\\d+)?>", "");//去掉无用括号
		
		final Pattern timePattern = Pattern.compile("\\[(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,4}))?\\]");
		final Matcher t = timePattern.matcher(timeTagText);
		// One entry per time stamp, each with its own copy of the words list.
		while(t.find()) {
			final Integer time = parseTimeMillis(t.group(1), t.group(2), t.group(3));
			// Each stamp needs its own copy because addTimeTag rewrites the words in place, and a
			// shared list would be converted twice.
			addTimeTag(time, lineContent, copyWords(words));
		}
	}
	
	private List<LyricsDefine.OneWord> copyWords(List<LyricsDefine.OneWord> words) {
		List<LyricsDefine.OneWord> copy = new ArrayList<LyricsDefine.OneWord>(words.size());
		for (LyricsDefine.OneWord w : words) {
			LyricsDefine.OneWord c = new LyricsDefine.OneWord();
			c.charStart = w.charStart;
			c.charEnd = w.charEnd;
			c.index = w.index;
			c.startTime = w.startTime;
			c.endTime = w.endTime;
			copy.add(c);
		}
		return copy;
	}
	
	@Override
	public ILyrics parse(String lyricText) {
		if(TextUtils.isEmpty(lyricText)) return null;
		result = new VerbatimLyricsImpl();
		lineTexts = new ArrayList<String>();
		lineTimes = new ArrayList<Integer>();
		lineWords = new ArrayList<List<LyricsDefine.OneWord>>();
		timeTags = new LinkedList<VerbatimLyricsParserImpl$TimeTagInfo>();
		
		timeTagText = null;
		lineContent = null;
		
		startScale = 1;
		endScale = 1;		
		
		String[] lines = lyricText.split("\\n");
		valid = true;
		for (String line : lines) {//行分析
			if(!valid) break;
			parseLine(line);
		}
		// Collections.sort is stable, so entries with equal stamps keep their file order.
		Collections.sort(timeTags);//排序
		
		for (VerbatimLyricsParserImpl$TimeTagInfo tag: timeTags) {//填充结果
			lineTimes.add(tag.time);
			lineTexts.add(tag.text);
			lineWords.add(tag.words);
		}
		//设置歌词给歌词对象
		result.setLines(lineTexts, lineTimes, lineWords);
		
		//清空全部
		
		timeTags = null;
		lineTexts = null;
		lineTimes = null;
		lineWords = null;
		timeTags = null;
		timeTagText = null;
		lineContent = null;
		if(!valid) result = null;
		return result;
	}
}
