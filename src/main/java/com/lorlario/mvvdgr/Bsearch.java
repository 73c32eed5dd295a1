/*
 * Binary searches over a float array sorted in ascending order, and each one needs a non-empty
 * array. l_max returns the last index whose value is below key, or -1. b_min returns the first
 * index above key, and be_min the first index at or above it, with array length meaning none.
 */
package com.lorlario.mvvdgr;

public class Bsearch {
	static public int l_max(float[] arr, float key) {
		if (arr[0] >= key) {
			return -1;
		}

		int low = 0;
		int high = arr.length - 1;
		
		while (low <= high) {
			int mid = (low + high) / 2;
			if (arr[mid] >= key) {
				high = mid - 1;
			} else {
				low = mid + 1;
			}
		}
		
		// Example with arr {1,3,5} and key 4: the loop ends at high 1, which holds 3.
		return high;
	}
	
	static public int b_min(float[] arr, float key) {
		if (arr[arr.length - 1] <= key) {
			return arr.length;
		}

		int low = 0;
		int high = arr.length - 1;
		
		while (low <= high) {
			int mid = (low + high) / 2;
			if (arr[mid] <= key) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		
		return low;
	}

	static public int be_min(float[] arr, float key) {
		if (arr[arr.length - 1] < key) {
			return arr.length;
		}

		int low = 0;
		int high = arr.length - 1;
		
		while (low <= high) {
			int mid = (low + high) / 2;
			if (arr[mid] < key) {
				low = mid + 1;
			} else {
				high = mid - 1;
			}
		}
		
		return low;
	}
}
