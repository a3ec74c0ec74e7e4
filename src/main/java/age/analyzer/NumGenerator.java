/*
 * Lists every value from min up to max, shuffles the list, keeps its first count entries and sorts
 * them. The result holds count distinct values; for example, min 1, max 10 and count 3 could give
 * 2, 5, 9.
 */
package age.analyzer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Draws different numbers at random from min to max, max left out.
 */
public class NumGenerator {
	private int min;
	private int max;

	public NumGenerator(int min, int max) {
		this.min = min;
		this.max = max;
	}

	/**
	 * Returns count different numbers in ascending order, so the cells are tapped from the
	 * smallest number to the largest.
	 */
	public int[] shufle(int count) {
		ArrayList<Integer> all = new ArrayList<Integer>();
		for (int i = min; i < max; i++) {
			all.add(i);
		}
		Collections.shuffle(all);
		int[] res = new int[count];
		// A count above max - min makes all.get throw IndexOutOfBoundsException.
		for (int i = 0; i < count; i++) {
			res[i] = all.get(i);
		}
		Arrays.sort(res);
		return res;
	}
}
