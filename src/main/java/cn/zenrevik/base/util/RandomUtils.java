/*
 * Random helpers: picking distinct elements from a list and building alphanumeric strings.
 */
package cn.zenrevik.base.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 随机相关工具
 *
 */
public class RandomUtils {

    /**
     * Shared generator, seeded once with the time the class is loaded.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    /**
     * 从列表中随机取出不重复的size个元素组成新列表
     *
     * @param all
     * @param size
     * @param <T>
     * @return
     */
    public static <T> List<T> getRandomList(List<T> all, int size) {
        // size is capped at the list length. An empty list gives size 0, so the loop never calls
        // nextInt(0), which would throw.
        if (size > all.size()) {
            size = all.size();
        }
        List<T> rdomList = new ArrayList<T>();
        Set<Integer> tmp = new HashSet<Integer>();
        // Indexes already drawn are kept in a set and skipped, so each element is taken at most
        // once. Taking 3 of 5, for example, loops until three distinct indexes have come up.
        while (rdomList.size() < size) {
            int index = random.nextInt(all.size());
            if (!tmp.contains(index)) {
                rdomList.add(all.get(index));
                tmp.add(index);
            }

        }
        return rdomList;
    }

    /**
     * 获取指定长度的随机字符串
     *
     * @param length
     * @return
     */
    public static String getRandomString(int length) {
        // A new unseeded Random on each call. Each character is drawn uniformly from 62 letters
        // and digits.
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        int rd = 0;
        char mName[] = ("abcdefghijklmnopqrstuvwxyz"
                + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789").toCharArray();
        for (int i = 0; i < length; i++) {
            rd = random.nextInt(mName.length);
            sb.append(mName[rd]);
        }
        return sb.toString();
    }
}
