package io.raldetec.util;

public class Counter {
	private static long counter = 0;
	
	// Returns successive numbers as strings, starting at 0.
	public static String getNext(){
		// Post-increment returns the current value, then advances the shared count.
		return "" + counter++;
	}
}
