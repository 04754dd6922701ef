/*
 * Plain holder for one row of the quality choice list, filled and read directly through its public
 * fields.
 */
package cn.zenrevik.ui.mine.vipnew;

/**
 * 音质选择列表的一项：ordinal为0表示自动选择，其余为MusicQuality.ordinal()+1
 */
public class QualityCheckItem {
    public String mName;
    public String mSize;
    public String desc;
    public int ordinal;
    public boolean isChecked;
}
