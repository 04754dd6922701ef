/*
 * Gives a raw Comparator over UserInfo by rank score: compare casts both arguments to UserInfo and
 * delegates to compareUsers, so it only suits lists holding UserInfo.
 */
package cn.zenrevik.show.mod.room;

import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.show.base.bean.UserInfo;

import java.util.Comparator;

public class UserListComparator implements Comparator {
	// Sorts by rank score, highest first; non-numeric scores compare as equal
	public int compareUsers(UserInfo o1, UserInfo o2) {
		int value1 = 0;
		int value2 = 0;

		// Both scores must be numeric before either is read; otherwise both stay 0, so "12"
		// against "abc" returns 0 just as two non-numeric scores would.
		if (StringUtils.isNumeric(o1.getRankScore()) && StringUtils.isNumeric(o2.getRankScore())) {
			value1 = Integer.parseInt(o1.getRankScore());
			value2 = Integer.parseInt(o2.getRankScore());
		}

		if (value1 == value2) {
		    return 0;
		} else if (value1 > value2) {
		    return -1;
		} else {
		    return 1;
		}

	}

    @Override
    public int compare(Object first, Object second) {
        return compareUsers((UserInfo)first, (UserInfo)second);
    }
}
