/*
 * Holds line-synced lyrics as three parallel lists (line text, line start time in milliseconds,
 * word timings per line) and maps a playback position to the current line and a 0–100 progress.
 * locateLine keeps a cursor (currentLine, lineStart, lineEnd) between calls, so positions that
 * keep advancing need only a range check, and fillWordProgress refines that progress word by word.
 * splitToWidth wraps lines to a pixel width through splitLine and findWrapIndex and returns a new
 * instance with rebased times.
 */
package cn.zenrevik.mod.lyric;

import android.graphics.Paint;
import android.text.TextUtils;

import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.ScreenUtility;
import cn.zenrevik.base.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class VerbatimLyricsImpl implements ILyrics {
	
	private String title = null;
	private String album = null;
	private String artist = null;
	private String creator = null;
	
	/**
	 * Subtracted from every playback position before it is compared with line times.
	 */
	private long offset = 0;
	
	//每一行歌词内容
	private List<String> lines = null;
	// 每一行的时间戳
	private List<Integer> lineTimes = null;
	//每一行由OneWord组成
	private List<List<LyricsDefine.OneWord>> wordsPerLine = null;
	
	/**
	 * Cursor for locateLine: lineStart is the time of currentLine, and lineEnd is the next line's
	 * time, or MAX_VALUE past the last line or when there are no lines.
	 */
	private int currentLine = 0;
	private Integer lineStart = Integer.MAX_VALUE;
	private Integer lineEnd = Integer.MAX_VALUE;
	
	/**
	 * False on split copies, so splitToWidth never wraps a copy a second time.
	 */
	private boolean splittable = true;

	/**
	 * 获取某个indx的lytime.没有就返回MAX_VALUE
	 */
	private Integer lineTimeAt(int lineIdx) {
		if (lineIdx < 0 || lineIdx >= lineTimes.size()) {
			return Integer.MAX_VALUE;
		}
		return lineTimes.get(lineIdx);
	}
	
	/**
	 * 从text的start位置开始，找到该显示的文字，以换行为依据
	 */
	public int findWrapIndex(String text, int start, int width, Paint paint) {
		// Returns how many characters from start go on this display line, or 0 when the rest fits
		// or no break exists. After breakText, the loop backs up so the break follows a character
		// StringUtils.isLetter rejects. Example: for "hello world" with 8 characters fitting, and
		// the space rejected by isLetter, it returns 6.
		if (text == null || paint == null) {
			return 0;
		}
		if (start >= text.length()) {
			return 0;
		}
 		
		if (start < 0) {
			start = 0;
		}
		
		String content = text.substring(start);
		
		int breakIndex = paint.breakText(content, true, width, null);
		if(breakIndex >= content.length()||breakIndex<=0) return 0;
		while(true) {
			if(!StringUtils.isLetter(content.charAt(breakIndex-1))) return breakIndex;
			breakIndex--;
			if(breakIndex<=0) break;
		}
		return 0;
	}
	
	@Override
	public ILyrics splitToWidth(int width) { 
		// Builds the copy through splitFrom, and returns null when there are no lines or this
		// instance is itself a split copy.
		if (lines == null || lineTimes == null) {
			return null;
		}
		if (!splittable) {
			return null;
		}
		VerbatimLyricsImpl lyrics = new VerbatimLyricsImpl();
		boolean ret = lyrics.splitFrom(this, width);
		return ret?lyrics:null;
	}

	@Override
	public List<String> getLines() {
		return lines;
	}
	
	// 按宽度把一行拆成多段，不需要拆分时返回null
	public List<VerbatimLyricsImpl$BreakInfo> splitLine(String line, int width, Paint paint) {
		// Returns null when the line needs no break. Otherwise each segment gets [start, end)
		// offsets and a ratio, its share of the line's characters: an 11-character line broken
		// after 6 gives ratios 6/11 and 5/11. The local lineStart shadows the cursor field.
		List<VerbatimLyricsImpl$BreakInfo> breakList = null;
		int lineStart = 0;
		
		while (true) {
			int lineBrk = findWrapIndex(line, lineStart, width, paint);
			if (lineBrk == 0) {
				if (lineStart != 0) {
					VerbatimLyricsImpl$BreakInfo info = new VerbatimLyricsImpl$BreakInfo(this);
					info.text = line.substring(lineStart);
					info.ratio = 1.f * (line.length() - lineStart) / line.length();
					info.start = lineStart;
					info.end = line.length();
					breakList.add(info);
				}
				break;
			}
			if (breakList == null) {
				breakList = new ArrayList<VerbatimLyricsImpl$BreakInfo>();
			}
			VerbatimLyricsImpl$BreakInfo info = new VerbatimLyricsImpl$BreakInfo(this);
			info.ratio = 1.f * lineBrk / line.length();
			info.start = lineStart;
			info.end = lineStart + lineBrk;
			if (info.end == line.length()) {
				info.text = line.substring(lineStart);
				breakList.add(info);
				break;
			} else {
				info.text = line.substring(lineStart, info.end);
				breakList.add(info);
			}
			lineStart = info.end;
			if (lineStart == 0) {
				break;
			}
		}
		return breakList;
	}
	
	/**
	 * Empty tags or values and unknown tags are ignored; an unparsable offset becomes 0.
	 */
	void applyHeaderTag(String tag, String text) {
		if(TextUtils.isEmpty(tag)|| TextUtils.isEmpty(text)) return;
		if(tag.equals("ti")) {
			this.title = text;
		} else if(tag.equals("al")) {
			this.album = text;
		} else if(tag.equals("ar")) {
			this.artist = text;
		} else if(tag.equals("by")) {
			this.creator = text;
		} else if(tag.equals("offset")) {
			try {
				this.offset = Long.valueOf(text);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				this.offset = 0;
			}
		}
	}
	
	/**
	 * The lists are kept by reference. Any null argument clears all three and leaves lineStart at
	 * MAX_VALUE, so locateLine returns false without reading them.
	 */
	public void setLines(List<String> txtLines, List<Integer> timeLines, List<List<LyricsDefine.OneWord>> wordLines) {
		currentLine = 0;
		if (txtLines == null || timeLines == null || wordLines == null) {
			lines = null;
			lineTimes = null;
			wordsPerLine = null;
			lineStart = Integer.MAX_VALUE;
			lineEnd = lineStart;
			return;
		}
		lines = txtLines;
		lineTimes = timeLines;
		wordsPerLine = wordLines;
		if(timeLines.isEmpty()) {
			lineStart = Integer.MAX_VALUE;
			lineEnd = Integer.MAX_VALUE;
		} else {
			lineStart = timeLines.get(currentLine);
			lineEnd = lineTimeAt(currentLine+1);
		}
	}
	
	// 计算当前行内逐字的进度
	@Override
	public boolean fillWordProgress(long pos, LyricsDefine.LyricsPlayInfo info) {
		// Before word w, progress is w.index/size; inside w, the elapsed fraction of w is added;
		// past all words, or with none, it is 100. Example: with 4 words, halfway through index 1
		// gives (100+50)/4 = 37.5, rounded to 38. Word times count from the line start.
		if (!locateLine(pos, info)) {
			return false;
		}
		// With no word list for this line, the time-based progress from locateLine is kept.
		if (info.lineIndex >= wordsPerLine.size()) {
			return true;
		}
		
		pos -= offset + lineStart;
		List<LyricsDefine.OneWord> words = wordsPerLine.get(info.lineIndex);
		for (LyricsDefine.OneWord w : words) {			
			if (pos < w.startTime) {				
				info.progress = (int)(w.index * 100.f / words.size() + 0.5f);
				return true; 
			} else if (pos <= w.endTime) {
				if ((w.endTime - w.startTime) == 0) {
					info.progress = (int)(100.f * (w.index + 1) / words.size() + 0.5f);
				} else {
					float ratio = (w.index * 100.f + (pos - w.startTime) *100.f / (w.endTime - w.startTime)) / words.size();
					info.progress = (int)(ratio + 0.5f);
				}
				return true;
			}
		}
		info.progress = 100;
		return true;
	}
	
	// 按宽度拆分src的每一行，并重新计算每段的开始时间和字的时间
	public boolean splitFrom(VerbatimLyricsImpl src, int width) {
		// A source without lines gives an empty instance that stays splittable. Lines that fit are
		// reused together with their source word list.
		if (src == null) {
			return false;
		}
		title = src.getTitle();
		album = src.getAlbum();
		artist = src.getArtist();
		creator = src.getCreator();
		offset = src.getOffset();
		
		List<String> srcLines = src.getLines();
		List<Integer> srcLineTimes = src.getLineTimes();
		List<List<LyricsDefine.OneWord>> srcWordsPerLine = src.getWordLines();
		if (srcLines == null || srcLineTimes == null || srcWordsPerLine == null) {
			setLines(null, null, null);
			splittable = true;
			return true;
		}
		
		List<String> destLines = new ArrayList<String>();
		List<Integer> destLineTimes = new ArrayList<Integer>();
		List<List<LyricsDefine.OneWord>> destWordsPerLine = new ArrayList<List<LyricsDefine.OneWord>>();
		
		Paint p = new Paint();
		p.setTextSize(ScreenUtility.sp2px(DeviceUtils.LYRIC_TEXT_SIZE)+2);
		LyricsDefine.OneWord lastWord = null;
		for (int i = 0; i < srcLines.size(); i++) {
			String line = srcLines.get(i);
			List<VerbatimLyricsImpl$BreakInfo> breaks = splitLine(line, width, p);
			if (breaks == null) {
				destLines.add(line);
				destLineTimes.add(srcLineTimes.get(i));
				destWordsPerLine.add(srcWordsPerLine.get(i));
				continue;
			}
			int startTime = srcLineTimes.get(i);
			List<LyricsDefine.OneWord> srcWords = srcWordsPerLine.get(i);
			int srcWordPos = 0;
			int newStart = startTime;
			int wordPos = 0;
			for (VerbatimLyricsImpl$BreakInfo b : breaks) {
				List<LyricsDefine.OneWord> words = new ArrayList<LyricsDefine.OneWord>();
				// Takes words up to the first one that ends past the segment; that word opens the
				// next segment. Indices are rebased by srcWordPos and times by wordPos, while
				// character offsets still count from the start of the source line.
				for (int j = srcWordPos; j < srcWords.size(); j++) {
					lastWord = srcWords.get(j);
					if (b.end < lastWord.charEnd) {
						srcWordPos = j;	
						break;
					}
					LyricsDefine.OneWord newWord = new LyricsDefine.OneWord();
					newWord.charStart = lastWord.charStart;	
					newWord.charEnd = lastWord.charEnd;				
					newWord.index = lastWord.index - srcWordPos;
					newWord.startTime = lastWord.startTime - wordPos;
					newWord.endTime = lastWord.endTime - wordPos;
					words.add(newWord);
				}
				destLines.add(b.text);
				destLineTimes.add(newStart);
				destWordsPerLine.add(words);
				// Example: a line at 10000 ms with words starting at 0, 400 and 900, broken after
				// the second word, gives segments at 10000 and 10900, and the third word then
				// starts at 0.
				if (lastWord != null) {
					newStart = srcLineTimes.get(i) + lastWord.startTime;
					wordPos = lastWord.startTime;
				}
			}
		}
		setLines(destLines, destLineTimes, destWordsPerLine);
		splittable = false;
		return true;
	}

	@Override
	public List<Integer> getLineTimes() {
		return lineTimes;
	}

	// 根据播放位置定位当前行以及行内进度
	public boolean locateLine(long pos, LyricsDefine.LyricsPlayInfo info) {
		pos -= offset;
		if (info == null) {
			return false;
		}
		if (pos < 0) {
			info.lineIndex = 0;
			info.progress = 0;
			return false;
		}
		
		if (pos >= lineStart) {
			if (pos < lineEnd) {
				info.lineIndex = currentLine;
				if ((lineEnd - lineStart) == 0) {
					info.progress = 100;
				} else {
					float ratio = (pos - lineStart) * 100.f / (lineEnd-lineStart);
					info.progress = (int)(ratio + 0.5f);
				}
				return true;
			} else {
				currentLine++;
			}
		} else {
			if (currentLine == 0) {
				info.lineIndex = 0;
				info.progress = 0;
				return false;
			} else {
				currentLine = 0;
			}
		}
		// The first stamp after pos ends the current line, which is the one before it.
		for (int i = currentLine; i < lineTimes.size(); i++) {
			lineEnd = lineTimes.get(i);
			if (pos < lineEnd) {
				if (i == 0) {
					lineStart = lineEnd;
					lineEnd = lineTimeAt(i+1);
					info.lineIndex = currentLine;
					info.progress = 100;
					return false;
				} else {
					currentLine = i-1;
					lineStart = lineTimes.get(currentLine);
					info.lineIndex = currentLine;
					if ((lineEnd - lineStart) == 0) {
						info.progress = 100;
					} else {
						float ratio = (pos-lineStart) * 100.f / (lineEnd - lineStart);
						info.progress = (int)(ratio + 0.5f);
					}
					return true;
				}
			}
		}
		
		// With no later stamp this is the last line; its MAX_VALUE end keeps progress near 0.
		currentLine = lineTimes.size() - 1;
		lineStart = lineTimes.get(currentLine);
		lineEnd = lineTimeAt(currentLine + 1);
		info.lineIndex = currentLine;
		if ((lineEnd - lineStart) == 0) {
			info.progress = 100;
		} else {
			float ratio = (pos - lineStart) * 100.f / (lineEnd - lineStart);
			info.progress = (int)(ratio + 0.5f);
		}
		return true;
	}

	@Override
	public LyricsDefine.LyricsType getType() {
		return LyricsDefine.LyricsType.LRCX;
	}

	public List<List<LyricsDefine.OneWord>> getWordLines() {
		return wordsPerLine;
	}

	public String getTitle() {
		return this.title;
	}

	public String getCreator() {
		return this.creator;
	}

	public long getOffset() {
		return this.offset;
	}
	
	@Override
	public String getAlbum() {
		return this.album;
	}
	
	@Override
	public String getArtist() {
		return this.artist;
	}
	
}
