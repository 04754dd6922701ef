package cn.zenrevik.mod.lyric;

/**
 * One piece of a line split to width: its text, char range in the line and share of its length.
 */
class VerbatimLyricsImpl$BreakInfo {
	String text;
	float ratio;
	int start;
	int end;
	final VerbatimLyricsImpl lyrics;

	VerbatimLyricsImpl$BreakInfo(VerbatimLyricsImpl lyrics) {
		this.lyrics = lyrics;
	}
}
