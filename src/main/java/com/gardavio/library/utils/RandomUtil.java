package com.gardavio.library.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Random digits for the parent check. */
public final class RandomUtil {
    /** How many digits the parent has to tap. */
    public static final int COUNT = 3;

    private RandomUtil() {
    }

    /** {@link #COUNT} distinct digits from 0 to max, in random order. */
    public static int[] randoms(int max) {
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i <= max; i++) {
            all.add(i);
        }
        Collections.shuffle(all);
        int[] out = new int[Math.min(COUNT, all.size())];
        for (int i = 0; i < out.length; i++) {
            out[i] = all.get(i);
        }
        return out;
    }
}
