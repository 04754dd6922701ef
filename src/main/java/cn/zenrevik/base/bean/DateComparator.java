/*
 * Sorts Music objects by createTime with the newest first: a later time gives -1, and equal times
 * or a null time on either side count as equal. compare casts both arguments to Music.
 */
package cn.zenrevik.base.bean;

import java.util.Comparator;

/**
 *
 * 按照收藏时间排序
 *
 */
final class DateComparator implements Comparator {
	 public int compareDates(Music o1, Music o2) {
	        int ret = 0;
	        if (o1.createTime == null || o2.createTime == null || o1.createTime.equals(o2.createTime))
	            ret = 0;
	        else if (o1.createTime.after(o2.createTime))
	            ret = -1;
	        else
	            ret = 1;
	        return ret;
	    } 

		@Override
		public int compare(Object o1, Object o2) {
			return compareDates((Music)o1, (Music)o2);
		}
}
