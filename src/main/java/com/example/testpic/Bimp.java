package com.example.testpic;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked for upload on the profile screens: their paths, their bitmaps and how many of
 * them the grid has shown so far.
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static int max = 0;
}
