/*
 * Picks elements at random from a private copy of an array while limiting how many times the same
 * index can be drawn in a row. Once that index has been drawn more than max_count times running,
 * its element is swapped to the last slot and a new index is drawn from the remaining slots. The
 * class also has int-array searches. search finds a key in an ascending array that may be rotated,
 * and searchRange returns the first and last index of a target in a sorted array.
 */
package com.lorlario.mvvdgr;

public class Chooser<T> {
	
	public int search(int[] arr, int key) {
		int lowerLimit = 0;
		int upperLimit = arr.length - 1;

		int center;

		while (lowerLimit <= upperLimit) {
			center = (lowerLimit + upperLimit) / 2;
			// If the left part is in order, the key is either inside its range or lies to the
			// right. Otherwise the right part is in order, so that part is tested instead.
			if (arr[lowerLimit] <= arr[center]) {
				if ((arr[lowerLimit] <= key) && (key <= arr[center])) {
					return exactSearch(arr, key, lowerLimit, center);
				} else {
					lowerLimit = center + 1;
				}
			} else {
				if ((arr[center] <= key) && (key <= arr[upperLimit])) {
					return exactSearch(arr, key, center, upperLimit);
				} else {
					upperLimit = center - 1;
				}
			}
		}

		return -1;
	}
	
	private static int search(int[] arr, int key, int lowerLimit, int upperLimit) {
		if (lowerLimit > upperLimit)
			return -1;

		int center = (lowerLimit + upperLimit) / 2;
		
		
		if (arr[lowerLimit] <= arr[center]) {
			if ((arr[lowerLimit] <= key) && (key <= arr[center])) {
				return exactSearch(arr, key, lowerLimit, center);
			} else {
				return search(arr, key, center + 1, upperLimit);
			}
		} else {
			if ((arr[center] <= key) && (key <= arr[upperLimit])) {
				return exactSearch(arr, key, center, upperLimit);
			} else {
				return search(arr, key, lowerLimit, center - 1);
			}
		}
		
	}
	
	
	private T[] array;

	private int[] counter;
	/**
	 * last is the index returned by the previous choose, and counter[last] counts how many times
	 * in a row it has come up.
	 */
	private int last;
	private int max_count;
	
	@SuppressWarnings("unchecked")
	public Chooser(T[] arr, int max_count) {
		// At least two elements are needed because the skip step draws from length minus one
		// slots.
		if (arr == null || arr.length < 2 || max_count < 1) {
			throw new IllegalArgumentException("bad args");
		}
		
		// Copying into a separate array means the swaps in choose never reorder the caller's
		// array.
		array = (T[]) new Object[arr.length];
		counter = new int[arr.length];
		last = 0;
		this.max_count = max_count;
	
		System.arraycopy(arr, 0, array, 0, arr.length);
	}
	
    private static int lastAtMost(int[] a, int key, int lo, int hi) {
        while (lo <= hi) {
            int mid = (lo + hi) >> 1;
            if (a[mid] <= key) {
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        return hi;
    }
    
    private static int firstAtLeast(int[] a, int key, int lo, int hi) {
        while (lo <= hi) {
        	// Key is in a[lo..hi] or not present.
            int mid = (lo + hi) >> 1;
            if (a[mid] < key) {
                lo = mid + 1;
            } else {
                hi = mid - 1;
            }
        }
        
        return lo;
    }

	private static int exactSearch(int[] arr, int key, int lowerLimit, int upperLimit) {
		while (lowerLimit <= upperLimit) {
			int center = (lowerLimit + upperLimit) / 2;

			int m = arr[center] - key;

			if (m == 0) {
				return center;
			}

			if (m < 0) {
				lowerLimit = center + 1;
			} else {
				upperLimit = center - 1;
			}
		}

		return -1;
	}
	
	public T choose() {
		// choose idx
		int idx = random(array.length);

		if (idx == last) {
			++counter[idx];

			// Example with max_count 2: a third draw of the same index in a row goes over the
			// limit. Its element moves to the last slot and a new index is drawn from the first
			// length-1 slots, so that element cannot be returned this time.
			if (counter[idx] > max_count) {
				if (idx != array.length - 1) {
					T t = array[idx];
					array[idx] = array[array.length - 1];
					array[array.length - 1] = t;
				}

				idx = random(array.length - 1);
				counter[idx] = 1;
				last = idx;

			}
		} else  {
			counter[idx] = 1;
			last = idx;
		}
		
		return array[idx];

	}
	
	public int random(int from) {
		// Math.random lies in [0,1), so the result is always in 0..from-1.
		return (int) (Math.random() * from);
	}
	
	public int[] searchRange(int[] nums, int target) {
		int lowerLimit = 0;
		int upperLimit = nums.length - 1;

		int center;

		while (lowerLimit <= upperLimit) {
			center = (lowerLimit + upperLimit) / 2;

			int m = nums[center] - target;

			if (m == 0) {
				// On a hit, the first occurrence lies in [lowerLimit, center] and the last in
				// [center, upperLimit]. Example with {5,7,7,8} and target 7: center 1 hits,
				// firstAtLeast over 0..1 gives 1, and lastAtMost over 1..3 gives 2.
				return new int[] {firstAtLeast(nums, target, lowerLimit, center), lastAtMost(nums, target, center, upperLimit)};
			}

			if (m < 0) {
				lowerLimit = center + 1;
			} else {
				upperLimit = center - 1;
			}
		}

		return new int[] {-1, -1};
	}
}
